// Stand-in for the library task ByteStream.postMainTask posts to the main thread. It is made with no
// arguments and the app gives it no state, so running it has nothing to act on.
package unnamed;

public final class MainThreadTask implements Runnable {
    @Override
    public void run() {
    }
}
