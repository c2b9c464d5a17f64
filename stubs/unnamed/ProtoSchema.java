// Stand-in for protobuf-lite's Schema: writes one message's fields through a writer.
package unnamed;

public interface ProtoSchema {
    void writeTo(Object message, PlatformChannelHandler writer);
}
