// Stand-in for the library value ValueHolder holds; the first commit only names its type.
package unnamed;

public class Payload {
}
