// Stand-in for protobuf-lite's CodedOutputStream as the writer uses it: field tags written as varints
// to an output stream, and a link back to the writer that wraps it.
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public final class CodedOutputStream {
    public final OutputStream out;
    public PlatformChannelHandler wrapper;

    public CodedOutputStream(OutputStream out) {
        this.out = out;
    }

    /** Writes (fieldNumber << 3 | wireType); wire type 3 starts a group and 4 ends it. */
    public void writeTag(int fieldNumber, int wireType) {
        writeUInt32NoTag((fieldNumber << 3) | wireType);
    }

    public void writeUInt32NoTag(int value) {
        try {
            while ((value & ~0x7F) != 0) {
                out.write((value & 0x7F) | 0x80);
                value >>>= 7;
            }
            out.write(value);
        } catch (IOException e) {
            // protobuf's CodedOutputStream declares IOException on its writes; here the exception
            // comes out unchecked.
            throw new UncheckedIOException(e);
        }
    }
}
