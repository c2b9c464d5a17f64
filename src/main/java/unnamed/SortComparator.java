/*
 * Sorts expiry entries by their at field.
 */
package unnamed;

import java.util.Comparator;

import org.json.JSONObject;

/** Orders expiry entries (JSONObject) by their "at" time, earliest first. */
public final class SortComparator implements Comparator<Object> {
    public SortComparator(int kind) {
    }

    @Override
    public int compare(Object first, Object second) {
        // A missing or non-numeric at reads as 0 and so sorts before any positive time;
        // Long.compare avoids subtraction overflow; a non-JSONObject argument throws
        // ClassCastException.
        return Long.compare(((JSONObject) first).optLong("at"), ((JSONObject) second).optLong("at"));
    }
}
