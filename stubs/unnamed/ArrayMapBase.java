// Stand-in for AndroidX's SimpleArrayMap: keys kept by sorted hash in one int array, keys and values
// side by side in a second array (key at 2i, value at 2i+1), found by binary search.
package unnamed;

import java.util.Arrays;
import java.util.Map;

public class ArrayMapBase {
    public int[] hashes;
    public Object[] keyValues;
    public int size;

    public ArrayMapBase(int capacity) {
        hashes = new int[capacity];
        keyValues = new Object[capacity * 2];
    }

    /** The key's index, or the bitwise complement of where it would be inserted. */
    public int indexOfKey(Object key) {
        int hash = key == null ? 0 : key.hashCode();
        int low = 0;
        int high = size - 1;
        int found = -1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (hashes[mid] < hash) {
                low = mid + 1;
            } else if (hashes[mid] > hash) {
                high = mid - 1;
            } else {
                found = mid;
                break;
            }
        }
        if (found < 0) {
            return ~low;
        }
        // Several keys can share a hash: search the run of equal hashes both ways.
        int end = found;
        for (; end < size && hashes[end] == hash; end++) {
            if (equal(key, keyValues[end << 1])) {
                return end;
            }
        }
        for (int i = found - 1; i >= 0 && hashes[i] == hash; i--) {
            if (equal(key, keyValues[i << 1])) {
                return i;
            }
        }
        return ~end;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        for (int i = 0; i < size; i++) {
            if (equal(value, keyValues[(i << 1) + 1])) {
                return true;
            }
        }
        return false;
    }

    public Object get(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? keyValues[(index << 1) + 1] : null;
    }

    public Object keyAt(int index) {
        return keyValues[index << 1];
    }

    public Object valueAt(int index) {
        return keyValues[(index << 1) + 1];
    }

    public Object put(Object key, Object value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            Object old = keyValues[(index << 1) + 1];
            keyValues[(index << 1) + 1] = value;
            return old;
        }
        index = ~index;
        if (size >= hashes.length) {
            // Grows to 4, then by half (4 to 6); SimpleArrayMap goes 4, then 8, then by half.
            int capacity = size < 4 ? 4 : size + (size >> 1);
            hashes = Arrays.copyOf(hashes, capacity);
            keyValues = Arrays.copyOf(keyValues, capacity * 2);
        }
        System.arraycopy(hashes, index, hashes, index + 1, size - index);
        System.arraycopy(keyValues, index << 1, keyValues, (index + 1) << 1, (size - index) << 1);
        hashes[index] = key == null ? 0 : key.hashCode();
        keyValues[index << 1] = key;
        keyValues[(index << 1) + 1] = value;
        size++;
        return null;
    }

    public Object remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    /** Removes the entry at index; later entries move down one place. Returns its value. */
    public Object removeAt(int index) {
        // Arrays never shrink here; SimpleArrayMap reallocates smaller ones when few entries
        // remain after a removal.
        Object old = keyValues[(index << 1) + 1];
        int moved = size - index - 1;
        System.arraycopy(hashes, index + 1, hashes, index, moved);
        System.arraycopy(keyValues, (index + 1) << 1, keyValues, index << 1, moved << 1);
        size--;
        keyValues[size << 1] = null;
        keyValues[(size << 1) + 1] = null;
        return old;
    }

    public void clear() {
        // Keeps both arrays and leaves stale hashes; SimpleArrayMap's clear swaps its storage for
        // empty arrays.
        Arrays.fill(keyValues, 0, size << 1, null);
        size = 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Only a Map can equal this stub; SimpleArrayMap also equals another SimpleArrayMap with
        // the same entries.
        if (!(other instanceof Map) || ((Map) other).size() != size) {
            return false;
        }
        Map map = (Map) other;
        for (int i = 0; i < size; i++) {
            Object key = keyAt(i);
            Object value = valueAt(i);
            Object theirs = map.get(key);
            if (value == null ? theirs != null || !map.containsKey(key) : !value.equals(theirs)) {
                return false;
            }
        }
        return true;
    }

    /** Map's rule: the sum of key hash XOR value hash over the entries. */
    @Override
    public int hashCode() {
        int result = 0;
        for (int i = 0; i < size; i++) {
            Object value = valueAt(i);
            result += hashes[i] ^ (value == null ? 0 : value.hashCode());
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(keyAt(i)).append('=').append(valueAt(i));
        }
        return text.append('}').toString();
    }
}
