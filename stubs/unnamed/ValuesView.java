// Stand-in for AndroidX ArrayMap's values collection: a live view whose iterator removes from the map.
package unnamed;

import java.util.AbstractCollection;
import java.util.Iterator;

public final class ValuesView extends AbstractCollection {
    public final ArrayMap map;

    public ValuesView(ArrayMap map) {
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        return new ElementIterator(map, 1);
    }

    @Override
    public int size() {
        return map.size;
    }
}
