// Stand-in for kotlinx's JobSupport: a job's state (active, finishing, then the final value or a
// FailedState) changed by compare-and-set, with completion reported once through
// onCompletionInternal. Jobs here have no children, so finishing completes at once.
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class JobBase {
    public static final AtomicReferenceFieldUpdater stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(JobBase.class, Object.class, "state");
    public static final Object ACTIVE = new PluginHandler(22, "Active");

    public volatile Object state = ACTIVE;

    /** Cancels the job; a null cause gets the default cancellation exception. */
    public void cancel(CancellationException cause) {
        cancelInternal(cause != null ? cause : new JobCancelledException(cancellationMessage(), null, this));
    }

    public void cancelInternal(CancellationException cause) {
        cancelCoroutine(cause);
    }

    public String cancellationMessage() {
        return "Job was cancelled";
    }

    /** Fails the job with cause unless it is already finishing or complete. */
    public boolean cancelCoroutine(Throwable cause) {
        FinishingState finishing = new FinishingState(cause);
        if (!stateUpdater.compareAndSet(this, ACTIVE, finishing)) {
            return false;
        }
        // A cancellation needs no further reporting; any other failure is reported by the coroutine.
        FailedState failed = new FailedState(cause, cause instanceof CancellationException);
        state = failed;
        onCompletionInternal(failed);
        return true;
    }

    protected void onCompletionInternal(Object state) {
    }
}
