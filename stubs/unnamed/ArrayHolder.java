// Stand-in for AndroidX's ArraySet: distinct elements kept in one array, iterated by ElementIterator
// (kind 2), which reads array and removes through removeAt.
package unnamed;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;

public final class ArrayHolder extends AbstractSet {
    public Object[] array = new Object[4];
    public int size;

    @Override
    public boolean add(Object element) {
        // Linear search by equals here; AndroidX's ArraySet finds elements by binary search over
        // sorted hashes.
        for (int i = 0; i < size; i++) {
            if (element == null ? array[i] == null : element.equals(array[i])) {
                return false;
            }
        }
        if (size == array.length) {
            array = Arrays.copyOf(array, size + (size >> 1));
        }
        array[size++] = element;
        return true;
    }

    public Object removeAt(int index) {
        Object old = array[index];
        System.arraycopy(array, index + 1, array, index, size - index - 1);
        array[--size] = null;
        return old;
    }

    @Override
    public Iterator iterator() {
        return new ElementIterator(this);
    }

    @Override
    public int size() {
        return size;
    }
}
