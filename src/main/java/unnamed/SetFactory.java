/*
 * Builds a Set from an array by way of CollectionUtils.toSet.
 */
package unnamed;

import java.util.Arrays;
import java.util.Set;

public final class SetFactory {
    /** A set of the array's elements in their order, without repeats. */
    public static Set fromArray(Object[] elements) {
        // Arrays.asList wraps the array without copying it, so the new collection comes only from
        // toSet.
        return CollectionUtils.toSet(Arrays.asList(elements));
    }

    private SetFactory() {
    }
}
