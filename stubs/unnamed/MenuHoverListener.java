// Stand-in for AppCompat's MenuItemHoverListener: told when the pointer leaves or enters a menu item.
package unnamed;

import android.view.MenuItem;

public interface MenuHoverListener {
    void cancelPending(MenuModel menu, MenuItem item);

    void postDelayedCallback(MenuModel menu, MenuEntry item);
}
