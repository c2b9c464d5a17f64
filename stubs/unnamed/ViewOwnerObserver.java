// Stand-in for AndroidX's Observer of a fragment's view lifecycle owner (DialogFragment's observer).
package unnamed;

public interface ViewOwnerObserver {
    void checkViewReturned(Object viewOwner);
}
