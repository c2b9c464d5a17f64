// Stand-in for AppCompatTextHelper's posted task that applies a delivered font to an attached TextView.
package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

public final class SetTypefaceTask implements Runnable {
    public final TextView view;
    public final Typeface typeface;
    public final int style;

    public SetTypefaceTask(TextView view, Typeface typeface, int style) {
        this.view = view;
        this.typeface = typeface;
        this.style = style;
    }

    @Override
    public void run() {
        view.setTypeface(typeface, style);
    }
}
