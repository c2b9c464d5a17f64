// Stand-in for AndroidX FragmentManager as result delivery uses it: the requests fragments launched
// (oldest first) and the store that finds a fragment by its who key.
package unnamed;

import java.util.ArrayDeque;

public final class FragmentCoordinator {
    public final ArrayDeque<LaunchedFragmentInfo> launchedFragments = new ArrayDeque<>();
    public final FragmentStore fragmentStore = new FragmentStore();
}
