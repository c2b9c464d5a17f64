package unnamed;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;

/** The activity's Google sign-in state, and (same class) the update store. */
public final class GoogleSignInState {
    public final Context context;

    // Sign-in: the activity, the open channel result, its CancellationSignal and the pending service call.
    public Activity host;
    public ChannelResult pendingResult;
    public CancellationSignal cancelSignal;
    public PendingCall pendingCall;

    public GoogleSignInState(Context context, int mode) {
        this.context = context;
    }

    // Update store (mode 3): the one update download, kept in SharedPreferences so the channel, the
    // DOWNLOAD_COMPLETE receiver and a later start see the same download id, url, sha256 and versionCode.
    // Its state is "downloading" after a start, then "ready" or "failed" once the receiver checked the file.

    private SharedPreferences updatePrefs() {
        return context.getSharedPreferences("brj_update", Context.MODE_PRIVATE);
    }

    private DownloadManager downloadManager() {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public long currentDownloadId() {
        return updatePrefs().getLong("download_id", -1L);
    }

    /** Where DownloadManager writes the package of the stored versionCode. */
    public File packageFile() {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "brj_update_" + updatePrefs().getInt("version_code", 0) + ".apk");
    }

    public void markUpdate(String state) {
        updatePrefs().edit().putString("state", state).apply();
    }

    /** Replaces any earlier download by one download of url and answers its state. */
    public Map<String, Object> startDownload(String url, int versionCode, String sha256) {
        DownloadManager manager = downloadManager();
        long previous = currentDownloadId();
        if (previous >= 0L) manager.remove(previous);
        String fileName = "brj_update_" + versionCode + ".apk";
        new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName).delete();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle("\u062a\u062d\u062f\u064a\u062b \u0633\u0627\u0631\u064a\u0627")
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        long id = manager.enqueue(request);
        updatePrefs().edit()
                .putLong("download_id", id)
                .putString("url", url)
                .putString("sha256", sha256)
                .putInt("version_code", versionCode)
                .putString("state", "downloading")
                .apply();
        return updateStatus();
    }

    /** Stops and forgets the download and its file. */
    public Map<String, Object> cancel() {
        long id = currentDownloadId();
        if (id >= 0L) downloadManager().remove(id);
        packageFile().delete();
        updatePrefs().edit().clear().apply();
        return updateStatus();
    }

    /** Starts the stored download again; without one there is nothing to restart. */
    public Map<String, Object> restart() {
        SharedPreferences prefs = updatePrefs();
        String url = prefs.getString("url", null);
        String sha256 = prefs.getString("sha256", null);
        if (url == null || sha256 == null) throw new IllegalStateException();
        return startDownload(url, prefs.getInt("version_code", 0), sha256);
    }

    /** state none, downloading (with progress in percent), ready or failed, with the stored versionCode. */
    public Map<String, Object> updateStatus() {
        SharedPreferences prefs = updatePrefs();
        String state = prefs.getString("state", "none");
        Map<String, Object> status = new HashMap<>();
        if (state.equals("downloading")) {
            long downloaded = 0L;
            long total = -1L;
            state = "failed";
            try (Cursor cursor = downloadManager().query(new DownloadManager.Query().setFilterById(currentDownloadId()))) {
                if (cursor != null && cursor.moveToFirst()
                        && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_FAILED) {
                    state = "downloading";
                    downloaded = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                }
            }
            status.put("downloaded", downloaded);
            status.put("total", total);
            status.put("progress", total > 0L ? (int) (downloaded * 100L / total) : 0);
        } else if (state.equals("ready") && verifiedPackage() == null) {
            state = "failed";
        }
        status.put("state", state);
        if (!state.equals("none")) status.put("versionCode", prefs.getInt("version_code", 0));
        return status;
    }

    /** Whether file's SHA-256 is the stored sha256; a missing or unreadable file does not match. */
    public boolean matchesStoredSha256(File file) {
        String expected = updatePrefs().getString("sha256", null);
        if (expected == null) return false;
        try (InputStream input = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[65536];
            int read;
            while ((read = input.read(buffer)) >= 0) digest.update(buffer, 0, read);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) hex.append(String.format("%02x", b & 0xff));
            return hex.toString().equalsIgnoreCase(expected.trim());
        } catch (Exception e) {
            return false;
        }
    }

    /** The package marked ready whose file still has the stored sha256; null otherwise. */
    public File verifiedPackage() {
        if (!"ready".equals(updatePrefs().getString("state", null))) return null;
        File file = packageFile();
        return matchesStoredSha256(file) ? file : null;
    }

    /**
     * The system installer for the completed download (DownloadManager's own content uri, which the
     * installer may read), or the screen that lets this app install packages when it may not yet.
     */
    public void startInstall(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 26 && !activity.getPackageManager().canRequestPackageInstalls()) {
            intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
        } else {
            Uri uri = downloadManager().getUriForDownloadedFile(currentDownloadId());
            if (uri == null) return;
            intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.runOnUiThread(() -> activity.startActivity(intent));
    }
}
