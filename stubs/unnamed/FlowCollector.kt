// Stand-in for kotlinx's FlowCollector: receives each value a flow emits.
package unnamed

interface FlowCollector {
    suspend fun emit(value: Any?)
}
