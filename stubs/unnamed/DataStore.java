// Stand-in for AndroidX DataStore: updateData (executeCall) runs a suspending transform on the stored
// value and stores its result; data (getCodec) is the flow of stored values.
package unnamed;

import kotlin.coroutines.Continuation;

public interface DataStore {
    Object executeCall(TransformFunction transform, Continuation continuation);

    DataFlow getCodec();
}
