/*
 * Holds one decoded BER item and reads its content as a number or as UTF-8 text.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** One BER tag-length-value item of an SNMP message: its tag and its content bytes. */
public final class SnmpValue {
    public final int tag;
    public final byte[] data;

    public SnmpValue(int tag, byte[] data) {
        this.tag = tag;
        this.data = data;
    }

    /** The content as a big-endian two's-complement number (INTEGER, Counter32, Gauge32). */
    public long asLong() throws IOException {
        // Empty content, or more than eight bytes, cannot fit in a long.
        if (data.length == 0 || data.length > 8) throw new IOException("snmp_bad_integer");
        // The first byte is sign-extended and the remaining bytes are added unsigned: {0xff} gives
        // -1, and {0x00, 0xff} gives 255.
        long value = data[0];
        for (int i = 1; i < data.length; i++) value = (value << 8) | (data[i] & 0xff);
        return value;
    }

    public String asString() {
        // Invalid UTF-8 sequences become replacement characters instead of errors.
        return new String(data, StandardCharsets.UTF_8);
    }
}
