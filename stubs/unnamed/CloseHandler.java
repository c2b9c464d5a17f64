// Stand-in for the (Throwable?) -> Unit handler of kotlinx's SendChannel.invokeOnClose: run once when the
// channel closes, with the close cause (null for a normal close).
package unnamed;

public interface CloseHandler {
    void invoke(Throwable cause);
}
