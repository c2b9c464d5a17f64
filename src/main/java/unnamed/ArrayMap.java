/*
 * Implements Map on top of ArrayMapBase's parallel arrays: one hash slot per entry in hashes, and
 * two slots per entry in keyValues. The entry, key and value views are created on first request
 * and cached in public fields, so every later call returns the same view object. The bulk key
 * helpers loop over the argument and delegate each key to the base class's containsKey or remove.
 * putAll sizes both arrays for the incoming entries first, then inserts each entry through put.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class ArrayMap extends ArrayMapBase implements Map {
    public EntrySetView entries;
    public KeySetView keys;
    public ValuesView values;

    @Override
    public final Set entrySet() {
        // The view is built only when the field is still null, so repeated calls share one
        // instance backed by this map.
        EntrySetView view = this.entries;
        if (view == null) {
            view = new EntrySetView(this, 0);
            this.entries = view;
        }

        return view;
    }

    /**
     * Returns true at once for an empty collection and stops at the first key the map lacks, so
     * later keys are never checked.
     */
    public final boolean containsAllKeys(Collection collection) {
        Iterator iterator = collection.iterator();

        do {
            if (!iterator.hasNext()) {
                return true;
            }

            Object key = iterator.next();
            if (!super.containsKey(key)) {
                break;
            }
        } while (true);

        return false;
    }

    /**
     * The result compares sizes, so absent keys and repeated keys change nothing; for keys {a, b},
     * removing [a, a, c] takes the size from 2 to 1 and returns true.
     */
    public final boolean removeAllKeys(Collection collection) {
        int sizeBefore = this.size;
        Iterator iterator = collection.iterator();

        while (iterator.hasNext()) {
            Object key = iterator.next();
            super.remove(key);
        }

        return this.size != sizeBefore;
    }

    @Override
    public final Set keySet() {
        KeySetView view = this.keys;
        if (view == null) {
            view = new KeySetView(this);
            this.keys = view;
        }

        return view;
    }

    // Grows the backing arrays once before copying the entries.
    @Override
    public final void putAll(Map map) {
        int added = map.size();
        int currentSize = this.size;
        // Assumes no incoming key is already present, so the capacity may be larger than needed; 3
        // entries plus 4 incoming gives hashes of length 7 and keyValues of length 14.
        int capacity = currentSize + added;
        int sizeBefore = this.size;
        int[] hashes = this.hashes;
        if (hashes.length < capacity) {
            this.hashes = Arrays.copyOf(hashes, capacity);
            this.keyValues = Arrays.copyOf(this.keyValues, capacity * 2);
        }

        // A size that changed while the arrays were being grown means another writer touched the
        // map, so the copy is abandoned with ConcurrentModificationException.
        if (this.size == sizeBefore) {
            Iterator iterator = map.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                this.put(entry.getKey(), entry.getValue());
            }

        } else {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final Collection values() {
        ValuesView view = this.values;
        if (view == null) {
            view = new ValuesView(this);
            this.values = view;
        }

        return view;
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }
}
