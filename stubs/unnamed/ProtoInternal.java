// Stand-in for protobuf-lite's Internal: its null check.
package unnamed;

public final class ProtoInternal {
    public static <T> T checkNotNull(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
        return value;
    }
}
