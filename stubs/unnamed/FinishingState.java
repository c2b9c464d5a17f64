// Stand-in for kotlinx JobSupport's Finishing state: a job on its way to completion; with a root cause
// it is being cancelled.
package unnamed;

public final class FinishingState {
    public final Throwable rootCause;

    public FinishingState(Throwable rootCause) {
        this.rootCause = rootCause;
    }

    public boolean isCancelling() {
        return rootCause != null;
    }
}
