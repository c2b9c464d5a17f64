// Stand-in for AndroidX SafeIterableMap.SupportRemove: an iterator told when a node leaves the list,
// so it can step off that node before it is unlinked.
package unnamed;

public abstract class NodeListBase {
    public abstract void nodeRemoved(ListNode node);
}
