// Stand-in for Flutter's PlatformViewRegistry, as the platform views controller holds it.
package unnamed;

public class ViewRegistry {
}
