/*
 * Acts as a coroutine job that also produces into a ChannelBuffer, forwarding send and trySend to
 * it and tying the channel's lifetime to the job. Normal completion closes the channel, and
 * cancellation closes it with the cause before the coroutine is cancelled. A failure is passed to
 * the context's exception handler only when closing fails and the failure was not already handled.
 * register shares the channel's close-handler slot with other threads through compare-and-set.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.Continuation;

public final class ChildHandleNode extends CoroutineBase implements MessageChannel, ProducerHandle {
    public final ChannelBuffer handler;

    public ChildHandleNode(ExecutionContext parent, ChannelBuffer handler) {
        super(parent, true);
        this.handler = handler;
    }

    @Override
    public final void onCancelled(Throwable cause, boolean handled) {
        // A false result from closeOrCancel means the channel was already closed, so the cause is
        // reported here unless the caller handled it.
        if (!this.handler.closeOrCancel(cause, false) && !handled) {
            CoroutineExceptions.handle(this.context, cause);
        }
    }

    @Override
    public final void onCompleted(Object state) {
        this.handler.closeOrCancel(null, false);
    }

    // Installs the close callback once; runs it at once if the channel is already closed.
    public final void register(CloseHandler callback) {
        ChannelBuffer channel = this.handler;
        AtomicReferenceFieldUpdater updater = ChannelBuffer.closeHandlerUpdater;
        // Retries the swap from null only while the slot is still empty; once any value appears,
        // the code falls through to inspect it.
        do {
            if (updater.compareAndSet(channel, null, callback)) {
                return;
            }
        } while (updater.get(channel) == null);

        Object current;
        while (true) {
            // When the slot holds the closed marker, swapping it to the invoked marker lets only
            // one caller run the callback with the close cause; a lost race re-reads the slot.
            current = updater.get(channel);
            PluginHandler closed = ChannelSymbols.handlerClosed;
            if (current != closed) {
                break;
            }

            PluginHandler invoked = ChannelSymbols.handlerInvoked;
            do {
                if (updater.compareAndSet(channel, closed, invoked)) {
                    callback.invoke(channel.closeCause());
                    return;
                }
            } while (updater.get(channel) == closed);
        }

        // Any other value means a different handler owns the slot, and this is reported through
        // Logger instead of installing the callback.
        if (current == ChannelSymbols.handlerInvoked) {
            Logger.state("Another handler was already registered and successfully invoked");
            return;
        }
        Logger.stateWithValue(current, "Another handler is already registered: ");
    }

    @Override
    public final Object trySend(Object element) {
        return this.handler.trySend(element);
    }

    @Override
    public final void cancel(CancellationException cause) {
        // Does nothing once the job has failed or is already cancelling; otherwise a null cause is
        // replaced by a JobCancelledException carrying this job's cancellation message.
        Object state = JobBase.stateUpdater.get(this);
        if (!(state instanceof FailedState)) {
            if (state instanceof FinishingState) {
                FinishingState finishing = (FinishingState) state;
                if (finishing.isCancelling()) {
                    return;
                }
            }
            if (cause == null) {
                cause = new JobCancelledException(this.cancellationMessage(), null, this);
            }

            this.cancelInternal(cause);
        }
    }

    @Override
    public final Object send(Object element, Continuation continuation) {
        return this.handler.send(element, continuation);
    }

    @Override
    public final void cancelInternal(CancellationException cause) {
        // The channel is closed with the cause first, so receivers see the cancellation before the
        // coroutine itself is cancelled.
        this.handler.closeOrCancel(cause, true);
        this.cancelCoroutine(cause);
    }
}
