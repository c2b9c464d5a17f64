// Stand-in for what holds Flutter's accessibility bridge for its users: the platform views'
// accessibility delegate and the accessibility channel's message handler.
package unnamed;

import io.flutter.view.AccessibilityBridge;

public final class BridgeHolder {
    public AccessibilityBridge bridge;
}
