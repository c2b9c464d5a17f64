// Stand-in for Flutter's task queue token, and, as the same small class, the default method-call handler
// of the back-gesture and navigation channels, which answers every call with null.
package unnamed;

public final class TaskQueue implements MethodCallHandler {
    public final int kind;

    public TaskQueue(int kind) {
        this.kind = kind;
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        result.success(null);
    }
}
