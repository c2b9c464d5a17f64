// Stand-in for protobuf-lite's plain message-info factories: kind 0 (GeneratedMessageInfoFactory)
// describes generated messages; kind 1 (the empty factory used when no descriptor factory is on the
// class path) describes none. Nothing here asks them, so the kind is not kept.
package unnamed;

public final class SimpleMessageInfoFactory implements MessageInfoFactory {
    public static final SimpleMessageInfoFactory generatedFactory = new SimpleMessageInfoFactory(0);

    public SimpleMessageInfoFactory(int kind) {
    }
}
