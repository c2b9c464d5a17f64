/*
 * Robolectric tests for the method channels MainActivity exposes for expiry alarms, local
 * notifications and notification routes, plus direct tests of ExpiryNotifier's entry storage,
 * notified-digest history and account switching. `call` sends a method through the activity's
 * messenger, drains the main looper and returns the error code if one was set, otherwise the
 * value. Outcomes are read from the shadow AlarmManager and NotificationManager, and `fire` stands
 * in for the alarm going off. Notification permission must be granted with `grant` before anything
 * is posted.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import iq.brj.brj_dart_blank.BrjSubscriberExpiryBootReceiver;
import iq.brj.brj_dart_blank.BrjSubscriberExpiryReceiver;
import iq.brj.brj_dart_blank.MainActivity;

import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
    /**
     * Account and page ids are 32 lowercase hex characters; the uppercased A and the single letter
     * "P" are rejected below.
     */
    static final String A = "0123456789abcdef0123456789abcdef", B = "fedcba9876543210fedcba9876543210";
    static final String P = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa", Q = "bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb";
    static final String EXPIRY = "iq.brj/subscriber_expiry";
    /**
     * One hour in milliseconds, used for due times relative to now.
     */
    static final long H = 3600_000L;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shared notifier instance; its state persists in the app's storage, so each test sets up
     * what it needs first.
     */
    final ExpiryNotifier en = ExpiryNotifier.instance;
    ActivityController<MainActivity> controller;

    /**
     * kv holds alternating keys and values, so an odd count would run past the array's end. Idling
     * lets the reply posted to the looper arrive before the result is read.
     */
    Object call(String channel, String method, Object... kv) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) args.put((String) kv[i], kv[i + 1]);
        DartExecutor.HostReply r = controller.get().messenger.invoke(channel, method, args);
        shadowOf(Looper.getMainLooper()).idle();
        return r.errorCode != null ? r.errorCode : r.value;
    }

    void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Map.of rejects nulls, so every field here must be non-null; the board is always "B1".
     */
    static Map<String, Object> entry(String page, String user, String name, long at) {
        return Map.of("page", page, "user", user, "name", name, "board", "B1", "at", at);
    }

    void start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    ShadowNotificationManager notes() {
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    /**
     * Calls the alarm receiver directly, without waiting for a scheduled alarm.
     */
    void fire() {
        new BrjSubscriberExpiryReceiver().onReceive(app, new Intent("iq.brj.dartpreview.SUBSCRIBER_EXPIRY"));
    }

    @Test
    public void expiryChannelSchedulesTheEarliestEntry() {
        start(null);
        // Before permission is granted the call returns false and asks for it with request code
        // 30914.
        assertEquals(false, call(EXPIRY, "permission"));
        assertEquals(30914, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        grant();
        // On fresh state, the first ensureAccount for A returns false.
        assertEquals(false, call(EXPIRY, "ensureAccount", "account", A));
        long now = System.currentTimeMillis();
        // Of three entries, the one on unverified page Q is dropped, so 2 are scheduled and the
        // alarm is set for the earliest, now + H.
        List<Object> es = List.of(entry(P, "u1", "Ali", now + 2 * H), entry(P, "u2", "Omar", now + H), entry(Q, "u3", "Zaid", now + H));
        assertEquals(Map.of("scheduled", 2),
            call(EXPIRY, "sync", "account", A, "entries", es, "verified_pages", List.of(P), "replace_all", true));
        assertEquals(now + H, alarms().peekNextScheduledAlarm().triggerAtTime);
        assertEquals(Map.of("enabled", true, "scheduled", 2), call(EXPIRY, "status"));
        // A sync without verified_pages and replace_all is rejected with an error code.
        assertEquals("INVALID_SCHEDULE", call(EXPIRY, "sync", "account", A, "entries", es));
        assertEquals(true, call(EXPIRY, "openSettings"));
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(controller.get()).getNextStartedActivity().getAction());
        // clear returns null, cancels the alarm and empties the schedule, while notifications stay
        // enabled.
        assertNull(call(EXPIRY, "clear"));
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(Map.of("enabled", true, "scheduled", 0), call(EXPIRY, "status"));
    }

    @Test
    public void alarmPostsDueEntriesOnceAndIsSetAgain() {
        start(null);
        grant();
        long now = System.currentTimeMillis();
        call(EXPIRY, "sync", "account", A, "verified_pages", List.of(P), "replace_all", true,
            "entries", List.of(entry(P, "u1", "Ali", now - H), entry(P, "u2", "Omar", now + H)));
        // Firing posts only the entry that is already due (now - H) and sets the alarm again for
        // the one at now + H.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notes().size());
        assertEquals("تم انتهاء اشتراك Ali", notes().getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(now + H, alarms().peekNextScheduledAlarm().triggerAtTime);
        // The posted entry is in the notified history: syncing it again leaves it out.
        assertEquals(Map.of("scheduled", 1), call(EXPIRY, "sync", "account", A, "verified_pages", List.of(P),
            "entries", List.of(entry(P, "u1", "Ali", now - H), entry(P, "u2", "Omar", now + H))));

        AlarmManager am = app.getSystemService(AlarmManager.class);
        // After each cancel, three paths must set the alarm again: the boot receiver, an activity
        // resume, and a permission result with request code 31502.
        am.cancel(ExpiryNotifier.expiryIntent(app));
        new BrjSubscriberExpiryBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(alarms().peekNextScheduledAlarm());
        am.cancel(ExpiryNotifier.expiryIntent(app));
        controller.pause().resume();
        assertNotNull(alarms().peekNextScheduledAlarm());
        am.cancel(ExpiryNotifier.expiryIntent(app));
        controller.get().onRequestPermissionsResult(31502, new String[0], new int[0]);
        assertNotNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void localNotificationsOpenTheAppOnTheirRoute() {
        start(null);
        grant();
        String ch = "iq.brj/notifications", msg = "00112233445566778899aabbccddeeff";
        // The notification's tap intent opens MainActivity and carries the route "announcements"
        // and the account.
        assertEquals(true, call(ch, "notify", "id", 7, "title", "T", "body", "Hello", "account", A));
        Intent tap = shadowOf(notes().getNotification(7).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("announcements", tap.getStringExtra("brj_notification_route"));
        assertEquals(A, tap.getStringExtra("brj_notification_account"));
        assertEquals(true, call(ch, "notifySupport", "messageId", msg, "body", "hi", "account", A));
        // Replacing '0' with '1' makes another valid message id, so the market notification gets
        // its own id instead of replacing the support one.
        assertEquals(true, call(ch, "notifyMarket", "messageId", msg.replace('0', '1'), "account", A));
        // The support id is the message id's hash with its sign bit cleared and a floor of 1; a
        // hash of 0 would give id 1.
        int support = Math.max(1, msg.hashCode() & Integer.MAX_VALUE);
        assertEquals("support", shadowOf(notes().getNotification(support).contentIntent).getSavedIntent().getStringExtra("brj_notification_route"));
        // "ABC" is not a valid message id, so nothing is posted and the count stays at 3.
        assertEquals(false, call(ch, "notifySupport", "messageId", "ABC", "body", "hi"));
        assertEquals(3, notes().size());
        notes().setNotificationsEnabled(false);
        assertEquals(false, call(ch, "notify", "id", 8, "title", "T", "body", "x"));
        notes().setNotificationsEnabled(true);
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With permission denied the call returns false, asks again with request code 31502, and
        // posts nothing.
        assertEquals(false, call(ch, "notify", "id", 9, "title", "T", "body", "x"));
        assertEquals(31502, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        assertEquals(3, notes().size());
    }

    @Test
    public void notificationRouteIsHandedOverOnce() {
        start(new Intent(app, MainActivity.class).putExtra("brj_notification_route", "support").putExtra("brj_notification_account", A));
        // The route from the launch intent is handed over once; a second consume yields null.
        assertEquals(Map.of("route", "support", "account", A), call("iq.brj/notification_route", "consume"));
        assertNull(call("iq.brj/notification_route", "consume"));
        // The new intent's account is uppercased: Dart is told the route changed, yet consume
        // still yields null.
        controller.newIntent(new Intent().putExtra("brj_notification_route", "market").putExtra("brj_notification_account", A.toUpperCase()));
        assertTrue(controller.get().messenger.sentToDart.contains("iq.brj/notification_route changed"));
        assertNull(call("iq.brj/notification_route", "consume"));
    }

    @Test
    public void syncKeepsVerifiedTimelyUnnotifiedEntries() throws Exception {
        long now = System.currentTimeMillis();
        // Marks (A, P, "done", now + H) as already notified, so that entry is dropped below.
        ExpiryNotifier.saveNotifiedDigests(app, new ArrayList<>(List.of(ExpiryNotifier.identityDigest(A, P, "done", now + H))));
        // Only the first "ok" entry survives: its duplicate, the unverified page Q, the entry 25
        // hours past due, the already notified "done", the user with a space and the blank name
        // are all dropped.
        assertEquals(1, en.recordExpiries(app, A, List.of(
            entry(P, "ok", "Ali", now + H),
            entry(P, "ok", "Ali", now + H),
            entry(Q, "unverified", "X", now + H),
            entry(P, "late", "X", now - 25 * H),
            entry(P, "done", "X", now + H),
            entry(P, "bad user", "X", now + H),
            entry(P, "noname", "  ", now + H)), List.of(P), true));
        // Without replace_all, stored entries of pages this sync does not cover stay.
        assertEquals(2, en.recordExpiries(app, A, List.of(entry(Q, "q", "Q", now + 2 * H)), List.of(Q), false));
        // Syncing P with no entries and no replace_all removes only P's entries, so the Q entry
        // remains: 1.
        assertEquals(1, en.recordExpiries(app, A, List.of(), List.of(P), false));
        // replace_all with nothing leaves no entries, so the alarm is cancelled.
        assertEquals(0, en.recordExpiries(app, A, List.of(), List.of(), true));
        assertNull(alarms().peekNextScheduledAlarm());
        assertThrows(IllegalArgumentException.class, () -> en.recordExpiries(app, A, List.of(), List.of("P"), true));
    }

    @Test
    public void receiverPostsAtMost20AndSkipsLateOrNotifiedEntries() throws Exception {
        grant();
        long now = System.currentTimeMillis();
        // Starts from empty stored entries before writing the raw JSON array directly.
        en.recordExpiries(app, A, List.of(), List.of(), true);
        JSONArray stored = new JSONArray();
        for (int i = 0; i < 22; i++) stored.put(new JSONObject(entry(P, "u" + i, "N" + i, now - H - i)));
        stored.put(new JSONObject(entry(P, "late", "L", now - 25 * H)));
        stored.put(new JSONObject(entry(P, "done", "D", now - H)));
        stored.put(new JSONObject(entry(P, "future", "F", now + H)));
        ExpiryNotifier.saveNotifiedDigests(app, new ArrayList<>(List.of(ExpiryNotifier.identityDigest(A, P, "done", now - H))));
        ExpiryNotifier.saveEntries(app, stored);
        // At most 20 are posted per firing; the 2 remaining due entries and the future one are
        // kept (3), while the late and already notified entries are dropped. The alarm comes back
        // before now + H for the due leftovers.
        fire();
        assertEquals(20, notes().size());
        assertEquals(3, ExpiryNotifier.loadEntries(app).length());
        assertTrue(alarms().peekNextScheduledAlarm().triggerAtTime < now + H);
        // The second firing posts the last 2 due entries, leaving only the future one.
        fire();
        assertEquals(22, notes().size());
        assertEquals(1, ExpiryNotifier.loadEntries(app).length());
        // With notifications off, due entries are kept and the alarm is cancelled.
        stored.put(new JSONObject(entry(P, "off", "O", now - H)));
        // The resaved array still holds the 22 posted entries; their digests keep them from being
        // posted or kept again, so only "off" and "future" remain.
        ExpiryNotifier.saveEntries(app, stored);
        notes().setNotificationsEnabled(false);
        fire();
        assertEquals(22, notes().size());
        assertEquals(2, ExpiryNotifier.loadEntries(app).length());
        assertNull(alarms().peekNextScheduledAlarm());
        // When no due entry can be posted, the alarm still waits for the entries due later.
        notes().setNotificationsEnabled(true);
        // "bad user" is not posted, yet the alarm is still set for "future" at now + H.
        ExpiryNotifier.saveEntries(app, new JSONArray().put(new JSONObject(entry(P, "bad user", "X", now - H)))
            .put(new JSONObject(entry(P, "future", "F", now + H))));
        fire();
        assertEquals(22, notes().size());
        assertEquals(now + H, alarms().peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void switchingAccountClearsTheOtherAccountsState() throws Exception {
        long now = System.currentTimeMillis();
        // Returns false on fresh state and when the stored account is already A.
        assertFalse(en.switchAccount(app, A));
        en.recordExpiries(app, A, List.of(entry(P, "u", "N", now + H)), List.of(P), true);
        ExpiryNotifier.saveNotifiedDigests(app, new ArrayList<>(List.of(ExpiryNotifier.identityDigest(A, P, "x", now))));
        assertFalse(en.switchAccount(app, A));
        assertEquals(1, ExpiryNotifier.loadEntries(app).length());
        // A merge for another account drops the stored account's entries.
        assertEquals(1, en.recordExpiries(app, B, List.of(entry(Q, "v", "M", now + H)), List.of(Q), false));
        // Switching back to A reports a change and clears the stored entries, the notified digests
        // and the alarm.
        assertTrue(en.switchAccount(app, A));
        assertEquals(0, ExpiryNotifier.loadEntries(app).length());
        assertTrue(ExpiryNotifier.loadNotifiedDigests(app).isEmpty());
        assertNull(alarms().peekNextScheduledAlarm());
        assertThrows(IllegalArgumentException.class, () -> en.switchAccount(app, A.toUpperCase()));
    }
}
