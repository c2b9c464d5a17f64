// Stand-in for the library value ValueHolder holds; the app only names its type.
package unnamed;

public class Payload {
}
