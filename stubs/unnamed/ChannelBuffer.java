// Stand-in for kotlinx's BufferedChannel: a channel with a fixed buffer. Senders that find it full
// wait (suspended) in order; closing keeps what is buffered for receivers, cancelling drops it and
// fails waiting senders. The close handler slot goes null -> handler -> CLOSE_HANDLER_INVOKED, or
// null -> CLOSE_HANDLER_CLOSED when the channel closes first.
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ChannelBuffer {
    public static final AtomicReferenceFieldUpdater closeHandlerUpdater =
            AtomicReferenceFieldUpdater.newUpdater(ChannelBuffer.class, Object.class, "closeHandler");
    public static final PluginHandler FAILED = new PluginHandler(22, "FAILED");

    public volatile Object closeHandler;
    public final int capacity;
    public final ArrayDeque<Object> elements = new ArrayDeque<>();
    /** Suspended senders: element and continuation pairs, oldest first. */
    public final ArrayDeque<Object[]> waitingSenders = new ArrayDeque<>();
    public boolean closed;
    public Throwable cause;

    public ChannelBuffer(int capacity) {
        this.capacity = capacity;
    }

    public Throwable closeCause() {
        return cause;
    }

    private Throwable sendException() {
        return cause != null ? cause : new IllegalStateException("Channel was closed");
    }

    /**
     * kotlinx's trySend reports a closed channel with a closed result holding the cause; this
     * returns the exception itself.
     */
    public synchronized Object trySend(Object element) {
        if (closed) {
            return sendException();
        }
        if (elements.size() >= capacity) {
            return FAILED;
        }
        elements.add(element);
        return Unit.INSTANCE;
    }

    public Object send(Object element, Continuation continuation) {
        synchronized (this) {
            if (!closed && elements.size() >= capacity) {
                waitingSenders.add(new Object[] {element, continuation});
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
        }
        Object result = trySend(element);
        if (result instanceof Throwable) {
            ChannelBuffer.<RuntimeException>rethrow((Throwable) result);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    /** Closes (or cancels) the channel; true only for the call that closed it. */
    public boolean closeOrCancel(Throwable closeCause, boolean cancel) {
        boolean closedNow;
        ArrayList<Object[]> failedSenders = new ArrayList<>();
        synchronized (this) {
            closedNow = !closed;
            if (closedNow) {
                closed = true;
                cause = closeCause;
            }
            if (cancel) {
                elements.clear();
                failedSenders.addAll(waitingSenders);
                waitingSenders.clear();
            }
        }
        for (Object[] sender : failedSenders) {
            ((Continuation) sender[1]).resumeWith(ResultKt.createFailure(sendException()));
        }
        if (closedNow) {
            invokeCloseHandler();
        }
        return closedNow;
    }

    private void invokeCloseHandler() {
        Object handler;
        do {
            handler = closeHandler;
        } while (!closeHandlerUpdater.compareAndSet(this, handler,
                handler == null ? ChannelSymbols.handlerClosed : ChannelSymbols.handlerInvoked));
        if (handler != null) {
            ((CloseHandler) handler).invoke(cause);
        }
    }
}
