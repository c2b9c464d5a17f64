// Stand-in for AndroidX ArrayMap's entry set: a live view whose iterator walks the entries by index and
// removes from the map. The code makes it only as kind 0, the map's own entries.
package unnamed;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class EntrySetView extends AbstractSet {
    public final ArrayMap map;
    public final int kind;

    public EntrySetView(ArrayMap map, int kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public Iterator iterator() {
        return new Iterator() {
            int index = -1;
            int end = map.size;
            boolean entryValid;

            @Override
            public boolean hasNext() {
                return index < end - 1;
            }

            @Override
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                index++;
                entryValid = true;
                // Entries are immutable here, so setValue throws, unlike ArrayMap, whose iterator
                // entries write values back.
                return new AbstractMap.SimpleImmutableEntry(map.keyAt(index), map.valueAt(index));
            }

            @Override
            public void remove() {
                if (!entryValid) {
                    throw new IllegalStateException();
                }
                map.removeAt(index);
                index--;
                end--;
                entryValid = false;
            }
        };
    }

    @Override
    public int size() {
        return map.size;
    }
}
