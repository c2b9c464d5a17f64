/*
 * Exercises the "iq.brj/update" channel from the activity's messenger while Robolectric's
 * DownloadManager shadow records requests, and the test itself acts as the download manager by
 * writing the package file and broadcasting completion. Persisted state (current download id,
 * package file, update status) is read back through a GoogleSignInState built on the application
 * with 3. Replies and receiver work may finish later, so call(), complete() and nextStarted() poll
 * or wait before returning. The tests expect a completed file to match the sha256 given to
 * download before the update counts as ready, notifies or opens the installer.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import iq.brj.brj_dart_blank.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Any bytes serve as the package; what matters is that their SHA-256, from sha(), is what
     * download is given.
     */
    private static final byte[] APK = "signed package bytes".getBytes();
    private Application app;
    private MainActivity activity;
    private ShadowDownloadManager downloads;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        downloads = shadowOf(manager);
        // the shadow numbers downloads from 0, a device from 1 (the receiver ignores ids <= 0)
        manager.remove(manager.enqueue(new DownloadManager.Request(Uri.parse("https://updates.test/x"))));
    }

    private DartExecutor.HostReply call(String method, Object args) throws Exception {
        DartExecutor.HostReply reply = activity.messenger.invoke("iq.brj/update", method, args);
        // Up to 300 rounds 10 ms apart, about 3 s, idling the main looper each time; an unanswered
        // reply is still returned, so a timeout shows as a failed assertion.
        for (int i = 0; i < 300 && !reply.answered; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return reply;
    }

    private static Map<String, Object> args(String sha256) {
        Map<String, Object> args = new HashMap<>();
        args.put("url", "https://updates.test/app.apk");
        args.put("sha256", sha256);
        args.put("versionCode", 7);
        return args;
    }

    private static String sha(byte[] data) throws Exception {
        // Lower-case hex, the form passed as the sha256 argument.
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
    }

    private GoogleSignInState store() {
        // A new instance per call; tests read ids, the package file and status through it after
        // each step.
        return new GoogleSignInState(app, 3);
    }

    private ShadowDownloadManager.ShadowRequest request(long id) {
        // Only for ids still enqueued: after a remove, getRequest gives null.
        return Shadow.extract(downloads.getRequest(id));
    }

    /** DownloadManager's part: writes the file, marks the download done and broadcasts its completion. */
    private BroadcastReceiver.PendingResult complete(long id, byte[] content) throws Exception {
        File file = store().packageFile();
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        // The status is set only if the request still exists, so a completion for an unknown id
        // still broadcasts.
        if (downloads.getRequest(id) != null) request(id).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        app.sendBroadcast(done);
        // Idling delivers the broadcast; whether the receiver then went async tells if it started
        // its background task.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBroadcastReceiver receiver = shadowOf(shadowOf(app).getReceiversForIntent(done).get(0));
        if (!receiver.wentAsync()) return null;
        BroadcastReceiver.PendingResult result = receiver.getOriginalPendingResult();
        ((ShadowBroadcastPendingResult) Shadow.extract(result)).getFuture().get(5, TimeUnit.SECONDS);
        return result;
    }

    private Intent nextStarted() throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Permission requests are skipped because starting a download also asks for
            // notification permission; null after about 3 s with no other activity.
            if (next != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) return next;
            Thread.sleep(10);
        }
        return null;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static void assertInstaller(Intent intent, long id) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The installer opens the download's content URI, whose id ties it to the completed
        // download.
        assertEquals("content://downloads/all_downloads/" + id, intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void versionCodeAndNameAnswerTheInstalledPackage() throws Exception {
        // versionCode is answered as a Long, so the expected value must be 1L, not 1.
        assertEquals(1L, call("versionCode", null).value);
        assertEquals("1.0", call("versionName", null).value);
    }

    @Test
    public void downloadStartsOneDownloadAndKeepsItInTheStore() throws Exception {
        // A blank sha256 is rejected with INPUT before any request is enqueued.
        assertEquals("INPUT", call("download", args(" ")).errorCode);
        assertEquals(0, downloads.getRequestCount());
        Map<?, ?> state = (Map<?, ?>) call("download", args("ab12")).value;
        assertEquals("downloading", state.get("state"));
        assertEquals(1, downloads.getRequestCount());
        long id = store().currentDownloadId();
        assertEquals("https://updates.test/app.apk", request(id).getUri().toString());
        // Starting a download also requests notification permission.
        assertArrayEquals(new String[] {"android.permission.POST_NOTIFICATIONS"},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void statusAndInstallReadyFollowTheDownload() throws Exception {
        assertEquals("none", ((Map<?, ?>) call("status", null).value).get("state"));
        call("download", args(sha(APK)));
        assertEquals(0, ((Map<?, ?>) call("status", null).value).get("progress"));
        // Until the file is verified, installReady answers false.
        assertEquals(false, call("installReady", null).value);
        long id = store().currentDownloadId();
        complete(id, APK);
        assertEquals("ready", ((Map<?, ?>) call("status", null).value).get("state"));
        // Once install permission is granted, installReady answers true and also starts the
        // installer for the completed id.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(true, call("installReady", null).value);
        assertInstaller(nextStarted(), id);
    }

    @Test
    public void cancelForgetsAndRestartStartsTheStoredDownloadAgain() throws Exception {
        // With nothing stored, restart fails with RESTART.
        assertEquals("RESTART", call("restartDownload", null).errorCode);
        call("download", args("ab12"));
        long first = store().currentDownloadId();
        call("restartDownload", null);
        long second = store().currentDownloadId();
        // Restart removes the old request and enqueues a new one for the stored URL, so the id
        // changes.
        assertNotEquals(first, second);
        assertNull(downloads.getRequest(first));
        assertEquals("https://updates.test/app.apk", request(second).getUri().toString());
        // Cancel removes the request and resets the stored id to -1.
        assertEquals("none", ((Map<?, ?>) call("cancelDownload", null).value).get("state"));
        assertEquals(0, downloads.getRequestCount());
        assertEquals(-1L, store().currentDownloadId());
    }

    @Test
    public void completedDownloadWithTheStoredHashIsReadyAndNotified() throws Exception {
        call("download", args(sha(APK)));
        BroadcastReceiver.PendingResult finished = complete(store().currentDownloadId(), APK);
        // Non-null means the receiver went async and ran its check.
        assertNotNull(finished);
        assertNotNull(store().verifiedPackage());
        // Tapping the notification is expected to reopen MainActivity with
        // brj_update_install_ready set, the flag the last test sends by hand.
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("brj_update_install_ready", false));
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void verificationRejectsOtherFilesAndIgnoresOtherDownloads() throws Exception {
        call("download", args(sha(APK)));
        long id = store().currentDownloadId();
        // another download id: no task runs, the file is left and the update stays downloading
        assertNull(complete(id + 100, APK));
        assertTrue(store().packageFile().exists());
        assertEquals("downloading", store().updateStatus().get("state"));
        // a file with another hash is deleted and the update fails, without a notification
        assertNotNull(complete(id, "tampered".getBytes()));
        assertFalse(store().packageFile().exists());
        assertEquals("failed", store().updateStatus().get("state"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void openingWithInstallReadyStartsTheInstallerOrItsPermissionScreen() throws Exception {
        call("download", args(sha(APK)));
        long id = store().currentDownloadId();
        complete(id, APK);
        // Without install permission the flag leads to the unknown-sources settings screen for
        // this package; after granting, a fresh launch with the flag opens the installer.
        activity.onNewIntent(new Intent(app, MainActivity.class).putExtra("brj_update_install_ready", true));
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("brj_update_install_ready", true)).setup().get();
        assertInstaller(nextStarted(), id);
    }
}
