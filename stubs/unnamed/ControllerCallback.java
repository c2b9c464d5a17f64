// Stand-in for the platform views controller's channel handler (kind and owner); nothing calls it.
package unnamed;

public final class ControllerCallback {
    public final int kind;
    public final Object owner;

    public ControllerCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
