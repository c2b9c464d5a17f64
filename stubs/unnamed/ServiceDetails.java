// Stand-in for the second half of the library's ServicePair; the app only names its type.
package unnamed;

public class ServiceDetails {
}
