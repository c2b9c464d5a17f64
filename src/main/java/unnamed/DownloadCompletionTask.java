package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.File;

import iq.brj.brj_dart_blank.MainActivity;

/**
 * Run by BrjUpdateDownloadReceiver for the stored download: a file with the stored SHA-256 makes the
 * update ready and posts a notification that opens MainActivity with brj_update_install_ready; any
 * other file is deleted and the update fails. The broadcast's pending result is always finished.
 */
public final class DownloadCompletionTask implements Runnable {
    public final GoogleSignInState store;
    public final BroadcastReceiver.PendingResult pendingResult;

    public DownloadCompletionTask(int kind, GoogleSignInState store, BroadcastReceiver.PendingResult pendingResult) {
        this.store = store;
        this.pendingResult = pendingResult;
    }

    @Override
    public final void run() {
        try {
            File file = store.packageFile();
            if (!store.matchesStoredSha256(file)) {
                file.delete();
                store.markUpdate("failed");
                return;
            }
            store.markUpdate("ready");
            notifyReady(store.context);
        } finally {
            pendingResult.finish();
        }
    }

    private static void notifyReady(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = new Intent(context, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("brj_update_install_ready", true);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 2913, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("brj_update_v1", "\u062a\u062d\u062f\u064a\u062b\u0627\u062a \u0627\u0644\u062a\u0637\u0628\u064a\u0642", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, "brj_update_v1");
        } else {
            builder = new Notification.Builder(context);
        }
        Notification notification = builder
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle("\u0627\u0644\u062a\u062d\u062f\u064a\u062b \u062c\u0627\u0647\u0632 \u0644\u0644\u062a\u062b\u0628\u064a\u062a")
                .setContentText("\u0627\u0636\u063a\u0637 \u0644\u062a\u062b\u0628\u064a\u062a \u0627\u0644\u0625\u0635\u062f\u0627\u0631 \u0627\u0644\u062c\u062f\u064a\u062f")
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build();
        manager.notify(2913, notification);
    }
}
