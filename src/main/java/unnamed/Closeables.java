package unnamed;

public final class Closeables {
    /** The range check before copyOfRange: the end index may not pass the array's size. */
    public static void checkRangeEnd(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }

    private Closeables() {
    }
}
