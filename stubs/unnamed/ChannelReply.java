// Stand-in for Flutter's method-call result under another name: the same reply as ChannelResult.
package unnamed;

public interface ChannelReply extends ChannelResult {
}
