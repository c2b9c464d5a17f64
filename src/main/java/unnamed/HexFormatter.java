package unnamed;

/** ArrayTextUtils under the name MainActivity uses. */
public final class HexFormatter extends ArrayTextUtils {
}
