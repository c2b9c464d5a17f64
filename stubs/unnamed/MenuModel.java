// Stand-in for AppCompat's MenuBuilder as the submenu hover task uses it: a menu that can be closed, and
// whose item action opens that item's submenu.
package unnamed;

public final class MenuModel {
    public boolean open;

    /** Closes this menu; closeAllMenus would close its parents too, which this stand-in does not track. */
    public void close(boolean closeAllMenus) {
        open = false;
    }

    /** Performs the item's action: for an item with a submenu, opens it. */
    public boolean performItemAction(MenuEntry item, int flags) {
        if (!item.isEnabled() || !item.hasSubMenu()) {
            return false;
        }
        item.subMenu.open = true;
        return true;
    }
}
