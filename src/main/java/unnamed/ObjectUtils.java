/*
 * Null-safe equality helpers; equal only delegates to areEqual.
 */
package unnamed;

public final class ObjectUtils {
    /** Null-safe equality: two nulls are equal, a null and a value are not. */
    public static boolean areEqual(Object first, Object second) {
        // The result comes from first.equals, so an asymmetric equals can make the order of the
        // arguments matter.
        return first == null ? second == null : first.equals(second);
    }

    /** areEqual under the name PlatformCallHandler uses. */
    public static boolean equal(Object first, Object second) {
        return areEqual(first, second);
    }

    private ObjectUtils() {
    }
}
