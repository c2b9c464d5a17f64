// Stand-in for AppCompat's SearchView, with the parts SearchViewLayoutListener reads: the query field t
// (whose dropdown it sizes), the dropdown anchor B, the search plate v, and Q, set when the view is
// iconified by default (the dropdown then also spans the search icon).
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public final AutoCompleteTextView t;
    public final View B;
    public final View v;
    public boolean Q = true;

    public SearchView(Context context) {
        super(context);
        v = new LinearLayout(context);
        t = new AutoCompleteTextView(context);
        B = new View(context);
        ((LinearLayout) v).addView(t);
        addView(v);
        addView(B);
    }
}
