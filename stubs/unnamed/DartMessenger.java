// Stand-in for Flutter's DartMessenger: the engine's message side. Here it works on the engine
// stand-in's messenger (DartExecutor), which keeps the handlers and stands for the Dart side.
package unnamed;

import java.nio.ByteBuffer;

public final class DartMessenger {
    public final DartExecutor executor;

    public DartMessenger(DartExecutor executor) {
        this.executor = executor;
    }

    public void setMessageHandler(String channel, BinaryMessageHandler handler, TaskQueue taskQueue) {
        executor.sendBinary(channel, handler, taskQueue);
    }

    public TaskQueue makeTaskQueue(CredentialManagerProxy options) {
        return executor.getMessageHandler(options);
    }

    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        executor.sendWithReply(channel, message, callback);
    }
}
