// Stand-in for the suspend lambda AndroidX's PreferenceDataStore hands its delegate store: it runs the
// caller's transform on the current value. (The real lambda then freezes the returned preferences,
// which have no stand-in here.)
package unnamed;

import kotlin.coroutines.Continuation;

public final class TransformWrapper implements TransformFunction {
    public final TransformFunction transform;
    public final Continuation completion;
    public final int label;

    public TransformWrapper(TransformFunction transform, Continuation completion, int label) {
        this.transform = transform;
        this.completion = completion;
        this.label = label;
    }

    @Override
    public Object invoke(Object current, Continuation continuation) {
        return transform.invoke(current, continuation);
    }
}
