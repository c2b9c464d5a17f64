// Stand-in for the first half of the library's ServicePair; the app only names its type.
package unnamed;

public class ServiceEntry {
}
