/*
 * Lets a DelimitedSequence be used in for-each loops.
 */
package unnamed;

import java.util.Iterator;

/** A DelimitedSequence seen as an Iterable of its ranges. */
public final class StringSequence implements Iterable<IndexRange> {
    public final DelimitedSequence sequence;

    public StringSequence(DelimitedSequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public Iterator<IndexRange> iterator() {
        // Iteration is delegated entirely to the sequence itself.
        return sequence.iterator();
    }
}
