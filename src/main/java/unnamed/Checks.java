package unnamed;

public final class Checks {
    /** A failed argument requirement: throws IllegalArgumentException with the message. */
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    private Checks() {
    }
}
