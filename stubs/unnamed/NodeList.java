// Stand-in for AndroidX's SafeIterableMap: a linked list of key/value nodes (start to end) that may be
// changed while it is iterated; live iterators are told of each removal before the node is unlinked.
package unnamed;

import java.util.WeakHashMap;

public final class NodeList {
    public ListNode start;
    public ListNode end;
    public final WeakHashMap<NodeListBase, Boolean> iterators = new WeakHashMap<>();

    public ListNode find(Object key) {
        ListNode node = start;
        while (node != null && !node.key.equals(key)) {
            node = node.next;
        }
        return node;
    }

    /** Appends key at the end unless it is there already; returns the existing value or null. */
    public Object putIfAbsent(Object key, Object value) {
        ListNode existing = find(key);
        if (existing != null) {
            return existing.value;
        }
        ListNode node = new ListNode(key, value);
        if (end == null) {
            start = node;
        } else {
            end.next = node;
            node.previous = end;
        }
        end = node;
        return null;
    }

    public Object remove(Object key) {
        ListNode node = find(key);
        if (node == null) {
            return null;
        }
        for (NodeListBase iterator : iterators.keySet()) {
            iterator.nodeRemoved(node);
        }
        if (node.previous != null) {
            node.previous.next = node.next;
        } else {
            start = node.next;
        }
        if (node.next != null) {
            node.next.previous = node.previous;
        } else {
            end = node.previous;
        }
        node.next = null;
        node.previous = null;
        return node.value;
    }

    /** An iterator that also reaches nodes added while it runs. */
    public NodeIterator iteratorWithAdditions() {
        NodeIterator iterator = new NodeIterator(this);
        iterators.put(iterator, false);
        return iterator;
    }
}
