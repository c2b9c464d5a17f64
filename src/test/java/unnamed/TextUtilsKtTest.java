/*
 * Pins down the TextUtilsKt string helpers on edge cases: empty and trailing fields, several or
 * empty delimiters, letter case, a missing delimiter, out-of-range counts and non-ASCII blanks.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextUtilsKtTest {
    @Test
    public void splitOnOneDelimiterKeepsEmptyParts() {
        // Empty parts between and after delimiters are kept, unlike Java's String.split, which
        // drops trailing empty strings.
        assertEquals(Arrays.asList("a", "", "b"), TextUtilsKt.split("a,,b", new String[]{","}));
        assertEquals(Arrays.asList("a", ""), TextUtilsKt.split("a,", new String[]{","}));
        // A multi-character delimiter matches as a whole, so "::" yields four parts, not a split
        // at each colon.
        assertEquals(Arrays.asList("10", "0", "0", "1"), TextUtilsKt.split("10::0::0::1", new String[]{"::"}));
        assertEquals(Arrays.asList("abc"), TextUtilsKt.split("abc", new String[]{","}));
    }

    @Test
    public void splitOnSeveralDelimitersOrAnEmptyOne() {
        assertEquals(Arrays.asList("x", "", "y", ""), TextUtilsKt.split("x;;y,", new String[]{";", ","}));
        // At one position the delimiter listed first wins.
        assertEquals(Arrays.asList("a", ">b"), TextUtilsKt.split("a=>b", new String[]{"=", "=>"}));
        // When no delimiter occurs, the whole text comes back as the only part.
        assertEquals(Arrays.asList("a=>b"), TextUtilsKt.split("a=>b", new String[]{";", ","}));
        // An empty delimiter matches between every character and at both ends.
        assertEquals(Arrays.asList("", "a", "b", ""), TextUtilsKt.split("ab", new String[]{""}));
    }

    @Test
    public void containsIsCaseSensitive() {
        assertTrue(TextUtilsKt.contains("router-admin", "admin"));
        assertFalse(TextUtilsKt.contains("router-admin", "Admin"));
        // An empty needle is contained in any text.
        assertTrue(TextUtilsKt.contains("x", ""));
    }

    @Test
    public void substringAfterFirstDelimiterOrWholeText() {
        assertEquals("val", TextUtilsKt.substringAfter("key=val", "="));
        // Only the first "=" splits; a text without the delimiter comes back whole.
        assertEquals("b=c", TextUtilsKt.substringAfter("a=b=c", "="));
        assertEquals("abc", TextUtilsKt.substringAfter("abc", "="));
    }

    @Test
    public void takeClampsAndRejectsNegativeCount() {
        assertEquals("hel", TextUtilsKt.take(3, "hello"));
        // A count past the end clamps to the whole text; a negative one throws with this exact
        // message.
        assertEquals("hello", TextUtilsKt.take(10, "hello"));
        assertEquals("", TextUtilsKt.take(0, "hello"));
        try {
            TextUtilsKt.take(-1, "hello");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Requested character count -1 is less than zero.", e.getMessage());
        }
    }

    @Test
    public void isBlankCountsWhitespaceAndNoBreakSpaces() {
        assertTrue(TextUtilsKt.isBlank(""));
        assertTrue(TextUtilsKt.isBlank(" \t\n"));
        // U+00A0 and U+2007 are no-break spaces, which Java's Character.isWhitespace rejects but
        // isBlank must still count as blank.
        assertTrue(TextUtilsKt.isBlank("\u00a0\u2007"));
        assertFalse(TextUtilsKt.isBlank(" a "));
    }
}
