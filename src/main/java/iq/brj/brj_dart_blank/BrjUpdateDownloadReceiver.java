/*
 * On DOWNLOAD_COMPLETE, checks that the download id matches currentDownloadId of a
 * GoogleSignInState built with 3. It then calls goAsync so the broadcast outlives onReceive, and
 * hands the store and the PendingResult to a DownloadCompletionTask on a new thread.
 */
package iq.brj.brj_dart_blank;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.GoogleSignInState;
import unnamed.ObjectUtils;
import unnamed.DownloadCompletionTask;

public final class BrjUpdateDownloadReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!ObjectUtils.areEqual(intent.getAction(), "android.intent.action.DOWNLOAD_COMPLETE")) return;

        long completedId = intent.getLongExtra("extra_download_id", -1L);
        final GoogleSignInState updateStore = new GoogleSignInState(context, 3);
        // A missing extra yields -1, so both invalid ids and downloads this store did not record
        // are ignored.
        if (completedId <= 0L || updateStore.currentDownloadId() != completedId) return;

        final BroadcastReceiver.PendingResult pendingResult = goAsync();
        new Thread(new DownloadCompletionTask(0, updateStore, pendingResult)).start();
    }
}
