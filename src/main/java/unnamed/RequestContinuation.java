package unnamed;

import kotlin.coroutines.Continuation;

// Suspension state for the session manager's refresh call.
public final class RequestContinuation extends ContinuationFrame {
    public boolean flag;
    public PendingRequest request;
    public Object result;
    public int label;
    public final SessionManager manager;

    public RequestContinuation(SessionManager sessionManager, Continuation continuation) {
        super(continuation);
        this.manager = sessionManager;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Setting the sign bit marks a resume, so refresh continues from the stored label. flag
        // and request keep its progress between suspensions.
        this.label |= Integer.MIN_VALUE;
        return SessionManager.refresh(this.manager, false, this);
    }
}
