/*
 * An immutable snapshot of LAN transmit and receive byte counts, with the time they were read.
 */
package unnamed;

/** One reading of a device's LAN byte counters, kept to turn the next reading into a rate. */
public final class ThroughputSample {
    public final long txBytes;
    public final long rxBytes;
    /**
     * This sample is set against the next one to give a rate, so both timestamps must come from
     * the same clock.
     */
    public final long timestamp;

    public ThroughputSample(long txBytes, long rxBytes, long timestamp) {
        this.txBytes = txBytes;
        this.rxBytes = rxBytes;
        this.timestamp = timestamp;
    }
}
