package unnamed;

import java.util.regex.Pattern;

/** Radio frequency texts: "5180", "5180 MHz" (group 1 the MHz) and "5.18 GHz" (groups 1 and 2). */
public final class FrequencyPatterns {
    public static final Pattern mhz = Pattern.compile("(?i)([0-9]{4})(?:\\s*MHz)?");
    public static final Pattern ghz = Pattern.compile("(?i)([0-9])\\.([0-9]{1,3})\\s*GHz");

    private FrequencyPatterns() {
    }
}
