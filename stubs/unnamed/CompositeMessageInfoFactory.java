// Stand-in for protobuf-lite's CompositeMessageInfoFactory: the factories it asks in turn.
package unnamed;

public final class CompositeMessageInfoFactory implements MessageInfoFactory {
    public MessageInfoFactory[] factories;
}
