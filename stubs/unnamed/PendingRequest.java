// Stand-in for the library's outstanding session request: the suspended refresh waits on it until
// complete() delivers the new session.
package unnamed;

import kotlin.coroutines.Continuation;

public final class PendingRequest {
    public Continuation waiter;

    public void complete(Object session) {
        waiter.resumeWith(session);
    }
}
