// Stand-in for the AndroidX lifecycle's delayed-pause task (kind 12, the only kind the code makes): run
// some time after the last activity paused, it dispatches ON_PAUSE if none has resumed since, then
// ON_STOP if none is started either.
package unnamed;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        LifecycleResumeTracker tracker = (LifecycleResumeTracker) target;
        if (tracker.resumedCount == 0) {
            // Marks the pause as sent, so the next resume dispatches ON_RESUME again.
            tracker.firstResume = true;
            tracker.registry.handleLifecycleEvent(LifecycleEvent.ON_PAUSE);
        }
        if (tracker.startedCount == 0 && tracker.firstResume) {
            tracker.registry.handleLifecycleEvent(LifecycleEvent.ON_STOP);
            tracker.stopPending = true;
        }
    }
}
