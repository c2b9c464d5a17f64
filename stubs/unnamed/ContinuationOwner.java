// Stand-in for the owner of Play services task continuations: records, per listener, how its task
// finished.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ContinuationOwner {
    public final Map<FailureListener, Boolean> finished = new LinkedHashMap<>();

    public void finish(FailureListener listener, boolean succeeded) {
        finished.put(listener, succeeded);
    }
}
