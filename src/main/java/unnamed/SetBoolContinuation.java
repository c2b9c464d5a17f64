package unnamed;

import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApiRegistrar;

import kotlin.coroutines.Continuation;

// Suspension state for the registrar's setBool call.
public final class SetBoolContinuation extends ContinuationFrame {
    /**
     * Holds the value the frame is resumed with, so the callee can read the outcome of the step
     * that suspended.
     */
    public Object result;
    public int label;
    public final SharedPreferencesAsyncApiRegistrar registrar;

    public SetBoolContinuation(SharedPreferencesAsyncApiRegistrar sharedPreferencesAsyncApiRegistrar, Continuation continuation) {
        super(continuation);
        this.registrar = sharedPreferencesAsyncApiRegistrar;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Setting the sign bit marks this frame as resumed, so the callee continues from the
        // stored label instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return this.registrar.setBool(null, false, null, this);
    }
}
