import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import iq.brj.brj_dart_blank.MainActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.DartExecutor;
import unnamed.DevicesTest;
import unnamed.DeviceStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Dart side's part of a run, and no more: starts MainActivity under Robolectric (the host), then reads
 * `channel method {json arguments}` lines from the file named by -Dexample.file, sends each call through the
 * engine stand-in and prints each reply and what the app started (activities, notifications, dialogs, messages
 * sent to Dart).
 * The host gives the app a VPN network and the device stand-in at the test host 10.99.0.2 (user ubnt,
 * password ubnt).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DevicesTest.PlainNetwork.class)
public class HostExample {
    private int notificationsShown;
    private int messagesShown;
    private AlertDialog dialogShown;

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DevicesTest.useVpnNetwork(activity);
        DeviceStandIn device = new DeviceStandIn("10.99.0.2", "ubnt", "ubnt");
        report(activity);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("example.file")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+", 3);
            Object arguments = parts.length > 2 ? plain(new JSONObject(parts[2])) : null;
            DartExecutor.HostReply reply = activity.messenger.invoke(parts[0], parts[1], arguments);
            for (int waited = 0; !reply.answered && waited < 30000; waited += 20) {
                shadowOf(Looper.getMainLooper()).idle();
                if (!reply.answered) {
                    Thread.sleep(20);
                }
            }
            System.out.println("> " + parts[0] + " " + parts[1] + ": " + reply);
            report(activity);
        }
        device.close();
    }

    private void report(MainActivity activity) {
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("  started: " + started + " " + started.getExtras());
        }
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        for (Notification notification : notifications.subList(notificationsShown, notifications.size())) {
            System.out.println("  notification: " + shadowOf(notification).getContentTitle() + " / "
                    + shadowOf(notification).getContentText());
        }
        notificationsShown = notifications.size();
        List<String> sent = activity.messenger.sentToDart;
        for (String message : sent.subList(messagesShown, sent.size())) {
            System.out.println("  sent to Dart: " + message);
        }
        messagesShown = sent.size();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != dialogShown && dialog.isShowing()) {
            dialogShown = dialog;
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " / " + (message == null ? "" : message.getText()));
        }
    }

    private static Object plain(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(plain(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
