// Stand-in for CascadingMenuPopup's hover runnable: after the hover delay it closes the menu level
// below the hovered one and opens the hovered item's submenu.
package unnamed;

public final class SubmenuHoverTask implements Runnable {
    public final PluginHandler listener;
    public final DropdownEntry nextEntry;
    public final MenuEntry item;
    public final MenuModel menu;

    public SubmenuHoverTask(PluginHandler listener, DropdownEntry nextEntry, MenuEntry item, MenuModel menu) {
        this.listener = listener;
        this.nextEntry = nextEntry;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        if (nextEntry != null) {
            // CascadingMenuPopup sets its close-immediately flag around this close; the stub does
            // not.
            nextEntry.menu.close(false);
        }
        // 4 is FLAG_KEEP_OPEN_ON_SUBMENU_OPENED.
        if (item.isEnabled() && item.hasSubMenu()) {
            menu.performItemAction(item, 4);
        }
    }
}
