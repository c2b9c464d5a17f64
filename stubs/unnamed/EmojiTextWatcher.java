// Stand-in for AndroidX emoji2's EmojiTextWatcher as setEnabled uses it: the edit text it watches, the
// init callback it may have registered, whether it is enabled, and the re-processing of the text when
// it is enabled after the metadata loaded.
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

public final class EmojiTextWatcher {
    public final EditText editText;
    public Object initCallback;
    public boolean enabled = true;

    public EmojiTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public static void processTextOnEnablingEvent(EditText editText, int loadState) {
        if (loadState == EmojiCompat.LOAD_STATE_SUCCEEDED && editText != null && editText.isAttachedToWindow()) {
            Editable text = editText.getEditableText();
            int start = Selection.getSelectionStart(text);
            int end = Selection.getSelectionEnd(text);
            EmojiCompat.get().process(text);
            if (start >= 0 && end >= 0) {
                Selection.setSelection(text, start, end);
            }
        }
    }
}
