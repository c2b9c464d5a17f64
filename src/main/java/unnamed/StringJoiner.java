/*
 * Gives MainActivity a ValueFormatter under another name, passing kind on unchanged.
 */
package unnamed;

/** ValueFormatter (byte to two lowercase hex digits) under the name MainActivity uses. */
public final class StringJoiner extends ValueFormatter {
    public StringJoiner(int kind) {
        super(kind);
    }
}
