// Stand-in for kotlinx's SafeCollector: passes a flow's values on to the downstream collector, only from
// the coroutine context the collection started in and only until the collection is over
// (releaseIntercepted).
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

class SafeCollector(@JvmField val collector: FlowCollector, @JvmField val collectContext: CoroutineContext) : FlowCollector {
    @JvmField
    var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Flow invariant is violated: emission after the collection ended" }
        val emitContext = coroutineContext
        // Needs equal contexts; kotlinx also accepts a scope coroutine's Job nested under the
        // collector's.
        check(emitContext == collectContext) {
            "Flow invariant is violated: flow was collected in $collectContext, but emission happened in $emitContext"
        }
        collector.emit(value)
    }

    fun releaseIntercepted() {
        released = true
    }
}
