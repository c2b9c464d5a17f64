// Stand-in for AppCompat's MenuPopupWindow (a ListPopupWindow): shown just below its anchor, at the
// anchor's current place on screen; a modal window keeps input to itself.
package unnamed;

import android.view.View;

public final class PopupPositioner {
    public boolean modal;
    public View anchor;
    public boolean showing;
    public int x;
    public int y;

    public PopupPositioner(View anchor) {
        this.anchor = anchor;
    }

    /** Shows the window or, when it is showing, moves it back under the anchor. */
    public void show() {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        x = location[0];
        // Always below the anchor; PopupWindow flips above it when space below runs short.
        y = location[1] + anchor.getHeight();
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        showing = false;
    }
}
