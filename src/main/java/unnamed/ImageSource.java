package unnamed;

public enum ImageSource {
    CAMERA(0),
    GALLERY(1);

    public static final ImageSourceFactory companion = new ImageSourceFactory();
    public final int code;

    ImageSource(int code) {
        this.code = code;
    }
}
