// Stand-in for AppCompat's AppCompatTextHelper as the async font callback uses it: whether a font
// request is still wanted, the typeface it delivered, and the text style to apply it with.
package unnamed;

import android.graphics.Typeface;

public final class TextStyleHelper {
    public boolean asyncFontPending;
    public Typeface fontTypeface;
    public int style;
}
