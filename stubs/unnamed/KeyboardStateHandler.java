// Stand-in for Flutter's KeyboardChannel method handler: with no keyboard handler attached in the
// engine stand-in, every call is answered with the (empty) map of pressed keys.
package unnamed;

import java.util.HashMap;

public final class KeyboardStateHandler implements MethodCallHandler {
    public final Object owner;
    public final HashMap<Long, Long> pressedState = new HashMap<>();

    public KeyboardStateHandler(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        result.success(pressedState);
    }
}
