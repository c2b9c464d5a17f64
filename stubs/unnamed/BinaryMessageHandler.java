// Stand-in for Flutter's message handler of a channel (BinaryMessageHandler / BasicMessageChannel's
// MessageHandler): the engine stand-in passes the message as it is, not encoded.
package unnamed;

public interface BinaryMessageHandler {
    void onMessage(Object message, BinaryReply reply);
}
