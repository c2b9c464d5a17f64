// Stand-in for AndroidX EmojiCompat.MetadataRepoLoader: loads the emoji metadata and reports to the
// callback.
package unnamed;

public interface MetadataRepoLoader {
    void load(MetadataRepoLoaderCallback callback);
}
