// Stand-in for kotlinx BufferedChannel's close-handler symbols (Symbol is PluginHandler kind 22, whose
// toString is "<name>"): the slot's value after a close with no handler, and after a handler ran.
package unnamed;

public final class ChannelSymbols {
    public static final PluginHandler handlerClosed = new PluginHandler(22, "CLOSE_HANDLER_CLOSED");
    public static final PluginHandler handlerInvoked = new PluginHandler(22, "CLOSE_HANDLER_INVOKED");
}
