// Stand-in for the network devices the app reads (a Ubiquiti airOS sector radio, a MikroTik RouterOS
// router, a Mimosa radio): one plain device on one address (the test namespace's 10.99.0.2), answering
// airOS HTTP(S) /login.cgi /status.cgi /sta.cgi /config.cgi /reboot.cgi, MikroTik REST /rest/... and
// the RouterOS API on TCP 8728, Mimosa REST /core/api/... and SNMP on UDP 161, from its own small state.
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceStandIn implements Closeable {
    public static final int[] supportedFrequencies = {5180, 5200, 5220, 5240, 5745, 5765, 5785, 5805};
    private static final String MIMOSA_OIDS = "1.3.6.1.4.1.43356.2.1.2.";
    private static KeyStore sharedKeys;

    public final String address;
    public final String username;
    public volatile String password;
    public volatile int frequency = 5180;
    // false: every REST path answers 404, so the vendor readers fall back to the RouterOS API or SNMP.
    public volatile boolean restEnabled = true;
    public volatile int reboots;
    private volatile long bootedAt = System.currentTimeMillis();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final HttpsServer https;
    private final HttpServer http;
    private final ServerSocket api;
    private final DatagramSocket snmp;

    /** Starts the device on address (ports 443, 80, 8728 and 161), with the given login. */
    public DeviceStandIn(String address, String username, String password) throws Exception {
        this.address = address;
        this.username = username;
        this.password = password;
        char[] secret = "standin".toCharArray();
        // The first TLS provider (Conscrypt under Robolectric, where SunJSSE cannot start).
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore(), secret);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::serve);
        https.start();
        http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        http.createContext("/", this::serve);
        http.start();
        api = new ServerSocket();
        api.setReuseAddress(true);
        api.bind(new InetSocketAddress(address, 8728));
        snmp = new DatagramSocket(new InetSocketAddress(address, 161));
        daemon(this::acceptApi);
        daemon(this::answerSnmp);
    }

    /** A fresh self-signed RSA key and certificate (alias "device", password "standin"), made with keytool. */
    public static KeyStore newKeyStore() throws Exception {
        File file = File.createTempFile("device-standin", ".p12");
        file.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "device", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=airOS device", "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream input = new FileInputStream(file)) {
            store.load(input, "standin".toCharArray());
        }
        file.delete();
        return store;
    }

    private static synchronized KeyStore keyStore() throws Exception {
        if (sharedKeys == null) sharedKeys = newKeyStore();
        return sharedKeys;
    }

    @Override
    public void close() {
        https.stop(0);
        http.stop(0);
        try { api.close(); } catch (IOException ignored) {}
        snmp.close();
    }

    private static void daemon(Runnable body) {
        Thread thread = new Thread(body, "device-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private long uptimeMillis() {
        return System.currentTimeMillis() - bootedAt;
    }

    // ---- HTTP(S): airOS, MikroTik REST, Mimosa REST ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/rest/") || path.startsWith("/core/api/")) {
                vendorRest(exchange, path);
            } else {
                airOs(exchange, path, body);
            }
        } catch (Exception failure) {
            send(exchange, 500, "text/plain", String.valueOf(failure));
        } finally {
            exchange.close();
        }
    }

    private void airOs(HttpExchange exchange, String path, String body) throws Exception {
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (path.equals("/login.cgi")) {
            // A right login gets a signed-in session and goes on to /status.cgi; a wrong one gets the
            // login page again with a session that is not signed in.
            String session = Long.toHexString(new SecureRandom().nextLong());
            exchange.getResponseHeaders().add("Set-Cookie", "AIROS_SESSIONID=" + session + "; Path=/");
            if (post && username.equals(formField(body, "username")) && password.equals(formField(body, "password"))) {
                sessions.add(session);
                redirect(exchange, "/status.cgi");
            } else {
                send(exchange, 200, "text/html", "<html><title>airOS</title><form action=\"/login.cgi\" method=\"post\">"
                        + "<input name=\"username\"><input name=\"password\" type=\"password\"></form></html>");
            }
            return;
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        Matcher session = Pattern.compile("AIROS_SESSIONID=([0-9a-f]+)").matcher(cookie == null ? "" : cookie);
        if (!session.find() || !sessions.contains(session.group(1))) {
            redirect(exchange, "/login.cgi?uri=" + path);
            return;
        }
        switch (path) {
            case "/status.cgi":
                send(exchange, 200, "application/json", airOsStatus().toString());
                return;
            case "/sta.cgi":
                send(exchange, 200, "application/json", new JSONArray().put(new JSONObject()
                        .put("mac", "24:a4:3c:10:20:30").put("name", "client-1").put("lastip", "10.99.0.21")
                        .put("remote", new JSONObject().put("signal", -63)).put("noisef", -95).put("ccq", 91)
                        .put("txrate", 144).put("rxrate", 130)).toString());
                return;
            case "/config.cgi":
                if (!post) {
                    send(exchange, 200, "text/plain", "radio.1.freq=" + frequency + "\nradio.1.chanbw=20\n"
                            + "radio.1.txpower=22\nradio.1.countrycode=368\nradio.1.rate.auto=enabled\n"
                            + "wireless.1.ssid=BRJ-Sector\n");
                    return;
                }
                Matcher freq = Pattern.compile("(?m)^radio\\.1\\.freq=([0-9]{4})$").matcher(body);
                if (!freq.find() || Arrays.stream(supportedFrequencies).noneMatch(f -> f == Integer.parseInt(freq.group(1)))) {
                    send(exchange, 400, "text/plain", "invalid radio.1.freq");
                    return;
                }
                frequency = Integer.parseInt(freq.group(1));
                send(exchange, 200, "text/plain", "ok");
                return;
            case "/reboot.cgi":
                if (!post) break;
                // A reboot restarts the uptime and the counters and ends every session.
                reboots++;
                // A real radio drops off the network while it restarts; this one keeps every port
                // open and answers the next request at once.
                bootedAt = System.currentTimeMillis();
                sessions.clear();
                send(exchange, 200, "text/html", "<html>Rebooting</html>");
                return;
            default:
                break;
        }
        send(exchange, 404, "text/plain", "not found");
    }

    /**
     * Apart from uptime, the byte counters and the frequency, every reading is fixed, where a real
     * radio reports live signal, rates, load and temperature.
     */
    private JSONObject airOsStatus() throws Exception {
        long up = uptimeMillis();
        // About 8 Mbit/s out and 4 Mbit/s in since boot.
        return new JSONObject()
                .put("host", new JSONObject().put("hostname", "Sector-1").put("uptime", up / 1000)
                        .put("cpuload", 12).put("devmodel", "LiteBeam 5AC Gen2").put("temperature_c", 41))
                .put("board", new JSONObject().put("name", "LBE-5AC-Gen2"))
                .put("device", new JSONObject().put("mac", "24:a4:3c:00:00:01"))
                .put("wireless", new JSONObject().put("essid", "BRJ-Sector").put("frequency", frequency)
                        .put("chanbw", 20).put("txpower", 22).put("signal", -54).put("ccq", 953).put("noisef", -96)
                        .put("txrate", 300).put("rxrate", 270).put("channels", new JSONArray(supportedFrequencies)))
                .put("interfaces", new JSONArray().put(new JSONObject().put("ifname", "eth0")
                        .put("status", new JSONObject().put("speed", 1000).put("duplex", true)
                                .put("tx_bytes", up * 1000).put("rx_bytes", up * 500))));
    }

    private void vendorRest(HttpExchange exchange, String path) throws Exception {
        if (!restEnabled) {
            send(exchange, 404, "application/json", "{\"error\":404,\"message\":\"Not Found\"}");
            return;
        }
        // RouterOS REST changes data with PUT, PATCH, POST and DELETE, but here the method and
        // body are ignored: every request on a known path only reads its rows, and no table ever
        // changes.
        if (path.startsWith("/rest/")) {
            String expected = "Basic " + Base64.getEncoder().encodeToString(
                    (username + ":" + password).getBytes(StandardCharsets.UTF_8));
            List<Map<String, String>> rows = routerOsTables().get(path.substring(5));
            if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, "application/json", "{\"error\":401,\"message\":\"Unauthorized\"}");
            } else if (rows == null) {
                send(exchange, 404, "application/json", "{\"error\":404,\"message\":\"Not Found\"}");
            } else if (path.matches("/rest/system/(identity|resource|routerboard)")) {
                send(exchange, 200, "application/json", new JSONObject(rows.get(0)).toString());
            } else {
                JSONArray array = new JSONArray();
                for (Map<String, String> row : rows) array.put(new JSONObject(row));
                send(exchange, 200, "application/json", array.toString());
            }
            return;
        }
        String query = exchange.getRequestURI().getQuery();
        if (query == null || !query.equals("username=" + username + "&password=" + password)) {
            send(exchange, 401, "application/xml", "<response status=\"fail\"/>");
            return;
        }
        String content;
        switch (path) {
            case "/core/api/service/status":
                content = "<SignalStrength>-58.5</SignalStrength><TxRate>866.7</TxRate><RxRate>780</RxRate><Noise>-92</Noise>";
                break;
            case "/core/api/service/device-info":
                content = "<Model>B5c</Model><DeviceName>Mimosa-1</DeviceName><Temperature>47</Temperature>";
                break;
            case "/core/api/service/link-info":
                content = "<LinkName>Mimosa-Link</LinkName><Frequency>" + frequency + "</Frequency>";
                break;
            default:
                send(exchange, 404, "application/xml", "<response status=\"fail\"/>");
                return;
        }
        send(exchange, 200, "application/xml", "<response status=\"ok\"><mimosaContent>" + content
                + "</mimosaContent></response>");
    }

    private static String formField(String body, String name) {
        Matcher field = Pattern.compile("name=\"" + name + "\"\r\n\r\n(.*?)\r\n").matcher(body);
        return field.find() ? field.group(1) : null;
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().add("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }

    // ---- MikroTik: the tables behind both REST (/rest + path) and the API (path + /print) ----

    private Map<String, List<Map<String, String>>> routerOsTables() {
        // Rows carry no .id, unlike RouterOS, whose list items have one in both REST and API
        // replies.
        Map<String, List<Map<String, String>>> tables = new HashMap<>();
        tables.put("/system/identity", rows("name", "MikroTik-Sector"));
        // Uptime is always in whole seconds, such as "3723s"; RouterOS writes longer spans in
        // larger units, such as "1h2m3s".
        tables.put("/system/resource", rows("version", "7.14.3 (stable)", "board-name", "hAP ax^3",
                "cpu-load", "7", "uptime", uptimeMillis() / 1000 + "s"));
        tables.put("/system/routerboard", rows("model", "C53UiG+5HPaxD2HaxD"));
        tables.put("/system/health", rows("name", "temperature", "value", "44"));
        tables.get("/system/health").addAll(rows("name", "voltage", "value", "24.1"));
        tables.put("/interface", rows("name", "ether1", "type", "ether", "running", "true", "disabled", "false",
                "rx-byte", "52000", "tx-byte", "81000"));
        tables.put("/interface/ethernet", rows("name", "ether1", "mac-address", "48:8F:5A:00:00:01", "mtu", "1500",
                "speed", "1Gbps", "rate", "1Gbps", "full-duplex", "true", "disabled", "false"));
        tables.put("/interface/bridge", rows("name", "bridge1", "running", "true", "disabled", "false",
                "mac-address", "48:8F:5A:00:00:02"));
        tables.put("/interface/bridge/port", rows("interface", "ether1", "bridge", "bridge1"));
        tables.put("/interface/wifi/registration-table", rows("mac-address", "4C:5E:0C:11:22:33",
                "interface", "wifi1", "signal", "-61", "tx-rate", "1200Mbps", "rx-rate", "960Mbps", "uptime", "1h2m"));
        return tables;
    }

    private static List<Map<String, String>> rows(String... pairs) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) row.put(pairs[i], pairs[i + 1]);
        List<Map<String, String>> list = new ArrayList<>();
        list.add(row);
        return list;
    }

    private void acceptApi() {
        while (!api.isClosed()) {
            try {
                Socket client = api.accept();
                daemon(() -> apiSession(client));
            } catch (IOException ignored) {
            }
        }
    }

    /** RouterOS API: /login, then "<table>/print" commands; a wrong login or unknown command is a !trap. */
    private void apiSession(Socket client) {
        try (Socket socket = client) {
            InputStream input = new BufferedInputStream(socket.getInputStream());
            OutputStream output = new BufferedOutputStream(socket.getOutputStream());
            boolean signedIn = false;
            for (List<String> sentence = readSentence(input); sentence != null; sentence = readSentence(input)) {
                if (sentence.isEmpty()) continue;
                String command = sentence.get(0);
                Map<String, String> attributes = new HashMap<>();
                // Query words (starting "?") and =.proplist= are not applied, so a print always
                // returns every row and field, where RouterOS would filter them.
                for (String word : sentence.subList(1, sentence.size())) {
                    int separator = word.indexOf('=', 1);
                    if (word.startsWith("=") && separator > 0) attributes.put(word.substring(1, separator), word.substring(separator + 1));
                }
                // Only the plain-text login of current RouterOS is understood: a bare /login,
                // which older RouterOS answers with a challenge, gets the trap here.
                if (command.equals("/login")) {
                    signedIn = username.equals(attributes.get("name")) && password.equals(attributes.get("password"));
                    if (!signedIn) writeWords(output, "!trap", "=message=invalid user name or password (6)");
                } else {
                    List<Map<String, String>> rows = signedIn && command.endsWith("/print")
                            ? routerOsTables().get(command.substring(0, command.length() - 6)) : null;
                    if (rows == null) writeWords(output, "!trap", "=message=no such command");
                    else for (Map<String, String> row : rows) {
                        List<String> words = new ArrayList<>();
                        words.add("!re");
                        for (Map.Entry<String, String> entry : row.entrySet()) words.add("=" + entry.getKey() + "=" + entry.getValue());
                        writeWords(output, words.toArray(new String[0]));
                    }
                }
                writeWords(output, "!done");
                output.flush();
            }
        } catch (IOException ignored) {
        }
    }

    private static List<String> readSentence(InputStream input) throws IOException {
        List<String> words = new ArrayList<>();
        while (true) {
            int length = input.read();
            if (length < 0) return null;
            // Only the one-byte form (under 0x80) and the two-byte form are read, so 0x81 0x02
            // gives (1 << 8) | 2 = 258 bytes; RouterOS also has three- to five-byte forms,
            // starting 0xC0, 0xE0 and 0xF0, for words of 0x4000 bytes and more.
            if (length >= 0x80) length = ((length & 0x3f) << 8) | input.read();
            if (length == 0) return words;
            words.add(new String(input.readNBytes(length), StandardCharsets.UTF_8));
        }
    }

    private static void writeWords(OutputStream output, String... words) throws IOException {
        for (String word : words) {
            byte[] bytes = word.getBytes(StandardCharsets.UTF_8);
            if (bytes.length >= 0x80) output.write(0x80 | (bytes.length >> 8));
            output.write(bytes.length & 0xff);
            output.write(bytes);
        }
        output.write(0);
    }

    // ---- SNMP v2c: a GetRequest with the password as community gets the Mimosa values ----

    private void answerSnmp() {
        byte[] buffer = new byte[4096];
        while (!snmp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                snmp.receive(packet);
                byte[] reply = snmpReply(Arrays.copyOf(packet.getData(), packet.getLength()));
                // Like a real agent, a wrong community gets no answer at all.
                if (reply != null) snmp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (Exception ignored) {
            }
        }
    }

    private byte[] snmpReply(byte[] request) throws IOException {
        int[] message = tlv(request, 0);
        int[] version = tlv(request, message[1]);
        int[] community = tlv(request, version[2]);
        int[] pdu = tlv(request, community[2]);
        String name = new String(request, community[1], community[2] - community[1], StandardCharsets.UTF_8);
        // Only a GetRequest (tag 0xa0) is answered; GetNext, GetBulk and Set requests, which a
        // real agent answers, are dropped without a reply.
        if (pdu[0] != 0xa0 || !name.equals(password)) return null;
        int[] id = tlv(request, pdu[1]);
        int[] list = tlv(request, tlv(request, tlv(request, id[2])[2])[2]);
        Map<String, byte[]> values = new HashMap<>();
        values.put(MIMOSA_OIDS + "1.1.0", encode(4, "Mimosa-Link".getBytes(StandardCharsets.UTF_8)));
        values.put(MIMOSA_OIDS + "1.3.0", encode(4, "2.5.4".getBytes(StandardCharsets.UTF_8)));
        values.put(MIMOSA_OIDS + "1.8.0", integer(2, 452));
        values.put(MIMOSA_OIDS + "3.3.0", integer(2, 1));
        values.put(MIMOSA_OIDS + "6.1.1", integer(2, frequency));
        values.put(MIMOSA_OIDS + "6.1.6", integer(2, -585));
        values.put(MIMOSA_OIDS + "7.1.0", integer(0x42, 150000000));
        values.put(MIMOSA_OIDS + "7.2.0", integer(0x42, 120000000));
        values.put("1.3.6.1.2.1.1.5.0", encode(4, "Mimosa-1".getBytes(StandardCharsets.UTF_8)));
        ByteArrayOutputStream bindings = new ByteArrayOutputStream();
        for (int at = list[1]; at < list[2]; ) {
            int[] binding = tlv(request, at);
            int[] oid = tlv(request, binding[1]);
            byte[] oidBytes = Arrays.copyOfRange(request, oid[1], oid[2]);
            byte[] value = values.get(oidText(oidBytes));
            bindings.write(encode(0x30, concat(encode(6, oidBytes), value == null ? new byte[] {(byte) 0x80, 0} : value)));
            at = binding[2];
        }
        byte[] response = concat(encode(2, Arrays.copyOfRange(request, id[1], id[2])), integer(2, 0), integer(2, 0),
                encode(0x30, bindings.toByteArray()));
        // The reply always carries version 1 (v2c), whatever version the request had; a real agent
        // answers in the request's own version.
        return encode(0x30, concat(integer(2, 1), encode(4, name.getBytes(StandardCharsets.UTF_8)), encode(0xa2, response)));
    }

    /** Tag, content start and content end of the BER item at a position. */
    private static int[] tlv(byte[] data, int at) {
        int length = data[at + 1] & 0xff;
        int start = at + 2;
        if (length > 0x7f) {
            int count = length & 0x7f;
            length = 0;
            for (int i = 0; i < count; i++) length = (length << 8) | (data[start++] & 0xff);
        }
        return new int[] {data[at] & 0xff, start, start + length};
    }

    private static String oidText(byte[] oid) {
        StringBuilder text = new StringBuilder(oid.length > 0 && oid[0] == 43 ? "1.3" : "?");
        long value = 0;
        for (int i = 1; i < oid.length; i++) {
            value = (value << 7) | (oid[i] & 0x7f);
            if ((oid[i] & 0x80) == 0) {
                text.append('.').append(value);
                value = 0;
            }
        }
        return text.toString();
    }

    private static byte[] integer(int tag, long value) throws IOException {
        return encode(tag, BigInteger.valueOf(value).toByteArray());
    }

    private static byte[] encode(int tag, byte[] content) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.write(tag);
        if (content.length >= 0x80) {
            output.write(0x82);
            output.write(content.length >> 8);
        }
        output.write(content.length & 0xff);
        output.write(content);
        return output.toByteArray();
    }

    private static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for (byte[] part : parts) output.write(part);
        return output.toByteArray();
    }
}
