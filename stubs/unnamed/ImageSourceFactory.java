// Stand-in for the image picker's ImageSource companion; the app only makes it.
package unnamed;

public final class ImageSourceFactory {
}
