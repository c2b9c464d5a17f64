// Stand-in for Flutter's JSON message codec: the engine stand-in passes values as they are, so the
// codec only names the encoding a channel asks for.
package unnamed;

public final class JsonCodec {
    public static final JsonCodec instance = new JsonCodec();

    private JsonCodec() {
    }
}
