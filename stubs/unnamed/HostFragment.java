// Stand-in for AndroidX Fragment: known by its who key; expectsView is set when it shows as a dialog
// and so must have made a view; onActivityResult is the hook a fragment overrides (empty by default).
package unnamed;

import android.content.Intent;

public class HostFragment {
    public final String who;
    public boolean expectsView;

    public HostFragment(String who) {
        this.who = who;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + who + "}";
    }
}
