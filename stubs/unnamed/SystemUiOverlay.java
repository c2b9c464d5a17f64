// Stand-in for Flutter's PlatformChannel.SystemUiOverlay.
package unnamed;

public enum SystemUiOverlay {
    TOP_OVERLAYS,
    BOTTOM_OVERLAYS
}
