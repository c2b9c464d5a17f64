// Stand-in for AppCompat's CascadingMenuPopup: a menu and its open submenus, one window each
// (showingMenus, top level first), with the handler that runs delayed submenu hover tasks.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class DropdownPopup extends PopupHost {
    public final ArrayList showingMenus = new ArrayList();
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public boolean isShowing() {
        return showingMenus.size() > 0 && ((DropdownEntry) showingMenus.get(0)).window.isShowing();
    }

    /** Dismisses every level, innermost first. */
    @Override
    public void dismiss() {
        for (int i = showingMenus.size() - 1; i >= 0; i--) {
            PopupPositioner window = ((DropdownEntry) showingMenus.get(i)).window;
            if (window.isShowing()) {
                window.dismiss();
            }
        }
    }
}
