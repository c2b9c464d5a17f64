package unnamed;

import android.util.Log;

/**
 * Raises the app's failure codes. Every call throws with the code (or text) as the message, so callers
 * compare getMessage() with codes such as auth_failed: IllegalArgumentException for invalid input,
 * IllegalStateException otherwise. argumentError only logs.
 */
public class Logger {
    public static void fail(String code) {
        throw new IllegalStateException(code);
    }

    public static void error(String code) {
        throw new IllegalStateException(code);
    }

    public static void report(String code) {
        throw new IllegalStateException(code);
    }

    public static void apiError(String code) {
        throw new IllegalStateException(code);
    }

    public static void probeError(String code) {
        throw new IllegalStateException(code);
    }

    public static void state(String message) {
        throw new IllegalStateException(message);
    }

    public static void stateWithValue(Object value, String message) {
        throw new IllegalStateException(message + value);
    }

    public static void unexpected() {
        throw new IllegalStateException("Unexpected state");
    }

    public static void invalid(String code) {
        throw new IllegalArgumentException(code);
    }

    /** Logs an argument that is not known and lets the caller go on with its fallback. */
    public static void argumentError(String message) {
        Log.w("Logger", message);
    }
}
