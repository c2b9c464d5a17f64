// Stand-in for Flutter's reply to one channel message (BinaryReply / BasicMessageChannel.Reply).
package unnamed;

public interface BinaryReply {
    void reply(Object reply);
}
