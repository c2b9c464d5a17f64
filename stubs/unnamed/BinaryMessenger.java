// Stand-in for Flutter's BinaryMessenger: what a channel is registered on. The method names are the ones
// the app's code gives them (PluginHandler overrides them).
package unnamed;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    /** Sets (or with null removes) the handler of messages from Dart on a channel; Flutter's setMessageHandler. */
    void sendBinary(String channel, BinaryMessageHandler handler, TaskQueue taskQueue);

    /** sendBinary without a task queue. */
    void sendMessage(String channel, BinaryMessageHandler handler);

    /** Makes a task queue for handlers; Flutter's makeBackgroundTaskQueue. */
    TaskQueue getMessageHandler(CredentialManagerProxy options);

    /** Sends a message to Dart on a channel, without a reply. */
    void sendBuffer(String channel, ByteBuffer message);

    /** Sends a message to Dart on a channel; callback (may be null) gets Dart's reply. */
    void sendWithReply(String channel, ByteBuffer message, BinaryReply callback);
}
