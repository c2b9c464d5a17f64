// Stand-in for AppCompat's StandardMenuPopup: one menu in one window.
package unnamed;

public final class ModalPopup extends PopupHost {
    public final PopupPositioner popup;
    public ModalPopup(PopupPositioner popup) {
        this.popup = popup;
    }

    @Override
    public boolean isShowing() {
        return popup.isShowing();
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            popup.dismiss();
        }
    }
}
