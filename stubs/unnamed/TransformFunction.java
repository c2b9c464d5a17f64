// Stand-in for the suspend (T) -> T transform DataStore.updateData takes: the new value for the
// current one, or COROUTINE_SUSPENDED.
package unnamed;

import kotlin.coroutines.Continuation;

public interface TransformFunction {
    Object invoke(Object current, Continuation continuation);
}
