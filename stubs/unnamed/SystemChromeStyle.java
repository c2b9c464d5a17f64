// Stand-in for Flutter's PlatformChannel.SystemChromeStyle (status and navigation bar style).
package unnamed;

public final class SystemChromeStyle {
}
