package unnamed;

import java.util.List;

/**
 * Finds the next delimiter of a list in a text: the first position at or after the start where
 * one of them occurs (the earliest in the list wins at one position), case-sensitively.
 */
public final class Delimiter {
    public final List delimiters;

    public Delimiter(int kind, List delimiters) {
        this.delimiters = delimiters;
    }

    /** The match as (index, delimiter length), or null when none is left. */
    public Pair find(CharSequence text, int startIndex) {
        for (int index = Math.max(startIndex, 0); index <= text.length(); index++) {
            for (Object delimiter : delimiters) {
                String string = (String) delimiter;
                if (TextUtilsKt.regionMatchesAt(string, text, index, string.length(), false)) {
                    return new Pair(index, string.length());
                }
            }
        }
        return null;
    }
}
