// Stand-in for Flutter's TextureRegistry, as the platform views controller holds it.
package unnamed;

public interface TextureSource {
}
