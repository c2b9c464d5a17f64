// Stand-in for AndroidX LifecycleRegistry: keeps its owner's observers in a NodeList (SafeIterableMap)
// and hands each event to them in the order they were added; an observer may remove itself meanwhile.
package unnamed;

import java.util.Iterator;

public final class LifecycleRegistry {
    /** Stand-in for AndroidX LifecycleEventObserver. */
    public interface Observer {
        void onStateChanged(LifecycleOwner source, LifecycleEvent event);
    }

    public final LifecycleOwner owner;
    public final NodeList observers = new NodeList();
    public LifecycleEvent lastEvent;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    public void addObserver(Observer observer) {
        // A late observer gets no catch-up events here, unlike LifecycleRegistry, which replays
        // events up to its current state.
        observers.putIfAbsent(observer, observer);
    }

    /** A repeated event is not dispatched again. */
    public void handleLifecycleEvent(LifecycleEvent event) {
        if (event == lastEvent) {
            return;
        }
        lastEvent = event;
        Iterator iterator = observers.iteratorWithAdditions();
        while (iterator.hasNext()) {
            ListNode node = (ListNode) iterator.next();
            ((Observer) node.value).onStateChanged(owner, event);
        }
    }
}
