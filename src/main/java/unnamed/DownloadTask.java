package unnamed;

import iq.brj.brj_dart_blank.MainActivity;

/**
 * The update channel's background calls: kind 0 (status) answers the update's state; kind 1
 * (installReady) answers whether a verified package is ready and, if so, starts its install. The reply
 * is given on the main thread.
 */
public final class DownloadTask implements Runnable {
    public final GoogleSignInState store;
    public final MainActivity activity;
    public final ChannelReply reply;
    public final int kind;

    public DownloadTask(GoogleSignInState store, MainActivity activity, ChannelReply reply, int kind) {
        this.store = store;
        this.activity = activity;
        this.reply = reply;
        this.kind = kind;
    }

    @Override
    public final void run() {
        final Object answer;
        if (kind == 0) {
            answer = store.updateStatus();
        } else {
            boolean ready = store.verifiedPackage() != null;
            if (ready) store.startInstall(activity);
            answer = ready;
        }
        activity.runOnUiThread(() -> reply.success(answer));
    }
}
