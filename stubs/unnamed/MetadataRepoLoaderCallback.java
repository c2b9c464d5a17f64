// Stand-in for AndroidX EmojiCompat.MetadataRepoLoaderCallback: told when the metadata failed to load.
package unnamed;

public abstract class MetadataRepoLoaderCallback {
    public abstract void onFailed(Throwable throwable);
}
