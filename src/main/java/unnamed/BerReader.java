package unnamed;

import java.io.IOException;
import java.util.Arrays;

/** Reads BER tag-length-value items one after another from a byte array. */
public final class BerReader {
    private final byte[] buffer;
    private int position;

    public BerReader(byte[] buffer) {
        this.buffer = buffer;
    }

    public boolean hasRemaining() {
        return position < buffer.length;
    }

    /** The next item, which must carry the given tag. */
    public SnmpValue read(int tag) throws IOException {
        SnmpValue value = readAny();
        if (value.tag != tag) throw new IOException("snmp_unexpected_tag");
        return value;
    }

    /** The next item whatever its tag; short and long (up to four bytes) lengths are read. */
    public SnmpValue readAny() throws IOException {
        int tag = next();
        int length = next();
        if (length >= 0x80) {
            int count = length & 0x7f;
            if (count == 0 || count > 4) throw new IOException("snmp_bad_length");
            length = 0;
            for (int i = 0; i < count; i++) length = (length << 8) | next();
        }
        if (length < 0 || length > buffer.length - position) throw new IOException("snmp_truncated");
        byte[] data = Arrays.copyOfRange(buffer, position, position + length);
        position += length;
        return new SnmpValue(tag, data);
    }

    private int next() throws IOException {
        if (position >= buffer.length) throw new IOException("snmp_truncated");
        return buffer[position++] & 0xff;
    }
}
