// Stand-in for Flutter's PlatformViewsAccessibilityDelegate: what the accessibility bridge is
// attached to for platform views.
package unnamed;

public interface AccessibilityViewDelegate {
    void attachView(io.flutter.view.b bridge);

    boolean isRetained(int viewId);

    void onViewDisposed(int viewId);

    void detachView();
}
