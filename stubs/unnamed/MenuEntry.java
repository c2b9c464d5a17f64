// Stand-in for AppCompat's MenuItemImpl: a menu item that may be disabled and may carry a submenu.
package unnamed;

public final class MenuEntry {
    public final MenuModel subMenu;
    public boolean enabled = true;

    public MenuEntry(MenuModel subMenu) {
        this.subMenu = subMenu;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasSubMenu() {
        return subMenu != null;
    }
}
