// Stand-in for AndroidX emoji2's EmojiEditTextHelper internals (HelperInternal19): the edit text and
// the emoji text watcher made for it.
package unnamed;

import android.widget.EditText;

public final class EmojiInputHelper {
    public final EditText editText;
    public final EmojiTextWatcher textWatcher;

    public EmojiInputHelper(EditText editText) {
        this.editText = editText;
        this.textWatcher = new EmojiTextWatcher(editText);
    }
}
