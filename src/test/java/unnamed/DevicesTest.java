/*
 * Exercises the device-reading methods of the "iq.brj/nano" channel end to end under Robolectric,
 * along with the parsers and wire codecs behind them. setUp builds MainActivity, starts a
 * DeviceStandIn that serves fixed readings, and installs one connected VPN network. The
 * PlainNetwork shadow lets connections opened through that Network reach the real socket stack.
 * call sends a method with default credentials through the activity's messenger and pumps the main
 * looper until a reply arrives; read also demands success and parses the JSON result. Other tests
 * call static helpers of RouterClient, PluginHandler and PlatformChannelHandler directly on
 * hand-built inputs, and tearDown closes the device after every test.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;

import iq.brj.brj_dart_blank.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import javax.net.SocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Runs inside the brjtest network namespace: the device stand-in listens on 10.99.0.2. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DevicesTest.PlainNetwork.class)
public class DevicesTest {
    static final String IP = "10.99.0.2";

    /** Robolectric's Network cannot open connections itself: open them plainly, on the same address. */
    @Implements(Network.class)
    public static class PlainNetwork extends ShadowNetwork {
        /**
         * Sends Network.openConnection to the URL's own openConnection, so code that binds
         * requests to the VPN Network still reaches the listener.
         */
        @Implementation
        protected URLConnection openConnection(URL url) throws java.io.IOException {
            return url.openConnection();
        }

        /**
         * Gives the default socket factory to code that opens raw sockets through the Network
         * instead of through a URL.
         */
        @Implementation
        protected SocketFactory getSocketFactory() {
            return SocketFactory.getDefault();
        }
    }

    /**
     * Works like Runnable but may throw checked exceptions, so failure can wrap calls to helpers
     * that throw.
     */
    interface Body { void run() throws Exception; }

    /**
     * Returns null when body completes and the exception message otherwise. Tests compare that
     * message with error codes such as "api_eof", so a success or a different failure both fail
     * the assertion.
     */
    static String failure(Body body) {
        try {
            body.run();
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    private MainActivity activity;
    /**
     * A new DeviceStandIn is made in setUp and closed in tearDown for every test; tests read and
     * set its frequency, reboots and restEnabled fields directly.
     */
    private DeviceStandIn device;

    @Before
    public void setUp() throws Exception {
        // setup() drives the activity through create, start and resume, so its messenger and
        // channel handlers exist before any call.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        device = new DeviceStandIn(IP, "ubnt", "secret");
        // Runs for every test so candidateNetworks finds exactly one VPN; targetsInputsAndNetworks
        // clears it again to reach the missing-VPN error.
        useVpnNetwork(activity);
    }

    /** A fresh VPN network as the only one, so that it carries the current Network shadow. */
    public static void useVpnNetwork(Context context) {
        // Clears every network first so the new VPN is the only candidate, which
        // snmpRequestAndReplyChecks relies on when it takes candidateNetworks().get(0).
        ShadowConnectivityManager connectivity = shadowOf(context.getSystemService(ConnectivityManager.class));
        Network vpn = ShadowNetwork.newInstance(100);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        connectivity.clearAllNetworks();
        // The NetworkInfo is connected and of VPN type, and the capabilities carry TRANSPORT_VPN,
        // so a check on either one sees a live VPN.
        connectivity.addNetwork(vpn, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_VPN, 0, true, true));
        connectivity.setNetworkCapabilities(vpn, capabilities);
    }

    @After
    public void tearDown() {
        // Closes the device so the next test's DeviceStandIn starts fresh on the same address.
        device.close();
    }

    /**
     * Sends the DeviceStandIn's address and credentials by default, and pairs given in kv override
     * them. For example, call("status", "password", "wrong") keeps the address but sends a wrong
     * password.
     */
    private DartExecutor.HostReply call(String method, Object... kv) throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("ip", IP);
        args.put("username", "ubnt");
        args.put("password", "secret");
        // kv holds alternating keys and values; an odd count would index past the end.
        for (int i = 0; i < kv.length; i += 2) args.put((String) kv[i], kv[i + 1]);
        DartExecutor.HostReply reply = activity.messenger.invoke("iq.brj/nano", method, args);
        // Replies can arrive through the main looper, so each round idles it and then sleeps 20
        // ms. 600 rounds give a reply about 12 seconds before the assertion fails.
        for (int i = 0; i < 600 && !reply.answered; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(reply.answered);
        return reply;
    }

    /**
     * Requires a reply without an error code (the code also serves as the failure message) and
     * parses its value, which is JSON text.
     */
    private JSONObject read(String method, Object... kv) throws Exception {
        DartExecutor.HostReply reply = call(method, kv);
        assertNull(reply.errorCode, reply.errorCode);
        return new JSONObject((String) reply.value);
    }

    @Test
    public void statusReadsTheRadioAndThroughputFromTwoReadings() throws Exception {
        // The first reading has radio fields but no earlier sample, so throughput is present as
        // JSON null; there is no stations key, which only sector adds.
        JSONObject first = read("status");
        assertEquals("android-vpn/airOS", first.getString("source"));
        assertEquals(-54, first.getDouble("signal_dbm"), 0);
        assertEquals(95.3, first.getDouble("ccq_percent"), 0.01);
        assertEquals(5180, first.getInt("frequency_mhz"));
        assertFalse(first.has("stations"));
        assertTrue(first.isNull("throughput_tx_mbps"));
        // Moves both real time and the looper clock forward by 1.6 s, so the second reading is
        // later than the first on either clock and yields a tx throughput above 4.
        Thread.sleep(1600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(read("status").getDouble("throughput_tx_mbps") > 4);
        // A wrong password comes back as the auth_failed error code, not as a thrown failure.
        assertEquals("auth_failed", call("status", "password", "wrong").errorCode);
    }

    @Test
    public void sectorAddsStationsBoardMacAndTemperature() throws Exception {
        // Board name, MAC, temperature and stations come from the same device the status test
        // reads; a station's signal appears under tx_signal_dbm.
        JSONObject sector = read("sector");
        assertEquals("LBE-5AC-Gen2", sector.getString("board_name"));
        assertEquals("24:A4:3C:00:00:01", sector.getString("device_mac"));
        assertEquals(41, sector.getDouble("temperature_c"), 0);
        JSONObject station = sector.getJSONArray("stations").getJSONObject(0);
        assertEquals("24:A4:3C:10:20:30", station.getString("mac"));
        assertEquals(-63, station.getDouble("tx_signal_dbm"), 0);
    }

    @Test
    public void sectorSettingsReadStatusAndConfig() throws Exception {
        // Mixes status values (frequency) with radio config values (width, power, country, rate),
        // and eight supported frequencies are listed.
        JSONObject settings = read("sectorSettings");
        assertEquals(5180, settings.getInt("frequency_mhz"));
        assertEquals(20, settings.getInt("channel_width_mhz"));
        assertEquals(22, settings.getInt("tx_power_dbm"));
        assertEquals("Code 368", settings.getString("country"));
        assertEquals("Auto", settings.getString("data_rate"));
        assertEquals(8, settings.getJSONArray("supported_frequencies_mhz").length());
    }

    @Test
    public void sectorSaveFrequencyWritesTheConfigAndReadsItBack() throws Exception {
        // 5300 is refused with invalid_frequency. 5745 is accepted, the returned settings show it,
        // and DeviceStandIn's frequency field confirms that the device itself changed.
        assertEquals("invalid_frequency", call("sectorSaveFrequency", "frequency", 5300).errorCode);
        assertEquals(5745, read("sectorSaveFrequency", "frequency", 5745).getInt("frequency_mhz"));
        assertEquals(5745, device.frequency);
    }

    @Test
    public void nanoRebootNeedsASeenSchemeAndKeepsTheCooldown() throws Exception {
        // With no earlier reading of this device the reboot is refused with reboot_read_first;
        // after one status reading it succeeds once.
        assertEquals("reboot_read_first", call("nanoReboot").errorCode);
        read("status");
        assertTrue(read("nanoReboot").getBoolean("requested"));
        assertEquals(1, device.reboots);
        // A second request right after the first is refused with reboot_cooldown and never reaches
        // the device, as the unchanged count shows.
        assertEquals("reboot_cooldown", call("nanoReboot").errorCode);
        assertEquals(1, device.reboots);
    }

    @Test
    public void vendorStatusUsesRestThenTheOtherReader() throws Exception {
        // While REST is enabled both vendor values are answered over REST, giving the model and
        // station MAC served there.
        JSONObject mikrotik = read("vendorStatus", "vendor", "mikrotik");
        assertEquals("C53UiG+5HPaxD2HaxD", mikrotik.getString("device_model"));
        assertEquals("4C:5E:0C:11:22:33", mikrotik.getJSONArray("stations").getJSONObject(0).getString("mac"));
        assertEquals(-58.5, read("vendorStatus", "vendor", "mimosa").getDouble("signal_dbm"), 0);
        // A bad password maps to auth_failed, and a vendor value with no reader maps to
        // vendor_unsupported.
        assertEquals("auth_failed", call("vendorStatus", "vendor", "mikrotik", "password", "x").errorCode);
        assertEquals("vendor_unsupported", call("vendorStatus", "vendor", "cisco").errorCode);
        // With REST switched off, the same calls take the other reader of each vendor. A different
        // model and station signal show the first vendor went another path, while the second
        // vendor keeps the same signal and adds firmware and tx rate.
        device.restEnabled = false;
        JSONObject api = read("vendorStatus", "vendor", "mikrotik");
        assertEquals("hAP ax^3", api.getString("device_model"));
        assertEquals(-61, api.getJSONArray("stations").getJSONObject(0).getDouble("signal_dbm"), 0);
        JSONObject snmp = read("vendorStatus", "vendor", "mimosa");
        assertEquals("2.5.4", snmp.getString("firmware"));
        assertEquals(-58.5, snmp.getDouble("signal_dbm"), 0);
        assertEquals(1500, snmp.getDouble("tx_rate_mbps"), 0);
    }

    @Test
    public void targetsInputsAndNetworks() throws Exception {
        // Addresses in the accepted private and shared ranges pass, the served address among them.
        for (String ip : new String[] {IP, "172.31.0.1", "192.168.1.1", "100.64.0.1"}) assertTrue(ip, RouterClient.isPrivateIpv4(ip));
        // Each of these is refused, covering loopback, hosts ending in .0 and .255, a leading-zero
        // octet, an octet over 255, a 172 address above the 16–31 block, only three octets, and
        // null.
        for (String ip : new String[] {"127.0.0.1", "10.77.77.5", "10.0.0.0", "10.0.0.255", "010.0.0.1",
                "10.0.0.256", "172.32.0.1", "10.0.0", null}) assertFalse(ip, RouterClient.isPrivateIpv4(ip));
        // Input errors come back as codes: a non-private target, a line break in the username, and
        // a blank password, which gets its own NANO_INPUT code.
        assertEquals("invalid_nano_target", call("status", "ip", "127.0.0.1").errorCode);
        assertEquals("invalid_credentials", call("sectorSettings", "username", "a\nb").errorCode);
        assertEquals("NANO_INPUT", call("sector", "password", " ").errorCode);
        // With no network at all, the VPN check is what fails.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).clearAllNetworks();
        assertEquals("vpn_not_connected", call("status").errorCode);
    }

    @Test
    public void cookieAndRadioConfigParsing() throws Exception {
        // Builds a connection that only reports the given headers; the other overrides are empty
        // because nothing is sent.
        HttpURLConnection login = new HttpURLConnection(new URL("http://" + IP + "/")) {
            @Override public Map<String, List<String>> getHeaderFields() {
                return Map.of("Set-cookie", Arrays.asList("AIROS_AB12=x1; Path=/", "PHPSESSID=s.2", "theme=dark",
                        "AIROS_BAD=a b", "SESSIONID="));
            }
            @Override public void disconnect() {}
            @Override public boolean usingProxy() { return false; }
            @Override public void connect() {}
        };
        // Only the two session cookies survive, in header order and joined by "; ". Attributes
        // after the first ";" are stripped. The theme cookie, the value containing a space and the
        // empty SESSIONID are all left out. The header is found under the "Set-cookie" spelling.
        assertEquals("AIROS_AB12=x1; PHPSESSID=s.2", RouterClient.extractSessionCookie(login));
        JSONObject radio = new JSONObject();
        // A trailing \r is tolerated. clksel 2 yields a 10 MHz width, and tx power 99 is not
        // accepted and stays JSON null. A disabled auto rate with MCS 7 becomes "MCS 7", country
        // 840 becomes "Code 840", and radio.1.freq2 does not override radio.1.freq.
        RouterClient.parseRadioConfig("radio.1.freq=5200\nradio.1.clksel=2\r\nradio.1.txpower=99\n"
                + "radio.1.rate.auto=disabled\nradio.1.rate.mcs=7\nradio.1.countrycode=840\nradio.1.freq2=1\n", radio);
        assertEquals(5200, radio.getInt("frequency_mhz"));
        assertEquals(10, radio.getInt("channel_width_mhz"));
        assertTrue(radio.isNull("tx_power_dbm"));
        assertEquals("Code 840", radio.getString("country"));
        assertEquals("MCS 7", radio.getString("data_rate"));
        JSONObject texts = new JSONObject().put("a", "5.2 GHz").put("b", "5745 MHz").put("c", "2412");
        // A GHz value is scaled to MHz (5.2 becomes 5200), a MHz value is taken as is, and a bare
        // number without a unit gives JSONObject.NULL.
        assertEquals(5200, RouterClient.firstFrequency(texts, "a"));
        assertEquals(5745, RouterClient.firstFrequency(texts, "b"));
        assertEquals(JSONObject.NULL, RouterClient.firstFrequency(texts, "c"));
    }

    @Test
    public void stationParsing() throws Exception {
        // The entry with an invalid MAC is dropped, leaving one station. That station has its MAC
        // upper-cased and its name taken from remote.hostname. The public lastip is not copied,
        // ccq 953 is divided by ten into 95.3 percent, and remote.signal is reported as
        // tx_signal_dbm.
        JSONArray airOs = RouterClient.parseStations(new JSONArray()
                .put(new JSONObject().put("mac", "aa:bb:cc:dd:ee:ff").put("lastip", "8.8.8.8").put("ccq", 953)
                        .put("remote", new JSONObject().put("hostname", "roof").put("signal", -70)))
                .put(new JSONObject().put("mac", "not-a-mac")));
        assertEquals(1, airOs.length());
        JSONObject station = airOs.getJSONObject(0);
        assertEquals("AA:BB:CC:DD:EE:FF", station.getString("mac"));
        assertEquals("roof", station.getString("name"));
        assertFalse(station.has("last_ip"));
        assertEquals(95.3, station.getDouble("ccq_percent"), 0.01);
        assertEquals(-70, station.getDouble("tx_signal_dbm"), 0);
    }

    /**
     * Writes each word as a one-byte length followed by its UTF-8 bytes; the empty strings in the
     * replies below become lone zero bytes, which close each reply sentence.
     */
    private static byte[] words(String... words) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String word : words) {
            out.write(word.length());
            out.writeBytes(word.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /**
     * Runs transceive over in-memory streams: reply is what the peer sends, sent collects what
     * gets written, and command is the sentence written out.
     */
    private static List<Map<String, String>> api(byte[] reply, ByteArrayOutputStream sent, String... command) throws Exception {
        return PlatformChannelHandler.transceive(new BufferedInputStream(new ByteArrayInputStream(reply)),
                new BufferedOutputStream(sent), command);
    }

    @Test
    public void routerOsApiWordsAndReplies() throws Exception {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // The reply is one !re row holding a name attribute, a "==x" word and a bare "plain" word,
        // then !done; only name=ether1 ends up in the row.
        List<Map<String, String>> rows = api(words("!re", "=name=ether1", "==x", "plain", "", "!done", ""), sent,
                "/interface/print", "x".repeat(300));
        assertEquals(List.of(Map.of("name", "ether1")), rows);
        byte[] bytes = sent.toByteArray();
        // The 16-character command word gets a one-byte length. The 300-character word needs two
        // bytes: 300 is 0x12C, sent as 0x81 then 0x2C, with the top bit marking the longer form. A
        // final zero byte ends the sentence, for 1+16 + 2+300 + 1 = 320 bytes.
        assertEquals(16, bytes[0]);
        assertEquals((byte) 0x81, bytes[17]);
        assertEquals(0x2C, bytes[18]);
        assertEquals(0, bytes[bytes.length - 1]);
        assertEquals(17 + 2 + 300 + 1, bytes.length);
        ByteArrayOutputStream ignored = new ByteArrayOutputStream();
        // Reply errors surface as exception messages: a !trap, a !fatal, an unknown reply word, a
        // stream ending before !done, and a first byte of 0xF8, which is refused as a length.
        assertEquals("api_trap", failure(() -> api(words("!trap", "=message=no", "", "!done", ""), ignored, "/x")));
        assertEquals("api_fatal", failure(() -> api(words("!fatal", ""), ignored, "/x")));
        assertEquals("api_invalid_reply", failure(() -> api(words("!other", ""), ignored, "/x")));
        assertEquals("api_eof", failure(() -> api(words("!re", "=a=1"), ignored, "/x")));
        assertEquals("api_invalid_length", failure(() -> api(new byte[] {(byte) 0xF8}, ignored, "/x")));
    }

    /**
     * Wraps the joined parts in a single TLV with the given tag, using PluginHandler's own
     * encoder.
     */
    private static byte[] tlv(int tag, byte[]... parts) throws Exception {
        return PluginHandler.encodeTlv(PluginHandler.concatBytes(parts), tag);
    }

    /**
     * Builds a response: a sequence of the integer 1, the community as an octet string, and an
     * 0xA2 PDU. The PDU holds the request id, the error status, a zero error index, the binding
     * list and then trailer, so any trailer sits after the bindings inside the PDU.
     */
    private static byte[] snmpReply(String community, int id, int error, byte[] trailer, byte[]... bindings) throws Exception {
        byte[] pdu = tlv(0xa2, tlv(2, BigInteger.valueOf(id).toByteArray()), tlv(2, new byte[] {(byte) error}),
                tlv(2, new byte[1]), tlv(0x30, bindings), trailer);
        return tlv(0x30, tlv(2, new byte[] {1}), tlv(4, community.getBytes(StandardCharsets.UTF_8)), pdu);
    }

    @Test
    public void snmpRequestAndReplyChecks() throws Exception {
        // These are encoded OID bytes for the two bindings; parseSnmpResponse keys its results by
        // dotted OID text, which the lookups below use.
        byte[] nameOid = {43, 6, 1, 4, 1, (byte) 0x82, (byte) 0xd2, 0x5c, 2, 1, 2, 1, 1, 0};
        byte[] rateOid = {43, 6, 1, 4, 1, (byte) 0x82, (byte) 0xd2, 0x5c, 2, 1, 2, 7, 1, 0};
        byte[] name = tlv(0x30, tlv(6, nameOid), tlv(4, "Link\n".getBytes(StandardCharsets.UTF_8)));
        // 0x42 tags an unsigned 32-bit value, and getDoubleValue later returns 150000000 as a
        // double.
        byte[] rate = tlv(0x30, tlv(6, rateOid), tlv(0x42, BigInteger.valueOf(150000000).toByteArray()));
        HashMap values = PluginHandler.parseSnmpResponse(snmpReply("pw", 7, 0, new byte[0], name, rate), 7, "pw");
        assertEquals(150000000.0, PluginHandler.getDoubleValue(values, "1.3.6.1.4.1.43356.2.1.2.7.1.0"), 0);
        // The name value ends in a newline and reads back as empty through getSafeString.
        assertEquals("", PluginHandler.getSafeString(values, "1.3.6.1.4.1.43356.2.1.2.1.1.0"));
        // Each check has its own code: a wrong community, request id 8 when 7 is expected, a
        // non-zero error status, a repeated binding reported as an unknown OID, and bytes left
        // after the bindings.
        assertEquals("snmp_community", failure(() -> PluginHandler.parseSnmpResponse(snmpReply("other", 7, 0, new byte[0], name), 7, "pw")));
        assertEquals("snmp_request_id", failure(() -> PluginHandler.parseSnmpResponse(snmpReply("pw", 8, 0, new byte[0], name), 7, "pw")));
        assertEquals("snmp_error", failure(() -> PluginHandler.parseSnmpResponse(snmpReply("pw", 7, 2, new byte[0], name), 7, "pw")));
        assertEquals("snmp_unknown_oid", failure(() -> PluginHandler.parseSnmpResponse(snmpReply("pw", 7, 0, new byte[0], name, name), 7, "pw")));
        assertEquals("snmp_extra_data", failure(() -> PluginHandler.parseSnmpResponse(snmpReply("pw", 7, 0, new byte[] {5, 0}, name), 7, "pw")));
        PluginHandler snmp = new PluginHandler(28, activity);
        // This is the single VPN network that useVpnNetwork installed.
        Network vpn = new RouterClient(activity).candidateNetworks().get(0);
        // A community with a line break and a loopback target are both refused; a wrong community
        // gets no answer from DeviceStandIn and ends as snmp_no_response.
        assertEquals("snmp_invalid_community", failure(() -> snmp.querySnmp(vpn, IP, "a\nb")));
        assertEquals("snmp_requires_local_network", failure(() -> snmp.querySnmp(vpn, "127.0.0.1", "pw")));
        assertEquals("snmp_no_response", failure(() -> snmp.querySnmp(vpn, IP, "wrong")));
    }

    @Test
    public void certificatePinning() throws Exception {
        // Pins are keyed by device address, and the first successful reading records one for this
        // address.
        SharedPreferences pins = activity.getSharedPreferences("brj-nano-https-certificate-pins-v1", 0);
        read("status");
        assertNotNull(pins.getString(IP, null));
        // commit writes synchronously, so the very next call sees the replaced pin.
        pins.edit().putString(IP, "0".repeat(64)).commit();
        // The stand-in's certificate is not the pinned one: no reading, and no fall back to plain HTTP.
        assertEquals("nano_unreachable", call("status").errorCode);
        // A device without HTTPS is not read over plain HTTP, where the login would go in the clear.
        device.close();
        // Counts every request reaching a plain HTTP listener on port 80 of the same address;
        // neither method may send it anything.
        int[] plainRequests = new int[1];
        HttpServer plain = HttpServer.create(new InetSocketAddress(IP, 80), 0);
        plain.createContext("/", exchange -> { plainRequests[0]++; exchange.sendResponseHeaders(404, -1); });
        plain.start();
        try {
            assertEquals("nano_unreachable", call("status").errorCode);
            assertEquals("nano_unreachable", call("sectorSettings").errorCode);
        } finally {
            // stop(0) frees the port at once, even when an assertion above has failed.
            plain.stop(0);
        }
        assertEquals(0, plainRequests[0]);
    }
}
