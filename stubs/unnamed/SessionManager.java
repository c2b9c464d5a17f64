// Stand-in for the library's session manager: refresh returns the current session, or (when forced or
// there is none) suspends on a new PendingRequest and stores the session it delivers.
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class SessionManager {
    public Object session;
    public PendingRequest pending;

    /** The session, or COROUTINE_SUSPENDED until pending.waiter is resumed with it. */
    public static Object refresh(SessionManager manager, boolean force, Continuation continuation) {
        RequestContinuation frame;
        if (continuation instanceof RequestContinuation
                && (((RequestContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (RequestContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new RequestContinuation(manager, continuation);
        }
        if (frame.label == 0) {
            if (!force && manager.session != null) {
                return manager.session;
            }
            frame.flag = force;
            frame.request = new PendingRequest();
            frame.request.waiter = frame;
            manager.pending = frame.request;
            frame.label = 1;
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
        ResultKt.throwOnFailure(frame.result);
        manager.pending = null;
        manager.session = frame.result;
        return manager.session;
    }
}
