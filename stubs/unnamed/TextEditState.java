// Stand-in for Flutter's TextInputChannel.TextEditState: the text and its composing region.
package unnamed;

/**
 * Flutter's TextEditState also holds selection start and end.
 */
public final class TextEditState {
    public final String text;
    public final int composingStart;
    public final int composingEnd;

    public TextEditState(String text, int composingStart, int composingEnd) {
        this.text = text;
        this.composingStart = composingStart;
        this.composingEnd = composingEnd;
    }
}
