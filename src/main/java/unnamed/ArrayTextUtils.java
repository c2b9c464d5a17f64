package unnamed;

import kotlin.jvm.functions.Function1;

public class ArrayTextUtils {
    /**
     * Joins the bytes of an array into text, each turned into text by the transform. Bit 0 of the
     * mask means the separator was omitted (", "); bits 1 to 4 (prefix, postfix, limit, truncated)
     * keep their defaults, which add nothing.
     */
    public static String joinToString(byte[] array, CharSequence separator, Function1 transform, int mask) {
        if ((mask & 1) != 0) {
            separator = ", ";
        }
        StringBuilder text = new StringBuilder();
        for (int index = 0; index < array.length; index++) {
            if (index > 0) {
                text.append(separator);
            }
            Byte element = array[index];
            text.append(transform != null ? (CharSequence) transform.invoke(element) : element.toString());
        }
        return text.toString();
    }
}
