// Stand-in for Flutter's MethodChannel.MethodCallHandler, as the engine-side pieces take it.
package unnamed;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
}
