// Stand-in for Flutter's platform views channel, as the platform views controller holds it.
package unnamed;

public class PlatformChannel {
}
