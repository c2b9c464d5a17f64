/*
 * Estimates a starting capacity from an Iterable.
 */
package unnamed;

import java.util.Collection;

public final class Sequences {
    /** The size of a collection, or 10 for any other Iterable (a starting capacity). */
    public static int collectionSizeOrDefault(Iterable items) {
        // Any Iterable that is not a Collection counts as 10, because its size is not known
        // without iterating it.
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }

    private Sequences() {
    }
}
