/*
 * On each global layout pass, shows a popup again or dismisses it, depending on whether its anchor
 * view is still shown. Kind 0 handles a DropdownPopup with a list of open menus, and any other
 * kind handles a ModalPopup with one positioner. Popups flagged modal are left as they are.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final int kind;
   public final PopupHost target;

   public GlobalLayoutListener(PopupHost target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onGlobalLayout() {
      switch (kind) {
         case 0:
            DropdownPopup dropdown = ((DropdownPopup)target);
            ArrayList entries = dropdown.showingMenus;
            if (dropdown.isShowing() && entries.size() > 0) {
               DropdownEntry firstEntry = (DropdownEntry)entries.get(0);
               // Only the first entry's modal flag is checked; if it is not modal, every entry's
               // window is shown again, not just the first.
               if (!firstEntry.window.modal) {
                  View anchor = dropdown.anchorView;
                  if (anchor != null && anchor.isShown()) {
                     for (int i = 0, size = entries.size(); i < size; i++) {
                        ((DropdownEntry)entries.get(i)).window.show();
                     }
                  } else {
                     dropdown.dismiss();
                  }
               }
            }
            break;
         default:
            ModalPopup modalPopup = ((ModalPopup)target);
            PopupPositioner positioner = modalPopup.popup;
            if (modalPopup.isShowing() && !positioner.modal) {
               View anchor = modalPopup.anchorView;
               if (anchor != null && anchor.isShown()) {
                  positioner.show();
               } else {
                  modalPopup.dismiss();
               }
            }
      }

   }
}
