// Stand-in for Flutter's DartExecutor, the engine's messenger: keeps each channel's handler by name and
// is the one entry through which the host side (the example, the tests) calls a channel as Dart would.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DartExecutor implements BinaryMessenger {
    public final Map<String, Object> handlers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** What the app sent to the Dart side, as "channel method", in order. */
    public final List<String> sentToDart = new ArrayList<>();

    public void sendToDart(String channel, String method) {
        sentToDart.add(channel + " " + method);
    }

    public static DartExecutor of(BinaryMessenger messenger) {
        return (DartExecutor) messenger;
    }

    /** Channels whose handler takes plain messages (a BinaryMessageHandler set by sendBinary), not method calls. */
    public final Set<String> messageChannels = new HashSet<>();

    public void register(String channel, Object handler) {
        messageChannels.remove(channel);
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void sendBinary(String channel, BinaryMessageHandler handler, TaskQueue taskQueue) {
        // Handlers run on the calling thread; the task queue is not used by the stand-in.
        register(channel, handler);
        if (handler != null) {
            messageChannels.add(channel);
        }
    }

    @Override
    public void sendMessage(String channel, BinaryMessageHandler handler) {
        sendBinary(channel, handler, null);
    }

    @Override
    public TaskQueue getMessageHandler(CredentialManagerProxy options) {
        // The argument is not used; Flutter's makeBackgroundTaskQueue takes TaskQueueOptions to
        // pick a serial or concurrent queue.
        return new TaskQueue(0);
    }

    @Override
    public void sendBuffer(String channel, ByteBuffer message) {
        sendWithReply(channel, message, null);
    }

    /** Recorded as sent to Dart ("channel N bytes"); no Dart handler answers, so the reply is null. */
    @Override
    public void sendWithReply(String channel, ByteBuffer message, BinaryReply callback) {
        sendToDart(channel, (message == null ? 0 : message.remaining()) + " bytes");
        if (callback != null) {
            mainHandler.post(() -> callback.reply(null));
        }
    }

    /**
     * Sends one method call on a named channel, as the Dart side does, and returns the reply; the reply
     * is recorded on the main looper. A channel without a handler answers not-implemented. On a message
     * channel the arguments are the message and the method is not used.
     */
    public HostReply invoke(String channel, String method, Object arguments) {
        HostReply reply = new HostReply(mainHandler);
        Object handler = handlers.get(channel);
        MethodCall call = new MethodCall(method, arguments);
        if (messageChannels.contains(channel)) {
            ((BinaryMessageHandler) handler).onMessage(arguments, reply);
        } else if (handler instanceof MethodCallHandler) {
            ((MethodCallHandler) handler).onMethodCall(call, reply);
        } else if (handler instanceof ChannelCallHandler) {
            ((ChannelCallHandler) handler).onMethodCall(call, reply);
        } else {
            reply.notImplemented();
        }
        return reply;
    }

    /** What the host side receives for one call: a value, an error, or not-implemented. */
    public static final class HostReply implements ChannelReply, Result, BinaryReply {
        private final Handler mainHandler;
        public volatile boolean answered;
        public Object value;
        public String errorCode;
        public String errorMessage;
        public Object errorDetails;
        public boolean notImplemented;

        HostReply(Handler mainHandler) {
            this.mainHandler = mainHandler;
        }

        private void deliver(Runnable record) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                record.run();
            } else {
                mainHandler.post(record);
            }
        }

        private void answer() {
            if (answered) {
                throw new IllegalStateException("Reply already submitted");
            }
            answered = true;
        }

        @Override
        public void success(Object result) {
            deliver(() -> {
                answer();
                value = result;
            });
        }

        @Override
        public void error(String code, String message, Object details) {
            deliver(() -> {
                answer();
                errorCode = code;
                errorMessage = message;
                errorDetails = details;
            });
        }

        @Override
        public void reply(Object reply) {
            success(reply);
        }

        @Override
        public void notImplemented() {
            deliver(() -> {
                answer();
                notImplemented = true;
            });
        }

        @Override
        public String toString() {
            if (!answered) {
                return "(no reply yet)";
            }
            if (notImplemented) {
                return "not implemented";
            }
            if (errorCode != null) {
                return "error " + errorCode + ": " + errorMessage;
            }
            return "value " + (value instanceof byte[] ? java.util.Arrays.toString((byte[]) value) : String.valueOf(value));
        }
    }
}
