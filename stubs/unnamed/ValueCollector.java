// Stand-in for the collector MapOwner.collectEntries hands entries to: a suspending consumer that
// returns Unit, or COROUTINE_SUSPENDED and later resumes the given continuation.
package unnamed;

import java.util.Map;

import kotlin.coroutines.Continuation;

public interface ValueCollector {
    Object collect(Map.Entry entry, Continuation continuation);
}
