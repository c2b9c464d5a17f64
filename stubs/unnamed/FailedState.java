// Stand-in for kotlinx's CompletedExceptionally: the final state of a job that failed or was cancelled;
// handled is set when the cause needs no further reporting (a cancellation).
package unnamed;

public final class FailedState {
    public final Throwable cause;
    public final boolean handled;

    public FailedState(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled;
    }
}
