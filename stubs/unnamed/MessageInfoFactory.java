// Stand-in for protobuf-lite's MessageInfoFactory: says which message classes it can describe.
package unnamed;

public interface MessageInfoFactory {
    boolean isSupported(Class messageType);
}
