// Stand-in for the engine's process-wide motion event tracker, made once by the first platform views
// controller (kind as the code gives it).
package unnamed;

public final class SharedState {
    public static SharedState instance;
    public final int kind;

    public SharedState(int kind) {
        this.kind = kind;
    }
}
