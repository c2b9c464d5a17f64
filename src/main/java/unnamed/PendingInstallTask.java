/*
 * Starts the pending install on the activity when the store holds a verified package.
 */
package unnamed;

import iq.brj.brj_dart_blank.MainActivity;

/**
 * Run when MainActivity is opened with brj_update_install_ready (kind 0 from onNewIntent, kind 1 from
 * onPostResume; both do the same): starts the install of the verified package, if there is one.
 */
public final class PendingInstallTask implements Runnable {
    public final GoogleSignInState store;
    public final MainActivity activity;

    public PendingInstallTask(GoogleSignInState store, MainActivity activity, int kind) {
        this.store = store;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // With no verified package nothing happens, so a repeated intent starts nothing.
        if (store.verifiedPackage() != null) store.startInstall(activity);
    }
}
