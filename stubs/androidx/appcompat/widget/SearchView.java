// Stand-in for AppCompat's SearchView, with the parts SearchViewLayoutListener reads: the query field
// (whose dropdown it sizes), the dropdown anchor, the search plate, and whether the view is iconified
// by default (the dropdown then also spans the search icon).
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public final AutoCompleteTextView mSearchSrcTextView;
    public final View mDropDownAnchor;
    public final View mSearchPlate;
    public boolean mIconifiedByDefault = true;

    /**
     * This stub builds just three child views; AppCompat's constructor inflates its full layout
     * from theme attributes.
     */
    public SearchView(Context context) {
        super(context);
        mSearchPlate = new LinearLayout(context);
        mSearchSrcTextView = new AutoCompleteTextView(context);
        mDropDownAnchor = new View(context);
        ((LinearLayout) mSearchPlate).addView(mSearchSrcTextView);
        addView(mSearchPlate);
        addView(mDropDownAnchor);
    }
}
