// Stand-in for the library owner of a map whose suspending collectEntries hands each entry of a snapshot
// of the map to a collector, keeping its place in MapIterationContinuation across suspensions.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class MapOwner {
    public final Map map = new LinkedHashMap();

    /** Unit when every entry was collected, or COROUTINE_SUSPENDED while the collector waits. */
    public static Object collectEntries(MapOwner owner, ValueCollector collector, ContinuationFrame continuation) {
        MapIterationContinuation frame;
        if (continuation instanceof MapIterationContinuation
                && (((MapIterationContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (MapIterationContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new MapIterationContinuation(owner, continuation);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        if (frame.label == 0) {
            frame.collector = collector;
            frame.map = new LinkedHashMap(owner.map);
            frame.set = frame.map.entrySet();
            frame.iterator = frame.set.iterator();
        } else {
            // Resumed: a failed collect ends the walk with its exception.
            ResultKt.throwOnFailure(frame.result);
        }
        while (frame.iterator.hasNext()) {
            frame.label = 1;
            if (frame.collector.collect((Map.Entry) frame.iterator.next(), frame) == suspended) {
                return suspended;
            }
        }
        return Unit.INSTANCE;
    }
}
