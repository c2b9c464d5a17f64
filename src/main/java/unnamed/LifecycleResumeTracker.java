/*
 * Counts resumed activities and drives the LifecycleRegistry it exposes as its lifecycle. When the
 * count rises from 0 to 1 for the first time, it dispatches ON_RESUME. On later rises it removes
 * delayedPauseRunnable from handler, so handler must be set before that happens.
 */
package unnamed;

import android.os.Handler;

public final class LifecycleResumeTracker implements LifecycleOwner {
   public static final LifecycleResumeTracker instance = new LifecycleResumeTracker();
   public int startedCount;
   public int resumedCount;
   public boolean firstResume = true;
   public boolean stopPending = true;
   public final LifecycleRegistry registry = new LifecycleRegistry(this);
   public Handler handler;
   public final TaskRunnable delayedPauseRunnable = new TaskRunnable(12, this);
   public final PlatformChannelHandler initRunnable = new PlatformChannelHandler(16, this);

   // Dispatches ON_RESUME for the first resumed activity, otherwise cancels the pending pause.
   public final void activityResumed() {
      // A resume while another activity is already counted only bumps the count.
      if (++resumedCount == 1) {
         if (firstResume) {
            registry.handleLifecycleEvent(LifecycleEvent.ON_RESUME);
            firstResume = false;
            return;
         }
         handler.removeCallbacks(delayedPauseRunnable);
      }
   }

   @Override
   public final LifecycleRegistry getLifecycle() {
      return registry;
   }

}
