// Stand-in for kotlinx's Flow: a cold stream of values handed to a collector.
package unnamed

interface DataFlow {
    suspend fun collect(collector: FlowCollector)
}
