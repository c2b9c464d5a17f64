// Stand-in for AndroidX SafeIterableMap's entry: one key and value linked to its neighbours.
package unnamed;

public final class ListNode {
    public final Object key;
    public final Object value;
    public ListNode next;
    public ListNode previous;

    public ListNode(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
