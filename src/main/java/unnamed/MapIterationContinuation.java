package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

// Suspension state for the owner's entry collection; keeps the iteration position across resumes.
public final class MapIterationContinuation extends ContinuationFrame {
    /**
     * These fields keep the iteration state between suspensions, so a resume continues from the
     * same entry instead of restarting.
     */
    public Set set;
    public Map map;
    public Iterator iterator;
    public ValueCollector collector;
    public Object result;
    public int label;
    public final MapOwner owner;

    public MapIterationContinuation(MapOwner mapOwner, ContinuationFrame continuation) {
        super(continuation);
        this.owner = mapOwner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Setting the sign bit marks a resume, so collection continues from the stored label.
        this.label |= Integer.MIN_VALUE;
        return MapOwner.collectEntries(this.owner, null, this);
    }
}
