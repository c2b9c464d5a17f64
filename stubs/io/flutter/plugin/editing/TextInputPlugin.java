// Stand-in for Flutter's TextInputPlugin: the view, its input method manager and autofill manager,
// the input target, the client's configuration, the autofill configurations by id hash, the editing
// state, a pending input restart, the last client rect, the last editing state from the framework and
// the platform-view input lock.
package io.flutter.plugin.editing;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.view.inputmethod.InputMethodManager;

import unnamed.EditingStateHolder;
import unnamed.InputConfiguration;
import unnamed.InputTarget;
import unnamed.TextEditState;

public final class TextInputPlugin {
    public final View mView;
    public final InputMethodManager mImm;
    public final AutofillManager afm;
    public InputTarget inputTarget = new InputTarget(1, 0);
    public InputConfiguration configuration;
    public SparseArray autofillConfiguration;
    public EditingStateHolder mEditable;
    public boolean mRestartInputPending;
    public Rect lastClientRect;
    public TextEditState mLastKnownFrameworkTextEditingState;
    public boolean isInputConnectionLocked;

    /**
     * Flutter's constructor also takes the text input channel and registers its handler there.
     */
    public TextInputPlugin(View view) {
        this.mView = view;
        this.mImm = (InputMethodManager) view.getContext().getSystemService("input_method");
        this.afm = view.getContext().getSystemService(AutofillManager.class);
        this.mEditable = new EditingStateHolder(null, view);
    }

    /** Tells autofill that the current client's field is left. */
    public void notifyViewExited() {
        // Flutter's version also returns when the client needs no autofill; this stub skips that
        // check.
        if (afm == null || configuration == null || configuration.autofill == null) {
            return;
        }
        afm.notifyViewExited(mView, ((String) configuration.autofill.name).hashCode());
    }
}
