// Stand-in for AndroidX's FragmentStore: the active fragments by who key.
package unnamed;

import java.util.HashMap;

public final class FragmentStore {
    public final HashMap<String, HostFragment> active = new HashMap<>();

    public HostFragment findByWho(String who) {
        return active.get(who);
    }
}
