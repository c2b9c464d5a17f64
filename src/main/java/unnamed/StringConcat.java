/*
 * Builds messages from a text, an int and a text.
 */
package unnamed;

public final class StringConcat {
    /** Builds a message from text, a number and text: ("count ", -1, " is less") gives "count -1 is less". */
    public static String concat(String before, int value, String after) {
        // The int is written in decimal, with its sign when negative.
        return before + value + after;
    }

    private StringConcat() {
    }
}
