// Stand-in for AndroidX ViewCompat's static reflection state: the view field it looks up lazily by
// reflection on old platforms (null until then; nothing here needs it).
package unnamed;

import java.lang.reflect.Field;

public final class ViewReflection {
    public static Field field;
}
