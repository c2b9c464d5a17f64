// Stand-in for AndroidX's EmojiCompat singleton as the emoji helpers use it: its init-callback list
// under a read/write lock and its load state. It is made on first use (the app's startup initializer
// makes it in the real library) and has no emoji metadata, so its load state stays DEFAULT and process
// leaves text unchanged.
package unnamed;

import java.util.HashSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class EmojiCompat {
    public static final int LOAD_STATE_SUCCEEDED = 1;
    public static final int LOAD_STATE_DEFAULT = 3;
    private static EmojiCompat instance;

    public final ReentrantReadWriteLock initLock = new ReentrantReadWriteLock();
    public final HashSet<Object> initCallbacks = new HashSet<>();
    public int loadState = LOAD_STATE_DEFAULT;

    public static synchronized EmojiCompat get() {
        if (instance == null) {
            instance = new EmojiCompat();
        }
        return instance;
    }

    public int getLoadState() {
        initLock.readLock().lock();
        try {
            return loadState;
        } finally {
            initLock.readLock().unlock();
        }
    }

    /**
     * Returns text unchanged for every load state, unlike EmojiCompat, whose process throws
     * IllegalStateException until the metadata has loaded.
     */
    public CharSequence process(CharSequence text) {
        return text;
    }
}
