// Stand-in for a small engine channel object: as a method-call handler of a flutter/ channel (kind and
// owner), and as a channel that holds its platform-side handler (handler). No platform-side handler
// for platform views or scribe exists in the engine stand-in, so such calls answer not-implemented.
package unnamed;

public final class ChannelCallback implements MethodCallHandler {
    public final int kind;
    public final Object owner;
    public Object handler;

    public ChannelCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public ChannelCallback(Object handler) {
        this(0, null);
        this.handler = handler;
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        result.notImplemented();
    }
}
