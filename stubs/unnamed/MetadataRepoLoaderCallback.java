// Stand-in for AndroidX EmojiCompat.MetadataRepoLoaderCallback: told whether the metadata loaded.
package unnamed;

public abstract class MetadataRepoLoaderCallback {
    public abstract void onLoaded(Object metadataRepo);

    public abstract void onFailed(Throwable throwable);
}
