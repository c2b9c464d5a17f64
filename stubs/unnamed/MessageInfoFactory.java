// Stand-in for protobuf-lite's MessageInfoFactory: a describer of message classes (nothing here asks it).
package unnamed;

public interface MessageInfoFactory {
}
