// Stand-in for Flutter's SpellCheckChannel.SpellCheckMethodHandler.
package unnamed;

public interface SpellCheckHandler {
    void initiateSpellCheck(String locale, String text, ChannelResult result);
}
