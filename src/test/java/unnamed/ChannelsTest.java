/*
 * Drives MainActivity's method channels through the test messenger under Robolectric and checks
 * the intents they start, the window flags they set and the error codes they return. Each call
 * idles the main looper so that replies posted there arrive before the assertions run. Intent
 * checks take the next started activity from the shadow, so each test consumes intents in the
 * order they were started.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;

import iq.brj.brj_dart_blank.MainActivity;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    private MainActivity activity;

    /**
     * A fresh activity for each test keeps picker state, window flags and started intents from
     * leaking between tests.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * kv holds alternating keys and values; an odd count would throw
     * ArrayIndexOutOfBoundsException.
     */
    private DartExecutor.HostReply call(String channel, String method, Object... kv) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) args.put((String) kv[i], kv[i + 1]);
        DartExecutor.HostReply reply = activity.messenger.invoke("iq.brj/" + channel, method, args);
        // Replies that handlers post to the main looper arrive only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    private String error(String channel, String method, Object... kv) {
        return call(channel, method, kv).errorCode;
    }

    /**
     * Each call removes one intent from the queue of started activities, or returns null when the
     * queue is empty.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Turns on resolution checks so that only intents with registered ResolveInfo count as
     * resolvable, then registers a browser for this one URL. The setting stays on for the rest of
     * the test.
     */
    private void onlyResolves(String url) {
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    @Test
    public void storeOpensListingOrWebListing() {
        // Without resolution checks, the store-app intent counts as openable.
        assertEquals(Boolean.TRUE, call("store", "openPlayStore").value);
        Intent intent = next();
        assertEquals("market://details?id=iq.brj.brj_dart_blank", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
        // Now only the web page resolves, so the store intent is passed over and the plain web
        // intent, with no package, is started.
        onlyResolves("https://play.google.com/store/apps/details?id=iq.brj.brj_dart_blank");
        assertEquals(Boolean.TRUE, call("store", "openPlayStore").value);
        assertNull(next().getPackage());
    }

    @Test
    public void accountPagesOpenPortal() {
        call("account_pages", "privacy");
        Intent intent = next();
        assertEquals("https://portal.example/privacy", intent.getDataString());
        // The browsable category limits the choice to apps that accept links.
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        call("account_pages", "deleteAccount");
        assertEquals("https://portal.example/delete-account", next().getDataString());
    }

    @Test
    public void encryptGivesOpensslText() throws Exception {
        // The payload mixes Arabic script with JSON to exercise UTF-8 handling.
        String text = (String) call("crypto", "encrypt", "payload", "نجم {\"a\":1}").value;
        // The openssl command-line tool decrypts the output as single-line base64, using
        // aes-256-cbc with an MD5-derived key; a successful round trip shows the text matches
        // openssl's format.
        Process openssl = new ProcessBuilder("openssl", "enc", "-d", "-aes-256-cbc", "-md", "md5", "-a", "-A",
                "-pass", "pass:YOUR_ENCRYPTION_PASSPHRASE").redirectError(ProcessBuilder.Redirect.DISCARD).start();
        openssl.getOutputStream().write(text.getBytes(StandardCharsets.US_ASCII));
        openssl.getOutputStream().close();
        assertEquals("نجم {\"a\":1}", new String(openssl.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // A one-character payload is refused with INPUT.
        assertEquals("INPUT", error("crypto", "encrypt", "payload", "x"));
    }

    private DartExecutor.HostReply probe(String host) throws Exception {
        DartExecutor.HostReply reply = activity.messenger.invoke("iq.brj/probe", "probe", Map.of("host", host));
        // ProbeTask answers from its own thread through runOnUiThread, so the loop sleeps and
        // idles the looper, waiting at most 300 × 20 ms = 6 seconds.
        for (int i = 0; i < 300 && !reply.answered; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(reply.answered);
        return reply;
    }

    @Test
    public void probeTimesTcpConnect() throws Exception {
        // A server listening on loopback port 80 lets the connect succeed, which yields a Long
        // count of milliseconds.
        try (ServerSocket server = new ServerSocket(80, 5, InetAddress.getByName("127.0.0.1"))) {
            assertTrue(probe("127.0.0.1").value instanceof Long);
        }
        // After the server is closed, the connection is refused and the answer is null; an empty
        // host is answered null without connecting.
        assertNull(probe("127.0.0.1").value);
        assertNull(probe("").value);
    }

    @Test
    public void ipv4OpensHttpInChrome() {
        // A valid dotted quad opens an http URL aimed at a fixed browser package.
        call("ipv4_browser", "open", "ip", "10.0.0.1");
        Intent intent = next();
        assertEquals("http://10.0.0.1", intent.getDataString());
        assertEquals("com.android.chrome", intent.getPackage());
        // Three octets do not make an address.
        assertEquals("INVALID_IP", error("ipv4_browser", "open", "ip", "10.0.0"));
    }

    @Test
    public void ipv4Rules() {
        // An octet above 255 and a leading zero are both refused.
        for (String ip : new String[]{"256.1.1.1", "01.2.3.4"}) {
            assertEquals(ip, "INVALID_IP", error("ipv4_browser", "open", "ip", ip));
        }
        assertEquals("INVALID_IP", error("ipv4_browser", "open"));
        // Only the all-zero address resolves now, so the fallback intent without a package is used
        // and the call still succeeds.
        onlyResolves("http://0.0.0.0");
        assertEquals(Boolean.TRUE, call("ipv4_browser", "open", "ip", "0.0.0.0").value);
        assertNull(next().getPackage());
        // Resolution checks are still on and nothing resolves this address, so no browser can be
        // opened.
        assertEquals("BROWSER_UNAVAILABLE", error("ipv4_browser", "open", "ip", "255.255.255.255"));
    }

    @Test
    public void captureProtectionSetsFlagSecure() {
        call("capture_protection", "setProtected", "enabled", true);
        // FLAG_SECURE is set or cleared according to enabled; without that argument the call is
        // refused.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        call("capture_protection", "setProtected", "enabled", false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        assertEquals("INVALID_CAPTURE_STATE", error("capture_protection", "setProtected"));
    }

    @Test
    public void cinemaNewsAndSectorPagesOpen() {
        call("cinema", "open");
        // The cinema page opens without any arguments.
        assertEquals("https://media-portal.example/", next().getDataString());
        call("news", "open", "url", "https://www.space.com:443/news");
        // An https URL with an explicit port 443 is passed through unchanged, while an http URL is
        // refused.
        assertEquals("https://www.space.com:443/news", next().getDataString());
        assertEquals("NEWS_URL", error("news", "open", "url", "http://t.me/x"));
        call("sector_admin", "open", "ip", "192.168.1.20");
        // A private address opens the admin page over https with a trailing slash; a public
        // address is refused with INVALID_TARGET.
        assertEquals("https://192.168.1.20/", next().getDataString());
        assertEquals("INVALID_TARGET", error("sector_admin", "open", "ip", "8.8.8.8"));
    }

    @Test
    public void newsHostRules() {
        // A subdomain, another port, user info and a very long path are all refused.
        for (String url : new String[]{"https://evil.t.me/", "https://t.me:8443/", "https://u@t.me/",
                "https://t.me/" + "a".repeat(740)}) {
            assertEquals(url, "NEWS_URL", error("news", "open", "url", url));
        }
        // A missing url is refused with the same code.
        assertEquals("NEWS_URL", error("news", "open"));
    }

    @Test
    public void whatsappSmsAndShareOpen() {
        call("whatsapp", "open", "phone", "9647701234567", "message", "hi & a=b");
        Uri wa = next().getData();
        // The phone becomes the path and the message the text query parameter; getQueryParameter
        // decodes it back, so the & and = survive the trip.
        assertEquals("/9647701234567", wa.getPath());
        assertEquals("hi & a=b", wa.getQueryParameter("text"));
        call("share", "sms", "phone", "9647701234567", "message", "hi");
        Intent sms = next();
        // SMS uses an smsto: URI and carries the body in sms_body.
        assertEquals("smsto:9647701234567", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));
        call("share", "system", "message", "hi");
        Intent chooser = next();
        // The system share wraps the text intent in a chooser, with the message carried as
        // EXTRA_TEXT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("hi", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // The share channel reports a bad phone as INVALID_PHONE, while the whatsapp channel below
        // uses INVALID_SHARE for the same input.
        assertEquals("INVALID_PHONE", error("share", "sms", "phone", "+9647701234567", "message", "hi"));
    }

    @Test
    public void phoneAndMessageRules() {
        // Refused: a leading plus, 9 digits, 16 digits, a blank message and a 2001-character
        // message; the 13-digit number used elsewhere is accepted.
        String[][] bad = {{"+9647701234567", "hi"}, {"123456789", "hi"}, {"1234567890123456", "hi"},
                {"9647701234567", " "}, {"9647701234567", "x".repeat(2001)}};
        for (String[] pm : bad) {
            assertEquals(pm[0], "INVALID_SHARE", error("whatsapp", "open", "phone", pm[0], "message", pm[1]));
        }
        // A blank mail message is refused as well.
        assertEquals("INVALID_SHARE", error("share", "mail", "message", " "));
    }

    private DartExecutor.HostReply startPick(String method) {
        DartExecutor.HostReply reply = call("vpn_profile", method);
        // The picker must be started with the activity's request code, otherwise the result from
        // deliver would not reach it.
        assertEquals(activity.filePickRequestCode, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        return reply;
    }

    private void deliver(String name, byte[] content, int resultCode) {
        Uri uri = Uri.parse("content://picked/" + name);
        // The content resolver serves the bytes, and a cursor whose every column reads as the name
        // supplies the display name.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content));
        shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public String getString(int column) { return name; }
            public void close() { }
        });
        // The result goes straight to onActivityResult, as if the picker had returned.
        activity.onActivityResult(activity.filePickRequestCode, resultCode, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DartExecutor.HostReply pick(String method, String name, byte[] content) {
        DartExecutor.HostReply reply = startPick(method);
        deliver(name, content, Activity.RESULT_OK);
        return reply;
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void vpnProfilePickAndValidate() {
        DartExecutor.HostReply reply = startPick("pickProfile");
        // Only one pick may be pending at a time; a second is refused while the first is still
        // waiting.
        assertEquals("VPN_PICK_BUSY", error("vpn_profile", "pickAttachment"));
        deliver("home.ovpn", utf8("remote vpn.example 1194"), Activity.RESULT_OK);
        // The pending reply is answered with the file's name and text.
        assertEquals(Map.of("name", "home.ovpn", "content", "remote vpn.example 1194"), reply.value);
        // A profile with a remote line validates with a null value.
        assertNull(call("vpn_profile", "validateProfile", "config", "client\nremote vpn.example 1194\n").value);
        assertEquals("VPN_PROFILE_CONFIG", error("vpn_profile", "validateProfile", "config", "client\n"));
    }

    @Test
    public void pickerResultPaths() {
        // An attachment pick returns the raw bytes.
        assertArrayEquals(new byte[]{1, 2}, (byte[]) pick("pickAttachment", "a.bin", new byte[]{1, 2}).value);
        // A profile pick refuses a .txt name, and a 96001-byte file is refused with
        // VPN_FILE_UNAVAILABLE.
        assertEquals("VPN_PROFILE", pick("pickProfile", "notes.txt", utf8("remote x")).errorCode);
        assertEquals("VPN_FILE_UNAVAILABLE", pick("pickProfile", "big.conf", new byte[96_001]).errorCode);
        DartExecutor.HostReply cancelled = startPick("pickProfile");
        // A cancelled pick still answers, with a null value, so the Dart side is not left waiting.
        deliver("home.conf", utf8("remote x"), Activity.RESULT_CANCELED);
        assertTrue(cancelled.answered);
        assertNull(cancelled.value);
    }

    @Test
    public void profileRules() {
        // CRLF line endings, and an indented remote line with extra words, are accepted.
        String login = "client\r\n  remote 203.0.113.5 1194 udp\r\nauth-user-pass\r\n";
        assertNull(call("vpn_profile", "validateProfile", "config", login, "needsLogin", true).value);
        // A commented-out auth-user-pass line does not count, and the error message names the
        // missing directive.
        DartExecutor.HostReply noLogin = call("vpn_profile", "validateProfile",
                "config", "remote 203.0.113.5\n# auth-user-pass\n", "needsLogin", true);
        assertEquals("VPN_PROFILE_CONFIG", noLogin.errorCode);
        assertTrue(noLogin.errorMessage.contains("auth-user-pass"));
        // Neither remote-cert-tls nor a commented-out remote counts as a remote line.
        for (String text : new String[]{"remote-cert-tls server\n", "#remote 203.0.113.5\n"}) {
            DartExecutor.HostReply reply = call("vpn_profile", "validateProfile", "config", text);
            assertEquals(text, "VPN_PROFILE_CONFIG", reply.errorCode);
            // The user message is in Arabic script, checked by its Unicode block.
            assertTrue(reply.errorMessage.matches(".*[\u0600-\u06ff].*"));
        }
    }
}
