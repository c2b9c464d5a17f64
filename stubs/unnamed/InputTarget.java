// Stand-in for Flutter's TextInputPlugin.InputTarget: type 1 none, 2 a framework client, 3 a virtual
// display platform view, 4 a physical display platform view; id the client or view id.
package unnamed;

public final class InputTarget {
    public final int type;
    public final int id;

    public InputTarget(int type, int id) {
        this.type = type;
        this.id = id;
    }
}
