// Stand-in for AndroidX Fragment: known by its who key; expectsView is set when it shows as a dialog
// and so must have made a view, which is view once onCreateView has made it; onActivityResult and
// onRequestPermissionsResult are the hooks a fragment overrides (empty by default).
package unnamed;

import android.content.Intent;
import android.view.View;

public class HostFragment {
    public final String who;
    public boolean expectsView;
    public View view;

    public HostFragment(String who) {
        this.who = who;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + who + "}";
    }
}
