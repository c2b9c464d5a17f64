// Stand-in for Flutter's AccessibilityChannel: holds the accessibility message handler attached to it
// (the holder of the accessibility bridge), or null while none is attached.
package unnamed;

public final class AccessibilityChannel {
    public BridgeHolder handler;
}
