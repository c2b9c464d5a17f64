// Stand-in for Flutter's MouseCursorChannel.MouseCursorMethodHandler.
package unnamed;

public interface MouseCursorHandler {
    void activateSystemCursor(String kind);
}
