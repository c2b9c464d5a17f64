/*
 * Parses decimal text, answering null instead of throwing.
 */
package unnamed;

public final class NumberUtilsKt {
    /** The decimal number the text spells, or null when it is not one or does not fit an int. */
    public static Integer toIntOrNull(String text) {
        try {
            // A sign is allowed but spaces are not: "-7" gives -7, while " 7" gives null.
            return Integer.valueOf(Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private NumberUtilsKt() {
    }
}
