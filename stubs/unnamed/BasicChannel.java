// Stand-in for Flutter's BasicMessageChannel (messenger, name, codec, task queue), which the app's
// code also reads as an autofill entry (name = unique id, payload = its TextEditState). A channel
// made on a messenger is registered there by name; with no message handler of its own it
// answers every message from Dart with null, as Flutter does.
package unnamed;

public final class BasicChannel implements BinaryMessageHandler {
    public final Object messenger;
    public final Object name;
    public final Object codec;
    public final Object payload;

    public BasicChannel(Object messenger, Object name, Object codec, Object payload) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.payload = payload;
        // Flutter's BasicMessageChannel registers nothing until setMessageHandler is called; this
        // one registers itself on construction.
        if (messenger instanceof BinaryMessenger) {
            ((BinaryMessenger) messenger).sendMessage((String) name, this);
        }
    }

    @Override
    public void onMessage(Object message, BinaryReply reply) {
        reply.reply(null);
    }
}
