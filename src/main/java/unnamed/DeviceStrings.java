package unnamed;

/** Small text helpers of the device readers. */
public final class DeviceStrings {
    private DeviceStrings() {
    }

    /** The code for a number, such as device_http_404. */
    public static String withPrefix(int value, String prefix) {
        return prefix + value;
    }

    public static String buildUrl(String scheme, String host, String path) {
        return scheme + host + path;
    }

    /** The haptic feedback type arrives as its ordinal plus one (0 stands for none). */
    public static int ordinalOf(int type) {
        return type - 1;
    }
}
