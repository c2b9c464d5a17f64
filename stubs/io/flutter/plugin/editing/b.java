// Stand-in for Flutter's TextInputPlugin, under the short name the first commit's code gives it:
// a the view, b its input method manager, c its autofill manager, e the input target, f the client's
// configuration, g the autofill configurations by id hash, h the editing state, i a pending input
// restart, m the last client rect, o the last editing state, p the platform-view input lock.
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

public final class b {
    public final View a;
    public final InputMethodManager b;
    public final AutofillManager c;
    public InputTarget e = new InputTarget(1, 0);
    public InputConfiguration f;
    public SparseArray g;
    public EditingStateHolder h;
    public boolean i;
    public Rect m;
    public TextEditState o;
    public boolean p;

    public b(View view) {
        this.a = view;
        this.b = (InputMethodManager) view.getContext().getSystemService("input_method");
        this.c = view.getContext().getSystemService(AutofillManager.class);
        this.h = new EditingStateHolder(null, view);
    }

    /** Tells autofill that the current client's field is left (Flutter's notifyViewExited). */
    public void c() {
        if (c == null || f == null || f.autofill == null) {
            return;
        }
        c.notifyViewExited(a, ((String) f.autofill.name).hashCode());
    }
}
