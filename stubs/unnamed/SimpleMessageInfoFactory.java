// Stand-in for protobuf-lite's plain message-info factories: kind 0 (GeneratedMessageInfoFactory)
// describes generated messages; kind 1 (the empty factory used when no descriptor factory is on the
// class path) describes none.
package unnamed;

public final class SimpleMessageInfoFactory implements MessageInfoFactory {
    public static final SimpleMessageInfoFactory generatedFactory = new SimpleMessageInfoFactory(0);
    public final int kind;

    public SimpleMessageInfoFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean isSupported(Class messageType) {
        return kind == 0 && ProtoMessage.class.isAssignableFrom(messageType);
    }
}
