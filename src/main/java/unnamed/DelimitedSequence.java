package unnamed;

/** The ranges of a text between the matches of a Delimiter, from index 0 and without limit. */
public final class DelimitedSequence {
    public final CharSequence input;
    public final Delimiter delimiter;

    public DelimitedSequence(CharSequence input, Delimiter delimiter) {
        this.input = input;
        this.delimiter = delimiter;
    }

    public SequenceIterator iterator() {
        return new SequenceIterator(this);
    }
}
