package unnamed;

/** A range of indexes from first to last, both included; with step 1, last is the given end. */
public final class IndexRange {
    public final int first;
    public final int last;

    public IndexRange(int first, int last, int step) {
        this.first = first;
        this.last = last;
    }
}
