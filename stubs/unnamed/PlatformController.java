// Stand-in for Flutter's PlatformPlugin state: the activity whose window it drives, the system UI
// flags it shows, edge-to-edge, and the last system chrome style.
package unnamed;

import android.app.Activity;

public final class PlatformController {
    public final Activity activity;
    public int enabledOverlays;
    public boolean edgeToEdge;
    public SystemChromeStyle currentStyle;

    public PlatformController(Activity activity) {
        this.activity = activity;
    }

    public void updateSystemUiOverlays() {
        activity.getWindow().getDecorView().setSystemUiVisibility(enabledOverlays);
        if (currentStyle != null) {
            applyStyle(currentStyle);
        }
    }

    /**
     * Only stores the style; Flutter's PlatformPlugin also sets the window's bar colors and icons.
     */
    public void applyStyle(SystemChromeStyle style) {
        currentStyle = style;
    }
}
