// Stand-in for kotlinx's AbstractCoroutine: a job run in a context that reports its end as onCompleted
// (with the value) or onCancelled (with the cause and whether it was already handled).
package unnamed;

public abstract class CoroutineBase extends JobBase {
    public final ExecutionContext context;

    /** The code starts every coroutine active. */
    public CoroutineBase(ExecutionContext parentContext, boolean active) {
        // kotlinx uses parentContext plus this job; here it is parentContext alone, and active is
        // unused.
        this.context = parentContext;
    }

    @Override
    protected final void onCompletionInternal(Object state) {
        if (state instanceof FailedState) {
            FailedState failed = (FailedState) state;
            onCancelled(failed.cause, failed.handled);
        } else {
            onCompleted(state);
        }
    }

    public void onCancelled(Throwable cause, boolean handled) {
    }

    public void onCompleted(Object value) {
    }
}
