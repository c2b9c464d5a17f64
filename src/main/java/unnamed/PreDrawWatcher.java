/*
 * Waits for a view's first pre-draw and then passes the view to a Holder.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Waits for the first pre-draw of a view: then it hands the view to its holder and stops
 * watching. Once cancelled (MainActivity.onDestroy) it hands nothing on.
 */
public final class PreDrawWatcher implements ViewTreeObserver.OnPreDrawListener {
    /**
     * The owner sets these fields; view and holder must be assigned before the first pre-draw
     * unless cancelled is already true.
     */
    public boolean cancelled;
    public View view;
    public Holder holder;

    @Override
    public boolean onPreDraw() {
        if (!cancelled) {
            // Removing a listener from an observer that is no longer alive throws
            // IllegalStateException, hence this check.
            if (view.getViewTreeObserver().isAlive()) {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            holder.setValue(view);
        }
        // Returning true lets the frame draw in either case.
        return true;
    }

    /** Holds what the watcher hands on; null when cleared. */
    public static final class Holder {
        public Object value;

        public void setValue(Object value) {
            this.value = value;
        }
    }
}
