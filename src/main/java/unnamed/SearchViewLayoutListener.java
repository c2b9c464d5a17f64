package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import iq.brj.brj_dart_blank.R;

public final class SearchViewLayoutListener implements View.OnLayoutChangeListener {
   public final SearchView searchView;

   public SearchViewLayoutListener(SearchView searchView) {
      this.searchView = searchView;
   }

   @Override
   public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      AutoCompleteTextView textView = this.searchView.mSearchSrcTextView;
      int anchorWidth = this.searchView.mDropDownAnchor.getWidth();
      // A width of 0 or 1 means the anchor is not laid out yet, so nothing is set.
      if (anchorWidth > 1) {
         Resources resources = this.searchView.getContext().getResources();
         int anchorPadding = this.searchView.mSearchPlate.getPaddingLeft();
         Rect dropDownPadding = new Rect();
         boolean isRtl = RtlHelper.isLayoutRtl(this.searchView);
         int iconOffset;
         if (this.searchView.mIconifiedByDefault) {
            // When the view is iconified by default, the two dimensions widen the dropdown and
            // shift it left.
            iconOffset = resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_icon_width) + resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_text_padding_left);
         } else {
            iconOffset = 0;
         }

         textView.getDropDownBackground().getPadding(dropDownPadding);
         // In LTR, for example, plate padding 16, icon 40 and background padding 8 give an offset of
         // 16 - (40 + 8) = -32.
         textView.setDropDownHorizontalOffset(isRtl ? -dropDownPadding.left : anchorPadding - (iconOffset + dropDownPadding.left));
         // Width covers the anchor, both background paddings and the icon, minus the plate's left
         // padding.
         textView.setDropDownWidth(anchorWidth + dropDownPadding.left + dropDownPadding.right + iconOffset - anchorPadding);
      }

   }
}
