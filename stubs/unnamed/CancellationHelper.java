// Stand-in for AndroidX credentials' cancellation check: a result or failure is delivered only while
// the request's CancellationSignal (if any) is not cancelled.
package unnamed;

import android.os.CancellationSignal;

public final class CancellationHelper {
    private CancellationHelper() {
    }

    public static boolean isCancelled(CancellationSignal signal) {
        return signal != null && signal.isCanceled();
    }
}
