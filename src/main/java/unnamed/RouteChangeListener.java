/*
 * Forwards route-change notices to Dart through the given messenger and channel.
 */
package unnamed;

/** The route channel's sending side: tells the Dart side, on that channel, that the route changed. */
public final class RouteChangeListener {
    public final BinaryMessenger messenger;
    public final String channel;

    public RouteChangeListener(BinaryMessenger messenger, String channel) {
        this.messenger = messenger;
        this.channel = channel;
    }

    /** Sends the method (MainActivity sends "changed") to Dart on the channel; no arguments or reply are used. */
    public void onChanged(String method, Object arguments, Object callback) {
        // Each call goes through DartExecutor.of(messenger), and only the channel and the method
        // name are passed on.
        DartExecutor.of(messenger).sendToDart(channel, method);
    }
}
