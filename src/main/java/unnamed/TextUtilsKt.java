package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class TextUtilsKt extends TextSupport {
    public static boolean contains(String text, String other) {
        // Mask 2 makes the search start at 0; the match is case-sensitive.
        return indexOf(text, other, 0, 2) >= 0;
    }

    public static final int indexOfFrom(CharSequence text, String other, int startIndex, boolean ignoreCase) {
        // A case-sensitive search on a String uses String.indexOf directly; the manual scan below
        // covers the other cases.
        if (!ignoreCase && (text instanceof String)) {
            return ((String) text).indexOf(other, startIndex);
        }
        int length = text.length();
        // A negative start is clamped to 0. Start positions run up to range.last, so an empty
        // needle can match at the end of the text.
        int index = startIndex < 0 ? 0 : startIndex;
        int textLength = text.length();
        if (length > textLength) {
            length = textLength;
        }
        IndexRange range = new IndexRange(index, length, 1);
        boolean isString = text instanceof String;
        int last = range.last;
        if (isString) {
            if (index <= last) {
                while (true) {
                    String string = (String) text;
                    int otherLength = other.length();
                    boolean matches;
                    if (!ignoreCase) {
                        matches = other.regionMatches(0, string, index, otherLength);
                    } else {
                        matches = other.regionMatches(ignoreCase, 0, string, index, otherLength);
                    }
                    if (matches) {
                        return index;
                    }
                    if (index == last) {
                        return -1;
                    }
                    index++;
                }
            }
            return -1;
        }
        if (index <= last) {
            // Other CharSequences are compared character by character. Example: "abc" searched for
            // "c" tries positions 0, 1 and 2 and returns 2.
            while (!regionMatchesAt(other, text, index, other.length(), ignoreCase)) {
                if (index == last) {
                    return -1;
                }
                index++;
            }
            return index;
        }
        return -1;
    }

    // Bit 2 of the mask means the start index was omitted and defaults to 0.
    public static int indexOf(CharSequence text, String other, int startIndex, int mask) {
        if ((mask & 2) != 0) {
            startIndex = 0;
        }
        // Always case-sensitive.
        return indexOfFrom(text, other, startIndex, false);
    }

    public static boolean isBlank(CharSequence text) {
        int index = 0;
        while (true) {
            // Empty text counts as blank.
            if (!(index < text.length())) {
                return true;
            }
            char character = text.charAt(index);
            // Both checks are needed: isSpaceChar also catches no-break spaces, which isWhitespace
            // rejects.
            if (!Character.isWhitespace(character) && !Character.isSpaceChar(character)) {
                return false;
            }
            index++;
        }
    }

    public static final boolean regionMatchesAt(CharSequence text, CharSequence other, int otherOffset, int length, boolean ignoreCase) {
        // Out-of-range offsets or lengths return false instead of throwing.
        if (otherOffset >= 0 && text.length() - length >= 0 && otherOffset <= other.length() - length) {
            for (int index = 0; index < length; index++) {
                char character = text.charAt(index);
                char otherChar = other.charAt(otherOffset + index);
                if (character != otherChar) {
                    if (!ignoreCase) {
                        return false;
                    }
                    char upperCase = Character.toUpperCase(character);
                    char otherUpperCase = Character.toUpperCase(otherChar);
                    // Comparing upper case and then lower case covers letters whose upper-case
                    // forms differ but whose lower-case forms match.
                    if (upperCase != otherUpperCase && Character.toLowerCase(upperCase) != Character.toLowerCase(otherUpperCase)) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    public static List split(String text, String[] delimiters) {
        boolean singleDelimiter = false;
        // The fast path is used only for exactly one non-empty delimiter. An empty delimiter or
        // several delimiters use the general sequence path.
        if (delimiters.length == 1) {
            String delimiter = delimiters[0];
            if (delimiter.length() > 0) {
                singleDelimiter = true;
            }
            if (singleDelimiter) {
                int found = indexOfFrom(text, delimiter, 0, false);
                if (found == -1) {
                    // With no occurrence, the result is a one-element list holding the whole text.
                    return SingletonList.of(text.toString());
                }
                ArrayList parts = new ArrayList(10);
                int start = 0;
                do {
                    // Adjacent delimiters give empty parts. Example: "a,,b" split on "," gives
                    // "a", "", "b", and "a," gives "a", "".
                    parts.add(text.subSequence(start, found).toString());
                    start = delimiter.length() + found;
                    found = indexOfFrom(text, delimiter, start, false);
                } while (found != -1);
                parts.add(text.subSequence(start, text.length()).toString());
                return parts;
            }
        }
        List delimiterList = Arrays.asList(delimiters);
        DelimitedSequence delimitedSequence = new DelimitedSequence(text, new Delimiter(1, delimiterList));
        StringSequence rangeSequence = new StringSequence(delimitedSequence);
        ArrayList rangeParts = new ArrayList(Sequences.collectionSizeOrDefault(rangeSequence));
        Iterator iterator = rangeSequence.iterator();
        while (true) {
            SequenceIterator sequenceIterator = (SequenceIterator) iterator;
            if (!sequenceIterator.hasNext()) {
                return rangeParts;
            }
            IndexRange range = (IndexRange) sequenceIterator.next();
            // The range's last index is inclusive, hence the +1.
            rangeParts.add(text.subSequence(range.first, range.last + 1).toString());
        }
    }

    public static String substringAfter(String text, String delimiter) {
        // Mask 6 includes bit 2, so the search starts at 0. Example: "key=val" with "=" gives
        // "val".
        int found = indexOf(text, delimiter, 0, 6);
        if (found == -1) {
            // When the delimiter is absent, the whole text is returned unchanged.
            return text;
        }
        return text.substring(delimiter.length() + found, text.length());
    }

    public static String take(int count, String text) {
        if (count >= 0) {
            // A count past the end is clamped. Example: take(10, "hello") gives "hello".
            return text.substring(0, count <= text.length() ? count : text.length());
        }
        // A negative count is rejected here.
        Checks.fail(StringConcat.concat("Requested character count ", count, " is less than zero."));
        return null;
    }
}
