// Stand-in for AppCompat CascadingMenuPopup's CascadingMenuInfo: one shown menu level and its window.
package unnamed;

public final class DropdownEntry {
    public final PopupPositioner window;
    public final MenuModel menu;

    public DropdownEntry(PopupPositioner window, MenuModel menu) {
        this.window = window;
        this.menu = menu;
    }
}
