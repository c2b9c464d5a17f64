// Stand-in for the first half of the library's ServicePair; the first commit only names its type.
package unnamed;

public class ServiceEntry {
}
