// Stand-in for Flutter's SensitiveContentChannel.SensitiveContentMethodHandler.
package unnamed;

public interface SensitiveContentHandler {
    int getContentSensitivity();

    void setContentSensitivity(int sensitivity);
}
