/*
 * Iterates a NodeList from list.start along next links and returns each ListNode itself. first
 * means no node has been returned yet. nodeRemoved keeps the iterator usable: if the current node
 * is removed, current falls back to its previous node, or to the starting state when there is
 * none.
 */
package unnamed;

import java.util.Iterator;

public final class NodeIterator extends NodeListBase implements Iterator {
   public final NodeList list;
   public ListNode current;
   public boolean first;

   public NodeIterator(NodeList list) {
      this.list = list;
      this.first = true;
   }

   @Override
   public final void nodeRemoved(ListNode node) {
      ListNode current = this.current;
      if (node == current) {
         this.current = current.previous;
         this.first = this.current == null;
      }
   }

   @Override
   public final boolean hasNext() {
      if (this.first) {
         return this.list.start != null;
      } else {
         ListNode current = this.current;
         return current != null && current.next != null;
      }
   }

   @Override
   public final Object next() {
      if (this.first) {
         this.first = false;
         this.current = this.list.start;
      } else {
         ListNode current = this.current;
         this.current = current != null ? current.next : null;
      }
      return this.current;
   }
}
