package unnamed;

import java.util.List;

public final class ListUtils {
    /** SingletonList.of under the name ExpiryNotifier uses. */
    public static List listOf(Object element) {
        return SingletonList.of(element);
    }

    private ListUtils() {
    }
}
