// Stand-in for the library's outstanding session request: the suspended refresh waits on it until
// its waiter is resumed with the new session.
package unnamed;

import kotlin.coroutines.Continuation;

public final class PendingRequest {
    public Continuation waiter;
}
