// Stand-in for AndroidX emoji2's EmojiEditTextHelper internals (HelperInternal19): the emoji text
// watcher made for the edit text.
package unnamed;

import android.widget.EditText;

public final class EmojiInputHelper {
    public final EmojiTextWatcher textWatcher;

    public EmojiInputHelper(EditText editText) {
        this.textWatcher = new EmojiTextWatcher(editText);
    }
}
