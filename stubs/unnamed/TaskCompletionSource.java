// Stand-in for Play services' TaskCompletionSource (with its Task): a call's outcome, handed to the
// failure listeners, also to those added after it failed.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class TaskCompletionSource {
    private final List<FailureListener> failureListeners = new ArrayList<>();
    private Exception failure;

    public void setException(Exception e) {
        failure = e;
        // Listeners run inline here; Play services posts them to the main thread.
        for (FailureListener listener : failureListeners) {
            listener.onFailure(e);
        }
        failureListeners.clear();
    }

    public TaskCompletionSource addOnFailureListener(FailureListener listener) {
        if (failure != null) {
            listener.onFailure(failure);
        } else {
            failureListeners.add(listener);
        }
        return this;
    }
}
