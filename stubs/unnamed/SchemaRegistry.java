// Stand-in for protobuf-lite's Protobuf registry: the one instance the schema factory is reached from.
package unnamed;

public final class SchemaRegistry {
    public static final SchemaRegistry instance = new SchemaRegistry();
}
