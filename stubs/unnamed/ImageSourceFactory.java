// Stand-in for the image picker's ImageSource companion; the first commit only makes it.
package unnamed;

public final class ImageSourceFactory {
}
