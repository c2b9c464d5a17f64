package unnamed;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import iq.brj.brj_dart_blank.BrjSubscriberExpiryReceiver;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExpiryNotifier {
    private static final String PREFS = "brj_subscriber_expiry_v1";
    private static final String CHANNEL_ID = "brj_subscription_expired_v1";

    public static final PatternMatcher accountPattern = new PatternMatcher("^[a-f0-9]{32}$");
    public static final PatternMatcher userPattern = new PatternMatcher("^[A-Za-z0-9_.-]{1,80}$");

    public synchronized boolean switchAccount(Context c, String account) {
        if (!accountPattern.matches(account)) throw new IllegalArgumentException("Invalid account");
        SharedPreferences p = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String existing = p.getString("account", "");
        if ((existing == null ? "" : existing).length() > 0 && !existing.equals(account)) {
            clearState(c);
            return true;
        }
        return false;
    }

    public synchronized void clearState(Context c) {
        ((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).cancel(expiryIntent(c));
        c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .remove("account").remove("entries").remove("notified_identity_digests").commit();
    }

    public synchronized void rescheduleAlarms(Context c) {
        String account = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("account", "");
        if (!accountPattern.matches(account == null ? "" : account)) return;
        scheduleAlarms(c, loadEntries(c));
    }

    public synchronized int recordExpiries(
        Context c,
        String account,
        List subscribers,
        List verifiedPages,
        boolean replace
    ) throws JSONException {
        if (!accountPattern.matches(account)) throw new IllegalArgumentException("Invalid account");
        if (subscribers.size() > 2500) throw new IllegalArgumentException("Too many subscribers");
        if (verifiedPages.size() > 2500) throw new IllegalArgumentException("Invalid verified pages");
        for (Object o : verifiedPages) if (!accountPattern.matches((String) o)) throw new IllegalArgumentException("Invalid verified pages");

        Set verified = CollectionUtils.toSet(verifiedPages);
        long now = System.currentTimeMillis();
        long maxAt = now + 1098L * 24L * 60L * 60L * 1000L;
        Set seen = new HashSet();
        Set notifiedDigests = loadNotifiedDigests(c);
        List next = new ArrayList();

        for (Object o : subscribers) {
            Map item = (Map) o;
            Object pageObj = item.get("page");
            String page = pageObj instanceof String ? (String) pageObj : null;
            if (page == null) continue;
            Object userObj = item.get("user");
            String user = userObj instanceof String ? (String) userObj : null;
            if (user == null) continue;
            Object nameObj = item.get("name");
            String name = nameObj instanceof String ? (String) nameObj : null;
            String displayName = normalizeText(90, name == null ? "" : name);
            Object boardObj = item.get("board");
            String board = boardObj instanceof String ? (String) boardObj : null;
            String boardName = normalizeText(70, board == null ? "" : board);
            Object atObj = item.get("at");
            Number atNum = atObj instanceof Number ? (Number) atObj : null;
            if (atNum == null) continue;
            long at = atNum.longValue();

            if (accountPattern.matches(page) && verified.contains(page)
                && userPattern.matches(user) && displayName.length() != 0
                && at >= now - 24L * 60L * 60L * 1000L && at <= maxAt
                && seen.add(page + ":" + user + ":" + at)
                && !notifiedDigests.contains(identityDigest(account, page, user, at))) {
                next.add(new JSONObject()
                    .put("page", page).put("user", user)
                    .put("name", displayName).put("board", boardName).put("at", at));
            }
        }

        SharedPreferences p = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!replace && ObjectUtils.areEqual(p.getString("account", ""), account)) {
            JSONArray old = loadEntries(c);
            for (int i = 0, n = old.length(); i < n; i++) {
                JSONObject j = old.optJSONObject(i);
                if (j == null) continue;
                String jPage = j.optString("page");
                String jUser = j.optString("user");
                long at = j.optLong("at", -1L);
                if (verified.contains(jPage) || !accountPattern.matches(jPage) || !userPattern.matches(jUser)
                    || at < now - 24L * 60L * 60L * 1000L || at > maxAt
                    || notifiedDigests.contains(identityDigest(account, jPage, jUser, at))) continue;
                if (!seen.add(jPage + ":" + jUser + ":" + at)) continue;
                next.add(j);
            }
        }

        if (next.size() > 1) {
            Collections.sort(next, new SortComparator(1));
        }

        JSONArray retained = new JSONArray();
        // Keep at most 2500 entries.
        List trimmed;
        if (2500 < next.size()) {
            ArrayList firstEntries = new ArrayList(2500);
            int count = 0;
            for (int i = 0, n = next.size(); i < n; i++) {
                firstEntries.add(next.get(i));
                if (++count == 2500) break;
            }
            int kept = firstEntries.size();
            trimmed = kept != 0 ? kept != 1 ? firstEntries : ListUtils.listOf(firstEntries.get(0)) : EmptyListHolder.INSTANCE;
        } else {
            trimmed = CollectionUtils.toList(next);
        }
        for (Object o : trimmed) retained.put((JSONObject) o);

        if (!c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("account", account).putString("entries", retained.toString()).commit()) {
            throw new IllegalStateException("Unable to store subscription expiries");
        }
        scheduleAlarms(c, retained);
        return retained.length();
    }


    public static void scheduleAlarms(Context c, JSONArray data) {
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent = expiryIntent(c);
        am.cancel(intent);
        if (data.length() == 0) return;
        long now = System.currentTimeMillis();
        long earliest = Long.MAX_VALUE;
        for (int i = 0, n = data.length(); i < n; i++) {
            JSONObject j = data.optJSONObject(i);
            if (j == null) continue;
            long at = j.optLong("at", -1L);
            if (at > 0L) earliest = Math.min(earliest, at);
        }
        if (earliest == Long.MAX_VALUE) return;
        am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, Math.max(earliest, now + 1000L), intent);
    }

    public static String identityDigest(String account, String page, String user, long at) {
        try {
            String input = account + ":" + page + ":" + user + ":" + at;
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] hash = md.digest(input.getBytes(Charsets.UTF_8));
            return ArrayTextUtils.joinToString(hash, "", new ValueFormatter(1), 30);
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    public static boolean canNotify(Context c) {
        if (Build.VERSION.SDK_INT >= 33
            && c.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED) return false;
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!nm.areNotificationsEnabled()) return false;
        NotificationChannel ch = nm.getNotificationChannel(CHANNEL_ID);
        return ch == null || ch.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    public static LinkedHashSet loadNotifiedDigests(Context c) {
        SharedPreferences p = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String raw = p.getString("notified_identity_digests", "");
        List items = TextUtilsKt.split(raw == null ? "" : raw, new String[]{","});
        List valid = new ArrayList();
        for (Object o : items) if (((String) o).length() == 64) valid.add(o);
        LinkedHashSet set = new LinkedHashSet();
        CollectionUtils.toCollection(valid, set);
        return set;
    }

    public static void saveNotifiedDigests(Context c, ArrayList newDigests) {
        if (newDigests.isEmpty()) return;
        Set digests = loadNotifiedDigests(c);
        for (Object o : newDigests) { String d = (String) o; digests.remove(d); digests.add(d); }
        while (digests.size() > 4000) digests.remove(CollectionUtils.first(digests));
        if (!c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("notified_identity_digests", CollectionUtils.joinToString(digests, ",", null, null, null, 62)).commit()) {
            ErrorReporter.report("Unable to save expiry notification history");
        }
    }

    public static JSONArray loadEntries(Context c) {
        try {
            SharedPreferences p = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String raw = p.getString("entries", "[]");
            raw = raw == null ? "[]" : raw;
            return raw.length() > 600000 ? new JSONArray() : new JSONArray(raw);
        } catch (Exception e) { return new JSONArray(); }
    }

    public static void saveEntries(Context c, JSONArray data) {
        if (!c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("entries", data.toString()).commit()) {
            ErrorReporter.report("Unable to save pending expiry alarms");
        }
    }

    public static PendingIntent expiryIntent(Context c) {
        Intent i = new Intent(c, BrjSubscriberExpiryReceiver.class)
            .setAction("iq.brj.dartpreview.SUBSCRIBER_EXPIRY");
        return PendingIntent.getBroadcast(c, 30873, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static String normalizeText(int max, String raw) {
        String s = raw;
        s = s.replaceAll("[\\u0000-\\u001f\\u007f]", " ");
        s = s.replaceAll("\\s+", " ");
        // Trims Unicode whitespace and space characters from both ends.
        int end = s.length() - 1;
        int start = 0;
        boolean startFound = false;
        while (start <= end) {
            char ch = s.charAt(!startFound ? start : end);
            boolean blank = Character.isWhitespace(ch) || Character.isSpaceChar(ch);
            if (!startFound) {
                if (!blank) {
                    startFound = true;
                    continue;
                }
                start++;
                continue;
            }
            if (!blank) break;
            end--;
        }
        return TextUtilsKt.take(max, s.subSequence(start, end + 1).toString());
    }

    public static final ExpiryNotifier instance = new ExpiryNotifier();

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
