package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import kotlin.jvm.functions.Function1;

public final class CollectionUtils {
    /** A set of the items in their first order, without repeats. */
    public static Set toSet(Iterable items) {
        return (Set) toCollection(items, new LinkedHashSet());
    }

    /** A list copy of the items. */
    public static List toList(Iterable items) {
        return (List) toCollection(items, new ArrayList());
    }

    /** A read-only copy of the list. */
    public static List immutableCopy(List items) {
        return Collections.unmodifiableList(new ArrayList(items));
    }

    /** Adds every item to the destination and returns the destination. */
    public static Collection toCollection(Iterable items, Collection destination) {
        for (Object item : items) {
            destination.add(item);
        }
        return destination;
    }

    public static Object first(Iterable items) {
        Iterator iterator = items.iterator();
        if (!iterator.hasNext()) {
            throw new NoSuchElementException("Collection is empty.");
        }
        return iterator.next();
    }

    /**
     * Joins the items into text. Mask bits mark omitted arguments: bit 0 the separator (", "),
     * bit 1 the prefix (""), bit 2 the postfix (""), bit 5 the transform (none: toString).
     */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        if ((mask & 1) != 0) {
            separator = ", ";
        }
        if ((mask & 2) != 0) {
            prefix = "";
        }
        if ((mask & 4) != 0) {
            postfix = "";
        }
        if ((mask & 32) != 0) {
            transform = null;
        }
        StringBuilder text = new StringBuilder(prefix);
        boolean firstItem = true;
        for (Object item : items) {
            if (!firstItem) {
                text.append(separator);
            }
            firstItem = false;
            text.append(transform != null ? (CharSequence) transform.invoke(item) : String.valueOf(item));
        }
        return text.append(postfix).toString();
    }

    private CollectionUtils() {
    }
}
