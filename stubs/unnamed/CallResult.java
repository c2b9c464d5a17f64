// Stand-in for Flutter's method-call result: the base of the reply types (ChannelResult and the rest).
package unnamed;

public interface CallResult {
}
