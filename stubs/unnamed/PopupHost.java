// Stand-in for AppCompat's MenuPopup: a menu popup shown from an anchor view.
package unnamed;

import android.view.View;

public abstract class PopupHost {
    public View anchorView;

    public abstract boolean isShowing();

    public abstract void dismiss();
}
