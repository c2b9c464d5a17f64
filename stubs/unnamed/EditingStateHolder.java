// Stand-in for Flutter's ListenableEditingState: the current editing state of the text input client
// and the listeners watching it.
package unnamed;

import android.view.View;

import java.util.ArrayList;

public final class EditingStateHolder {
    public final View view;
    public TextEditState state;
    public final ArrayList<Object> listeners = new ArrayList<>();

    public EditingStateHolder(TextEditState state, View view) {
        this.state = state;
        this.view = view;
    }

    public void setEditingState(TextEditState state) {
        // Only stores the state; Flutter's version also tells its listeners what changed.
        this.state = state;
    }

    public void addListener(Object listener) {
        listeners.add(listener);
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }
}
