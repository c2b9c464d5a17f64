// Stand-in for the image picker's ImageSource companion: the source for a raw code.
package unnamed;

public final class ImageSourceFactory {
    public ImageSource ofRaw(int raw) {
        for (ImageSource source : ImageSource.values()) {
            if (source.code == raw) {
                return source;
            }
        }
        return null;
    }
}
