package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapFactory {
    /** A map of the pairs in their order; a later pair with the same key replaces the earlier value. */
    public static Map of(Pair... pairs) {
        Map map = new LinkedHashMap();
        for (Pair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    /** of under the name MainActivity uses. */
    public static Map mapOf(Pair... pairs) {
        return of(pairs);
    }

    private MapFactory() {
    }
}
