/*
 * Walks an ArrayMap's keys (kind 0) or values (kind 1), or an ArrayHolder's array (kind 2), by
 * position up to a size taken when the iterator is built. next reads the slot at index and then
 * advances. remove steps index back and deletes that slot from the source, so the element that
 * shifts down into it is the one read next.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ElementIterator implements Iterator, IteratorMarker {
   public int kind;
   public Object source;

   public ElementIterator(ArrayMap map, int kind) {
      this(map.size);
      this.kind = kind;
      switch (kind) {
         case 1:
            this.source = map;
            return;
         default:
            this.source = map;
      }
   }

   public ElementIterator(ArrayHolder holder) {
      this(holder.size);
      this.kind = 2;
      this.source = holder;
   }

   public int index;
   public boolean canRemove;
   public int size;

   public ElementIterator(int size) {
      this.size = size;
   }
   @Override
   public final boolean hasNext() {
      return this.index < this.size;
   }

   @Override
   public final Object next() {
      if (!this.hasNext()) {
         throw new NoSuchElementException();
      } else {
         int position = index;
         Object element;
         switch (kind) {
            case 0:
               element = ((ArrayMap)source).keyAt(position);
               break;
            case 1:
               element = ((ArrayMap)source).valueAt(position);
               break;
            default:
               element = ((ArrayHolder)source).array[position];
         }
         ++index;
         canRemove = true;
         return element;
      }
   }

   @Override
   public final void remove() {
      if (this.canRemove) {
         // Undoes the advance made by next so that index names the element just returned; size
         // drops too, which keeps hasNext in step with the smaller source.
         --index;
         switch (kind) {
            case 0:
               ((ArrayMap)source).removeAt(index);
               break;
            case 1:
               ((ArrayMap)source).removeAt(index);
               break;
            default:
               ((ArrayHolder)source).removeAt(index);
         }
         --size;
         canRemove = false;
      } else {
         // A second remove with no next in between lands here and reports an error instead of
         // throwing.
         ErrorReporter.report("Call next() before removing an element.");
      }
   }
}
