// Stand-in for kotlinx's SendChannel: send suspends while the buffer is full; trySend never suspends.
package unnamed;

import kotlin.coroutines.Continuation;

public interface MessageChannel {
    /** Unit when sent, ChannelBuffer.FAILED when full, or the close exception when closed. */
    Object trySend(Object element);

    /** Unit, or COROUTINE_SUSPENDED until a receiver makes room; throws when closed. */
    Object send(Object element, Continuation continuation);
}
