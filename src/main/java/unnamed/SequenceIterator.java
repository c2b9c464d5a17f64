/*
 * Splits a text into ranges between delimiter matches, lazily. hasNext and next share calcNext,
 * which finds one item ahead and caches it in nextItem until next hands it out.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks a DelimitedSequence: each item is the IndexRange before the next delimiter, and the
 * last one runs to the end of the text. Example: "a;b,c" on ";" and "," gives 0..0, 2..2, 4..4.
 */
public final class SequenceIterator implements Iterator<IndexRange> {
    private final DelimitedSequence sequence;
    // -1: not computed yet, 0: done, 1: nextItem is ready.
    private int nextState = -1;
    /**
     * currentStartIndex is where the next item begins; nextSearchIndex is where the delimiter
     * search resumes, or -1 once the last item has been produced.
     */
    private int currentStartIndex;
    private int nextSearchIndex;
    private IndexRange nextItem;

    SequenceIterator(DelimitedSequence sequence) {
        this.sequence = sequence;
    }

    private void calcNext() {
        CharSequence input = sequence.input;
        if (nextSearchIndex < 0) {
            nextState = 0;
            nextItem = null;
            return;
        }
        // Searching past the end finds no delimiter, so the rest of the text becomes the final
        // item. A text that ends in a delimiter therefore yields a last empty range: "a;" gives
        // 0..0 and then 2..1.
        Pair match = nextSearchIndex > input.length() ? null : sequence.delimiter.find(input, nextSearchIndex);
        if (match == null) {
            // The end index is inclusive, hence input.length() - 1.
            nextItem = new IndexRange(currentStartIndex, input.length() - 1, 1);
            nextSearchIndex = -1;
        } else {
            int index = (Integer) match.first;
            int length = (Integer) match.second;
            nextItem = new IndexRange(currentStartIndex, index - 1, 1);
            currentStartIndex = index + length;
            // An empty delimiter moves the search on by one so it cannot match in place forever.
            nextSearchIndex = currentStartIndex + (length == 0 ? 1 : 0);
        }
        nextState = 1;
    }

    @Override
    public boolean hasNext() {
        if (nextState == -1) {
            calcNext();
        }
        return nextState == 1;
    }

    @Override
    public IndexRange next() {
        if (nextState == -1) {
            calcNext();
        }
        if (nextState == 0) {
            throw new NoSuchElementException();
        }
        IndexRange result = nextItem;
        nextItem = null;
        // Resetting the state to -1 makes the following hasNext or next look ahead again; calling
        // hasNext repeatedly never skips an item.
        nextState = -1;
        return result;
    }
}
