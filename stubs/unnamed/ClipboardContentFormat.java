// Stand-in for Flutter's PlatformChannel.ClipboardContentFormat.
package unnamed;

public enum ClipboardContentFormat {
    PLAIN_TEXT
}
