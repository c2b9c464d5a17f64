// Stand-in for EmojiCompatInitializer.BackgroundDefaultLoader's doLoad task (kind 0, the only kind the
// code makes): the default config needs a system emoji font provider; without one the load fails with
// emoji2's message. Either way the one-thread executor is shut down afterwards.
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ThreadPoolExecutor;

public final class EmojiLoadTask implements Runnable {
    public final PlatformChannelHandler loader;
    public final MetadataRepoLoaderCallback callback;
    public final ThreadPoolExecutor executor;
    public final int kind;

    public EmojiLoadTask(PlatformChannelHandler loader, MetadataRepoLoaderCallback callback, ThreadPoolExecutor executor, int kind) {
        this.loader = loader;
        this.callback = callback;
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            Context context = (Context) loader.target;
            Intent query = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
            if (context.getPackageManager().queryIntentContentProviders(query, 0).isEmpty()) {
                callback.onFailed(new RuntimeException("EmojiCompat font provider not available on this device."));
            } else {
                // Downloading a font from a provider is beyond this stand-in.
                callback.onFailed(new RuntimeException("EmojiCompat font loading is not available here."));
            }
        } catch (Throwable t) {
            callback.onFailed(t);
        } finally {
            executor.shutdown();
        }
    }
}
