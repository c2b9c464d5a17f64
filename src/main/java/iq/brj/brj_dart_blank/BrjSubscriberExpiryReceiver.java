/*
 * Handles the SUBSCRIBER_EXPIRY broadcast by reading the stored account and expiry entries under
 * the ExpiryNotifier.instance lock. It sorts the entries into future, stale, already-notified and
 * due, and posts one notification for each due subscriber. Future entries and any due entries that
 * were not posted are saved back and used to set the next alarm. Posted entries are dropped and
 * their identity digests recorded, so a later run skips them. When canNotify reports false, the
 * due entries are put back and the alarm is cancelled.
 */
package iq.brj.brj_dart_blank;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ExpiryNotifier;
import unnamed.ObjectUtils;

public final class BrjSubscriberExpiryReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String accountId;
        if (!ObjectUtils.areEqual(intent.getAction(), "iq.brj.dartpreview.SUBSCRIBER_EXPIRY")) {
            return;
        }

        ExpiryNotifier expiryNotifier = ExpiryNotifier.instance;
        Context it = context.getApplicationContext();
        // Locking on the shared singleton stops this read-modify-write of the stored list from
        // interleaving with any other code that synchronizes on the same instance; without it,
        // entries could be lost or notified twice.
        synchronized (expiryNotifier) {
            accountId = it.getSharedPreferences("brj_subscriber_expiry_v1", 0).getString("account", "");
            if (accountId == null) {
                accountId = "";
            }
            // An account that fails accountPattern ends the run before any entry is read, saved or
            // rescheduled.
            if (!ExpiryNotifier.accountPattern.matches(accountId)) return;

            long now = System.currentTimeMillis();
            JSONArray entries = ExpiryNotifier.loadEntries(it);
            JSONArray kept = new JSONArray();
            JSONArray later = new JSONArray();
            ArrayList<JSONObject> toNotify = new ArrayList<JSONObject>();
            AbstractCollection<?> notifiedDigests = ExpiryNotifier.loadNotifiedDigests(it);
            for (int index = 0; index < entries.length(); ++index) {
                JSONObject entry = entries.optJSONObject(index);
                if (entry == null) {
                    continue;
                }
                // A missing or non-numeric "at" gives -1. A future entry goes into kept, which is
                // saved, and into later, which sets the alarm when nothing gets posted.
                long due = entry.optLong("at", -1L);
                if (due > now) {
                    kept.put(entry);
                    later.put(entry);
                    continue;
                }
                // Entries that expired more than a day ago are dropped without a notification.
                if (due <= 0L || now - due > 24L * 60L * 60L * 1000L) {
                    continue;
                }
                String page = entry.optString("page");
                String user = entry.optString("user");
                // The digest covers account, page, user and due time, so the same subscriber with
                // a new due time is still notified.
                if (notifiedDigests.contains(ExpiryNotifier.identityDigest(accountId, page, user, due))) {
                    continue;
                }
                // At most 20 posts per run. For example, with 25 due entries, 20 are queued and 5
                // stay in kept, so the next alarm picks them up.
                if (toNotify.size() < 20) {
                    toNotify.add(entry);
                } else {
                    kept.put(entry);
                }
            }

            // Without permission, the due entries are put back unposted and the alarm is
            // cancelled. MainActivity re-arms it on resume or after a permission result, once
            // canNotify reports true.
            if (!ExpiryNotifier.canNotify(it)) {
                Iterator<JSONObject> iterator = toNotify.iterator();
                while (iterator.hasNext()) {
                    JSONObject entry = iterator.next();
                    kept.put(entry);
                }
                ExpiryNotifier.saveEntries(it, kept);
                Object systemService = it.getSystemService("alarm");
                ((AlarmManager) systemService).cancel(ExpiryNotifier.expiryIntent(it));
                return;
            }

            // Nothing is due, so saving kept drops the stale and already-notified entries, and the
            // alarm is set from what remains.
            if (toNotify.isEmpty()) {
                ExpiryNotifier.saveEntries(it, kept);
                ExpiryNotifier.scheduleAlarms(it, kept);
                return;
            }

            Object systemService2 = it.getSystemService("notification");
            NotificationManager notificationManager = (NotificationManager) systemService2;
            NotificationChannel channel = new NotificationChannel("brj_subscription_expired_v1", "انتهاء اشتراك المشتركين", 4);
            channel.setDescription("تنبيه عند وصول اشتراك المشترك إلى تاريخ الانتهاء");
            // Creating a channel whose id already exists only updates its name and description, so
            // repeating this on every run is harmless.
            notificationManager.createNotificationChannel(channel);

            Intent openMainIntent = new Intent(it, MainActivity.class);
            openMainIntent.setFlags(603979776);
            // One PendingIntent serves every notification in the run. FLAG_UPDATE_CURRENT
            // refreshes an existing one with the same request code, and FLAG_IMMUTABLE is required
            // when targeting newer Android versions.
            PendingIntent contentIntent = PendingIntent.getActivity(it, 30873, openMainIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            ArrayList<String> newlyNotifiedDigests = new ArrayList<String>();

            Iterator<JSONObject> iterator2 = toNotify.iterator();
            while (iterator2.hasNext()) {
                JSONObject entry = iterator2.next();
                String page = entry.optString("page");
                String user2 = entry.optString("user");
                long due = entry.optLong("at");
                String subscriberName = entry.optString("name");
                String displayName = ExpiryNotifier.normalizeText(90, subscriberName);
                String board = entry.optString("board");
                String normalizedBoard = ExpiryNotifier.normalizeText(70, board);
                // An entry whose page or user fails its pattern, or whose normalized name is
                // empty, is neither posted nor kept, so it disappears from the store.
                if (ExpiryNotifier.accountPattern.matches(page)
                        && ExpiryNotifier.userPattern.matches(user2)
                        && displayName.length() != 0) {
                    String message = "تم انتهاء اشتراك " + displayName;
                    Notification notification = new Notification.Builder(it, "brj_subscription_expired_v1")
                            .setSmallIcon(android.R.drawable.ic_dialog_info)
                            .setContentTitle("انتهاء اشتراك")
                            .setContentText(message)
                            .setStyle(new Notification.BigTextStyle().bigText(normalizedBoard.length() == 0 ? message : message + " — " + normalizedBoard))
                            .setAutoCancel(true)
                            .setContentIntent(contentIntent)
                            .setWhen(due)
                            .setShowWhen(true)
                            .setCategory("reminder")
                            .build();
                    String digest = accountId + ":" + page + ":" + user2 + ":" + due;
                    // Masking with Integer.MAX_VALUE makes the id non-negative, and the same
                    // account, page, user and due time always reuse one slot. For example, a
                    // hashCode of -5 becomes 2147483643.
                    int notificationId = digest.hashCode() & Integer.MAX_VALUE;
                    try {
                        notificationManager.notify(notificationId, notification);
                        // The digest is recorded only after a successful post. Any failure returns
                        // the entry to kept, so a later alarm retries it.
                        newlyNotifiedDigests.add(ExpiryNotifier.identityDigest(accountId, page, user2, due));
                    } catch (SecurityException exception) {
                        kept.put(entry);
                    } catch (Exception exception2) {
                        kept.put(entry);
                    }
                }
            }

            // The new digests and the slimmer entry list together stop a repeat notification for
            // the posted entries.
            ExpiryNotifier.saveNotifiedDigests(it, newlyNotifiedDigests);
            ExpiryNotifier.saveEntries(it, kept);
            if (newlyNotifiedDigests.isEmpty()) {
                // Nothing was posted: the alarm waits for the entries due later, not the failed ones.
                ExpiryNotifier.scheduleAlarms(it, later);
                return;
            }
            // At least one post succeeded, so the alarm is set from kept: the future entries plus
            // due ones left by the cap or by failed posts.
            ExpiryNotifier.scheduleAlarms(it, kept);
        }
    }
}
