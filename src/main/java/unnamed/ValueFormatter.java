/*
 * Formats one value as lowercase hex, for joining into strings.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/** Turns one byte into two lowercase hex digits (0x0f gives "0f", -1 gives "ff"). */
public class ValueFormatter implements Function1<Object, CharSequence> {
    public ValueFormatter(int kind) {
    }

    @Override
    public CharSequence invoke(Object value) {
        // %02x pads to two digits. A negative Byte stays two digits because Formatter adds 2^8 to
        // it, but wider integer types give more digits.
        return String.format("%02x", value);
    }
}
