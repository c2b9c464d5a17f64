// Stand-in for Flutter's StandardMethodCodec: the engine stand-in passes values as they are, so the
// codec only names the encoding a channel asks for.
package unnamed;

public final class StandardCodec {
    public static final StandardCodec instance = new StandardCodec();

    private StandardCodec() {
    }
}
