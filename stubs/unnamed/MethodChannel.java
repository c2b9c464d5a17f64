// Stand-in for Flutter's MethodChannel: registers a method-call handler by channel name with the
// engine stand-in's messenger (DartExecutor).
package unnamed;

public final class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final Object codec;

    public MethodChannel(BinaryMessenger messenger, String name, Object codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setMethodCallHandler(ChannelCallHandler handler) {
        DartExecutor.of(messenger).register(name, handler);
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        DartExecutor.of(messenger).register(name, handler);
    }
}
