// Stand-in for AndroidX TypefaceCompat's API 28 path: a typeface of the family at the given weight.
package unnamed;

import android.graphics.Typeface;

public final class TypefaceFactory {
    public static Typeface create(Typeface family, int weight, boolean italic) {
        return Typeface.create(family, weight, italic);
    }
}
