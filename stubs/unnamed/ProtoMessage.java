// Stand-in for protobuf-lite's MessageLite: a generated message that a schema writes.
package unnamed;

public interface ProtoMessage {
}
