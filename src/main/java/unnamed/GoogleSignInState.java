package unnamed;

import android.content.Context;

/** The activity's Google sign-in state, and (same class) the update store. */
public final class GoogleSignInState {
    public final Context context;
    public final int mode;

    // Sign-in: the activity, the open channel result, its CancellationSignal and the pending service call.
    public Object host;
    public Object pendingResult;
    public Object cancelSignal;
    public Object pendingCall;

    public GoogleSignInState(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }
}
