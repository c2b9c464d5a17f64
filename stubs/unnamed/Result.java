// Stand-in for Flutter's MethodChannel.Result under its plain name: the same reply as ChannelResult.
package unnamed;

public interface Result extends ChannelResult {
}
