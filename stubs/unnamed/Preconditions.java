// Stand-in for AndroidX core's Preconditions.checkNotNull.
package unnamed;

public final class Preconditions {
    public static <T> T checkNotNull(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }
}
