// Stand-in for what holds Flutter's accessibility bridge (io.flutter.view.b) for its users: the
// platform views' accessibility delegate and the accessibility channel's message handler.
package unnamed;

public final class BridgeHolder {
    public io.flutter.view.b bridge;
}
