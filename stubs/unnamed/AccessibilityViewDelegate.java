// Stand-in for Flutter's PlatformViewsAccessibilityDelegate: what the accessibility bridge is
// attached to for platform views.
package unnamed;

import io.flutter.view.AccessibilityBridge;

public interface AccessibilityViewDelegate {
    void attachView(AccessibilityBridge bridge);

    boolean isRetained(int viewId);

    void onViewDisposed(int viewId);

    void detachView();
}
