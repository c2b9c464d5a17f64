// Stand-in for a plugin's pending method call: the channel result it answers later.
package unnamed;

public final class PendingCall {
    public ChannelResult result;

    /** Answers the call with an error carrying the exception's message. */
    public void fail(Exception e) {
        result.error("error", e.getMessage(), null);
    }
}
