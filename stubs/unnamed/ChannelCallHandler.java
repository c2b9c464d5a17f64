// Stand-in for Flutter's MethodChannel.MethodCallHandler, as the app's own channel handlers take it.
package unnamed;

public interface ChannelCallHandler {
    void onMethodCall(ChannelCall call, ChannelResult result);
}
