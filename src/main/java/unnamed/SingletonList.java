/*
 * Wraps one element in an immutable list.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class SingletonList {
    /** A read-only list holding just the element. */
    public static List of(Object element) {
        // The list has size one even for a null element; add and set throw
        // UnsupportedOperationException.
        return Collections.singletonList(element);
    }

    private SingletonList() {
    }
}
