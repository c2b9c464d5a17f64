package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.SystemClock;

import iq.brj.brj_dart_blank.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class RouterClient {
  public static final AtomicBoolean started = new AtomicBoolean(false);
  public final MainActivity activity;
  public final ConcurrentHashMap<String, ReentrantLock> deviceLocks =
      new ConcurrentHashMap<>();
  public final ConcurrentHashMap<String, String> schemeCache =
      new ConcurrentHashMap<>();
  public final ConcurrentHashMap<String, Long> rebootTimes =
      new ConcurrentHashMap<>();
  public final HashMap<String, ThroughputSample> throughputSamples =
      new HashMap<>();
  public RouterClient(MainActivity activity) { this.activity = activity; }
  public static void addWirelessFields(JSONObject status, JSONObject dst) throws JSONException {
    JSONObject wg = status.optJSONObject("wireless");
    JSONObject host = status.optJSONObject("host");
    if (wg == null) return;
    Object freq = firstFrequency(wg, "frequency", "freq", "frequency_mhz",
        "chanfreq", "channel_freq", "channel_frequency", "center_freq",
        "center_frequency");
    if (freq == JSONObject.NULL) freq = firstFrequency(status.optJSONObject("radio"),
        "frequency", "freq", "frequency_mhz");
    dst.put("frequency_mhz", freq);
    dst.put("channel_width_mhz", firstBoundedNumber(wg, 5, 80, "chanbw",
        "channel_width", "channelwidth", "channelWidth"));
    dst.put("tx_power_dbm", firstBoundedNumber(wg, -10, 40,
        "txpower", "tx_power", "tx_power_dbm"));
    Object country = wg.opt("country");
    if (country == null || country == JSONObject.NULL) country = wg.opt("country_code");
    if (country == null || country == JSONObject.NULL) country = wg.opt("countrycode");
    if (country instanceof String && ((String) country).matches("[A-Za-z0-9 _-]{2,32}"))
      dst.put("country", country);
    else if (country instanceof Number) {
      Number n = (Number) country;
      if (n.intValue() >= 0 && n.intValue() <= 999) dst.put("country", "Code " + country);
    }
    JSONArray supported = wg.optJSONArray("channels");
    if (supported == null) supported = wg.optJSONArray("frequencies");
    if (supported == null) supported = wg.optJSONArray("supported_frequencies");
    if (supported != null) {
      JSONArray bounded = new JSONArray();
      HashSet<Integer> seen = new HashSet<>();
      for (int i = 0; i < supported.length() && bounded.length() < 250; i++) {
        Object raw = supported.opt(i);
        if (raw instanceof JSONObject) {
          JSONObject item = (JSONObject) raw;
          raw = item.has("frequency") ? item.opt("frequency") : item.opt("freq");
        }
        try {
          if (raw != null) {
            int frequency = Integer.parseInt(String.valueOf(raw));
            if (frequency >= 4000 && frequency <= 7000 && seen.add(frequency)) bounded.put(frequency);
          }
        } catch (NumberFormatException ignored) {}
      }
      if (bounded.length() > 0) dst.put("supported_frequencies_mhz", bounded);
    }
  }

  public static JSONArray parseStations(JSONArray source) throws JSONException {
    JSONArray output = new JSONArray();
    for (int i = 0; i < Math.min(200, source.length()); i++) {
      JSONObject item = source.optJSONObject(i);
      if (item == null) continue;
      String mac = firstBoundedText(item, 25, "mac", "sta_mac", "hwaddr",
          "macaddr");
      if (!mac.matches("(?i)[0-9a-f]{2}(:[0-9a-f]{2}){5}")) continue;
      JSONObject entry = new JSONObject();
      entry.put("mac", mac.toUpperCase(Locale.ROOT));
      JSONObject remote = item.optJSONObject("remote");
      String name = firstBoundedText(item, 100, "name", "hostname",
          "device_name", "devname", "host", "identity");
      if (name.isEmpty()) name = firstBoundedText(remote, 100, "hostname", "name");
      if (!name.isEmpty()) entry.put("name", name);
      String lastIp = firstBoundedText(item, 15, "lastip", "last_ip",
          "lastIp", "ip");
      if (isPrivateIpv4(lastIp)) entry.put("last_ip", lastIp);
      JSONObject stats = item.optJSONObject("stats");
      JSONObject wireless = item.optJSONObject("wireless");
      JSONObject nestedRemote = item.optJSONObject("remote");
      Object txSignal = firstBoundedNumber(item, -130, -10,
          "tx_signal", "remote_signal", "txSignal", "signal_tx");
      if (txSignal == JSONObject.NULL)
        txSignal = firstBoundedNumber(nestedRemote, -130, -10,
            "signal", "rssi", "rx_signal", "rxSignal", "signal_dbm");
      if (txSignal == JSONObject.NULL)
        txSignal = firstBoundedNumber(wireless, -130, -10,
            "tx_signal", "remote_signal", "txSignal");
      Object noise = firstBoundedNumber(item, -150, 0, "noise", "noisef");
      Object ccq = firstBoundedNumber(item, 0, 1000, "ccq", "tx_ccq");
      if (ccq instanceof Number && ((Number) ccq).doubleValue() > 100) ccq = ((Number) ccq).doubleValue() / 10.0;
      Object txRate = firstBoundedNumber(item, 0, 50000, "txrate", "tx_rate");
      Object rxRate = firstBoundedNumber(item, 0, 50000, "rxrate", "rx_rate");
      if (txRate == JSONObject.NULL) txRate = firstBoundedNumber(stats, 0, 50000,
          "txrate", "tx_rate");
      if (rxRate == JSONObject.NULL) rxRate = firstBoundedNumber(stats, 0, 50000,
          "rxrate", "rx_rate");
      entry.put("tx_signal_dbm", txSignal);
      entry.put("noise_dbm", noise);
      entry.put("ccq_percent", ccq);
      entry.put("tx_rate_mbps", txRate);
      entry.put("rx_rate_mbps", rxRate);
      output.put(entry);
    }
    return output;
  }

  public static String firstBoundedText(JSONObject source, int maxLength,
      String... names) {
    if (source == null) return "";
    for (String name : names) {
      Object raw = source.opt(name);
      if (!(raw instanceof String)) continue;
      String value = ((String) raw).trim();
      if (value.isEmpty()) continue;
      if (value.length() > maxLength) value = value.substring(0,
          maxLength);
      boolean controlSafe = true;
      for (int i = 0; i < value.length(); i++) {
        char character = value.charAt(i);
        if (character < 32 || character == 127) {
          controlSafe = false;
          break;
        }
      }
      if (controlSafe) return value;
    }
    return "";
  }
  public static String readBoundedString(JSONObject source, String name,
      int maxLength) {
    String value = source.optString(name, "").trim();
    return value.length() <= maxLength && value.indexOf('\n') < 0
        && value.indexOf('\r') < 0 && value.indexOf('\u0000') < 0 ? value : "";
  }
  public static String networkKey(Network network, String host) {
    return network.toString() + "|" + host;
  }

  public static void copyTrimmedString(JSONObject source, JSONObject target,
      String from, String to, int maxLength) throws JSONException {
    String value = readBoundedString(source, from, maxLength);
    if (!value.isEmpty()) target.put(to, value);
  }
  public static Double parseBoundedDouble(String value, double min, double max) {
    try {
      Matcher matcher = Pattern.compile("^\\s*(-?[0-9]+(?:\\.[0-9]+)?)").matcher(value);
      if (!matcher.find()) return null;
      double parsed = Double.parseDouble(matcher.group(1));
      return Double.isFinite(parsed) && parsed >= min && parsed <= max ? Double.valueOf(parsed) : null;
    } catch (Exception ignored) {
      return null;
    }
  }
  public static void putBoundedDouble(JSONObject target, String name,
      String value, double min, double max) throws JSONException {
    Double parsed = parseBoundedDouble(value, min, max);
    if (parsed != null) target.put(name, parsed);
  }

  public static String extractSessionCookie(HttpURLConnection connection) {
    ArrayList<String> cookies = new ArrayList<>();
    for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
      if (!"Set-Cookie".equalsIgnoreCase(header.getKey()) || header.getValue() == null) continue;
      for (String raw : header.getValue()) {
        if (raw == null) continue;
        String cookie = raw.split(";", 2)[0].trim();
        int equals = cookie.indexOf('=');
        if (equals <= 0) continue;
        String name = cookie.substring(0, equals).trim();
        String value = cookie.substring(equals + 1).trim();
        if (!name.matches("(?i)(AIROS_[A-Za-z0-9_-]{1,80}|PHPSESSID|SESSIONID)")) continue;
        if (value.isEmpty() || value.length() > 256 || !value.matches("[A-Za-z0-9._%+/-]+")) continue;
        cookies.add(name + "=" + value);
      }
    }
    return cookies.isEmpty() ? null : String.join("; ", cookies);
  }
  public static String sha256Fingerprint(X509Certificate certificate)
      throws NoSuchAlgorithmException, CertificateEncodingException {
    byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded());
    StringBuilder hex = new StringBuilder(64);
    for (byte item : digest) hex.append(String.format(Locale.ROOT, "%02x", item & 0xff));
    return hex.toString();
  }

  public static void parseRadioConfig(String config, JSONObject target) throws JSONException {
    if (config.length() > 64000) return;
    HashMap<String, String> values = new HashMap<>();
    for (String line : config.split("\\r?\\n")) {
      int separator = line.indexOf('=');
      if (separator <= 0 || separator >= line.length() - 1) continue;
      String key = line.substring(0, separator).trim();
      if (!key.matches("radio\\.1\\.(freq|clksel|chanbw|txpower|countrycode|rate\\.auto|rate\\.mcs)")) continue;
      String value = line.substring(separator + 1).trim();
      if (value.length() >= 1 && value.length() <= 40 && value.matches("[a-zA-Z0-9_.-]+")) values.put(key, value);
    }
    if (!target.has("frequency_mhz") || target.opt("frequency_mhz") == JSONObject.NULL)
      target.put("frequency_mhz", parseBoundedNumber(values.get("radio.1.freq"), 4000, 7000));
    if (!target.has("channel_width_mhz") || target.opt("channel_width_mhz") == JSONObject.NULL) {
      String clksel = values.get("radio.1.clksel");
      target.put("channel_width_mhz", "1".equals(clksel) ? 20 : "2".equals(clksel) ? 10 : "4".equals(clksel) ? 5 : parseBoundedNumber(values.get("radio.1.chanbw"), 5, 80));
    }
    if (!target.has("tx_power_dbm") || target.opt("tx_power_dbm") == JSONObject.NULL)
      target.put("tx_power_dbm", parseBoundedNumber(values.get("radio.1.txpower"), -10, 40));
    if (!target.has("country")) {
      String code = values.get("radio.1.countrycode");
      if (code != null) target.put("country", "Code " + code);
    }
    String auto = values.get("radio.1.rate.auto");
    if ("enabled".equals(auto) || "1".equals(auto) || "true".equals(auto)) target.put("data_rate", "Auto");
    else if ("disabled".equals(auto) || "0".equals(auto) || "false".equals(auto)) {
      Object mcs = parseBoundedNumber(values.get("radio.1.rate.mcs"), 0, 31);
      if (mcs instanceof Number) target.put("data_rate", "MCS " + ((Number) mcs).intValue());
    } else if (auto == null) {
      String raw = values.get("radio.1.rate.mcs");
      if ("auto".equalsIgnoreCase(raw)) target.put("data_rate", "Auto");
      else {
        Object mcs = parseBoundedNumber(raw, 0, 31);
        if (mcs instanceof Number) target.put("data_rate", "MCS " + ((Number) mcs).intValue());
      }
    }
  }
  public static Object parseBoundedNumber(String value, int min, int max) {
    if (value == null) return JSONObject.NULL;
    try {
      double number = Double.parseDouble(value);
      if (!Double.isFinite(number) || number < min || number > max) return JSONObject.NULL;
      return number;
    } catch (NumberFormatException ignored) { return JSONObject.NULL; }
  }
  public static byte[] readBody(HttpURLConnection connection) throws Exception {
    connection.setConnectTimeout(2500);
    connection.setReadTimeout(3000);
    connection.setInstanceFollowRedirects(false);
    int status = connection.getResponseCode();
    if (status != 200 && status != 401 && status != 302 && status != 303) throw new Exception(
        DeviceStrings.withPrefix(status, "device_http_"));
    try (InputStream input = status >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
      if (input == null) return new byte[0];
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int read;
      while ((read = input.read(buffer)) != -1) {
        if (output.size() + read > 64000) throw new Exception("oversized");
        output.write(buffer, 0, read);
      }
      return output.toByteArray();
    }
  }
  public static Object firstFrequency(JSONObject source, String... names) {
    if (source == null) return JSONObject.NULL;
    for (String name : names) {
      Object raw = source.opt(name);
      if (raw == null || raw instanceof Boolean) continue;
      Integer value = null;
      if (raw instanceof Number) {
        double number = ((Number) raw).doubleValue();
        if (Double.isFinite(number) && number >= 4000 && number <= 7000
            && Math.rint(number) == number) value = (int) number;
      } else if (raw instanceof String) {
        String text = ((String) raw).trim();
        if (text.length() < 4 || text.length() > 24) continue;
        Matcher match = FrequencyPatterns.mhz.matcher(text);
        if (match.matches()) {
          int parsed = Integer.parseInt(match.group(1));
          if (parsed >= 4000 && parsed <= 7000) value = parsed;
        } else {
          match = FrequencyPatterns.ghz.matcher(text);
          if (match.matches()) {
            String fraction = (match.group(2) + "000").substring(0, 3);
            int parsed = Integer.parseInt(match.group(1)) * 1000
                + Integer.parseInt(fraction);
            if (parsed >= 4000 && parsed <= 7000) value = parsed;
          }
        }
      }
      if (value != null) return value;
    }
    return JSONObject.NULL;
  }
  public static Object firstBoundedNumber(JSONObject source, double min,
      double max, String... names) {
    if (source == null) return JSONObject.NULL;
    for (String name : names) {
      Object raw = source.opt(name);
      if (raw == null || raw == JSONObject.NULL || raw instanceof Boolean) continue;
      try {
        double value = Double.parseDouble(String.valueOf(raw));
        if (Double.isFinite(value) && value >= min && value <= max) return value;
      } catch (NumberFormatException ignored) {}
    }
    return JSONObject.NULL;
  }
  public static Object convertThroughput(Object raw) {
    if (!(raw instanceof Number)) return JSONObject.NULL;
    double mbps = ((Number) raw).doubleValue() * 0.008;
    return Double.isFinite(mbps) && mbps >= 0 && mbps <= 100000 ? mbps
        : JSONObject.NULL;
  }

  public static String extractXmlTag(String xml, String name) {
    Matcher match = Pattern.compile("<" + Pattern.quote(name) + ">([^<]{0,160})</"
        + Pattern.quote(name) + ">", Pattern.CASE_INSENSITIVE).matcher(xml);
    return match.find() ? match.group(1).trim() : "";
  }
  // Accepts only unicast addresses in 10/8, 172.16/12, 192.168/16 and 100.64/10, excluding 10.77.77.0/24.
  public static boolean isPrivateIpv4(String ip) {
    if (ip == null || ip.length() > 15) return false;
    String[] parts = ip.split("\\.", -1);
    if (parts.length != 4) return false;
    int[] values = new int[4];
    for (int i = 0; i < 4; i++) {
      if (!parts[i].matches("[0-9]{1,3}")) return false;
      values[i] = Integer.parseInt(parts[i]);
      if (values[i] > 255 || (parts[i].length() > 1 && parts[i].startsWith("0")))
        return false;
    }
    if (values[3] == 0 || values[3] == 255) return false;
    if (values[0] == 10 && values[1] == 77 && values[2] == 77) return false;
    return values[0] == 10 || (values[0] == 172 && values[1] >= 16 && values[1] <= 31)
        || (values[0] == 192 && values[1] == 168)
        || (values[0] == 100 && values[1] >= 64 && values[1] <= 127);
  }
  public final String postLogin(Network network, String host, String scheme,
      String cookie, String username, String password) {
    try {
      HttpURLConnection connection = openNanoConnection(network, host, scheme, "/login.cgi",
          "POST", cookie);
      connection.setDoOutput(true);
      String boundary = "----AcmeNanoDeviceForm29";
      connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
      String[][] fields = {{"uri", "/status.cgi"}, {"username", username},
          {"password", password}, {"submit", "Login"}};
      try {
        try (OutputStream output = connection.getOutputStream()) {
          for (String[] field : fields) {
            output.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                + field[0] + "\"\r\n\r\n" + field[1] + "\r\n")
                .getBytes(StandardCharsets.UTF_8));
          }
          output.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        if (status != 200 && status != 302 && status != 303) throw new Exception("auth_failed");
        String updated = extractSessionCookie(connection);
        return updated == null ? cookie : updated;
      } finally {
        connection.disconnect();
      }
    } catch (Throwable failure) { throw sneakyThrow(failure); }
  }
  public final void loadRadioConfig(Network network, String host, String scheme,
      String cookie, JSONObject target) {
    HttpURLConnection connection = null;
    try {
      connection = openNanoConnection(network, host, scheme, "/config.cgi", "GET", cookie);
      if (connection.getResponseCode() != 200) return;
      byte[] body = readBody(connection);
      parseRadioConfig(new String(body, StandardCharsets.UTF_8), target);
      Arrays.fill(body, (byte) 0);
    } catch (Exception ignored) {
    } finally {
      if (connection != null) connection.disconnect();
    }
  }
  public final String requestVendorApi(Network network, String host, String path, String username, String password, boolean basicAuth) throws Exception {
    if (!isPrivateIpv4(host) || !path.startsWith("/")
        || path.contains("#")) {
      ErrorReporter.fail("vendor_unsupported");
      return null;
    }
    URL url = new URL(DeviceStrings.buildUrl("https://", host, path));
    HttpURLConnection raw = (HttpURLConnection) network.openConnection(url);
    try {
      if (!(raw instanceof HttpsURLConnection)) throw new Exception("vendor_unsupported");
      HttpsURLConnection connection = (HttpsURLConnection) raw;
      connection.setSSLSocketFactory(buildPinnedSslContext(host).getSocketFactory());
      connection.setHostnameVerifier(new PinnedHostnameVerifier(host, 1));
      connection.setConnectTimeout(3500);
      connection.setReadTimeout(4000);
      connection.setInstanceFollowRedirects(false);
      connection.setRequestProperty("Accept", basicAuth ? "application/json" : "application/xml,text/xml");
      if (basicAuth) {
        String credential = Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
        connection.setRequestProperty("Authorization", "Basic " + credential);
      }
      final int status;
      try {
        status = connection.getResponseCode();
      } catch (SSLException ignored) {
        throw new Exception("vendor_tls_untrusted");
      } catch (SocketTimeoutException ignored) {
        throw new Exception("vendor_rest_unreachable");
      } catch (ConnectException ignored) {
        throw new Exception("vendor_rest_unreachable");
      } catch (NoRouteToHostException ignored) {
        throw new Exception("vendor_rest_unreachable");
      }
      if (status == 401) throw new Exception("auth_failed");
      if (status == 403) throw new Exception("vendor_rest_access_denied");
      if (status == 404) throw new Exception("vendor_rest_endpoint_missing");
      if (status == 301 || status == 302 || status == 303 || status == 307
          || status == 308) throw new Exception("vendor_rest_redirect");
      if (status != 200) throw new Exception("vendor_rest_http_error");
      return new String(readBody(connection), StandardCharsets.UTF_8);
    } finally {
      raw.disconnect();
    }
  }
  public final JSONObject readMikroTik(Network network, String host, String username, String password) throws Exception {
    String identityResponse = requestVendorApi(network, host, "/rest/system/identity", username, password, true);
    JSONObject identity;
    try {
      identity = new JSONObject(identityResponse);
    } catch (Exception ignored) {
      ErrorReporter.fail("vendor_unsupported");
      return null;
    }
    String name = identity.optString("name", "");
    if (name.isEmpty() || name.length() > 100) {
      ErrorReporter.fail("vendor_unsupported");
      return null;
    }
    final JSONObject values = new JSONObject();
    values.put("available", true);
    values.put("sector_read", true);
    values.put("source", "android-vpn/RouterOS");
    values.put("sector_name", name);
    values.put("device_model", "MikroTik RouterOS");
    values.put("stations_available", false);
    try {
      JSONObject board = new JSONObject(requestVendorApi(network, host, "/rest/system/routerboard", username, password, true));
      String model = board.optString("model", "");
      if (!model.isEmpty() && model.length() < 80) values.put("device_model", model);
    } catch (Exception ignored) {}
    try {
      JSONObject resource = new JSONObject(requestVendorApi(network, host, "/rest/system/resource", username, password, true));
      putBoundedDouble(values, "cpu_percent", resource.optString("cpu-load", ""), 0, 100);
    } catch (Exception ignored) {}
    HashMap<String, JSONObject> physical = new HashMap<>();
    try {
      JSONArray interfaces = new JSONArray(requestVendorApi(network, host, "/rest/interface", username, password, true));
      for (int i = 0; i < Math.min(interfaces.length(), 256); i++) {
        JSONObject item = interfaces.optJSONObject(i);
        if (item == null) continue;
        String interfaceName = readBoundedString(item, "name", 80);
        if (!interfaceName.isEmpty()) physical.put(interfaceName, item);
      }
    } catch (Exception ignored) {}
    HashMap<String, String> bridgePorts = new HashMap<>();
    try {
      JSONArray ports = new JSONArray(requestVendorApi(network, host, "/rest/interface/bridge/port", username, password, true));
      for (int i = 0; i < Math.min(ports.length(), 256); i++) {
        JSONObject item = ports.optJSONObject(i);
        if (item == null) continue;
        String iface = readBoundedString(item, "interface", 80);
        String bridge = readBoundedString(item, "bridge", 80);
        if (!iface.isEmpty() && !bridge.isEmpty()) bridgePorts.put(iface, bridge);
      }
    } catch (Exception ignored) {}
    try {
      JSONArray bridges = new JSONArray(requestVendorApi(
          network, host, "/rest/interface/bridge", username, password, true));
      JSONArray output = new JSONArray();
      for (int i = 0; i < Math.min(bridges.length(), 32); i++) {
        JSONObject item = bridges.optJSONObject(i);
        if (item == null) continue;
        String bridgeName = readBoundedString(item, "name", 80);
        if (bridgeName.isEmpty()) continue;
        JSONObject bridge = new JSONObject();
        bridge.put("name", bridgeName);
        copyTrimmedString(item, bridge, "running", "running", 8);
        copyTrimmedString(item, bridge, "disabled", "disabled", 8);
        copyTrimmedString(item, bridge, "mac-address", "mac", 25);
        output.put(bridge);
      }
      values.put("bridges", output);
    } catch (Exception ignored) {}
    try {
      JSONArray ethernet = new JSONArray(requestVendorApi(network, host, "/rest/interface/ethernet", username, password, true));
      JSONArray output = new JSONArray();
      for (int i = 0; i < Math.min(ethernet.length(), 96); i++) {
        JSONObject item = ethernet.optJSONObject(i);
        if (item == null) continue;
        String interfaceName = readBoundedString(item, "name", 80);
        if (interfaceName.isEmpty()) continue;
        JSONObject port = new JSONObject();
        port.put("name", interfaceName);
        copyTrimmedString(item, port, "mac-address", "mac", 25);
        copyTrimmedString(item, port, "mtu", "mtu", 8);
        copyTrimmedString(item, port, "speed", "speed", 24);
        copyTrimmedString(item, port, "full-duplex", "duplex", 8);
        copyTrimmedString(item, port, "disabled", "disabled", 8);
        String bridge = bridgePorts.get(interfaceName);
        if (bridge != null) port.put("bridge", bridge);
        JSONObject current = physical.get(interfaceName);
        if (current != null) {
          copyTrimmedString(current, port, "running", "running", 8);
          copyTrimmedString(current, port, "disabled", "disabled", 8);
          copyTrimmedString(current, port, "rx-byte", "rx_bytes", 20);
          copyTrimmedString(current, port, "tx-byte", "tx_bytes", 20);
        }
        output.put(port);
      }
      values.put("ethernet_ports", output);
    } catch (Exception ignored) {}
    try {
      JSONArray health = new JSONArray(requestVendorApi(network, host, "/rest/system/health", username, password, true));
      for (int i = 0; i < Math.min(health.length(), 48); i++) {
        JSONObject item = health.optJSONObject(i);
        if (item == null) continue;
        String metric = readBoundedString(item, "name", 60).toLowerCase(Locale.ROOT);
        Double value = parseBoundedDouble(item.optString("value", ""), -40, 125);
        if (value == null) continue;
        if ("voltage".equals(metric) && value >= 0 && value <= 100) values.put("voltage_v", value);
        else if (("temperature".equals(metric) || "cpu-temperature".equals(metric)) && !values.has("temperature_c")) {
          values.put("temperature_c", value);
        }
      }
    } catch (Exception ignored) {}
    JSONArray clients = new JSONArray();
    boolean fetched = false;
    for (String path : new String[] {
        "/rest/interface/wifi/registration-table",
        "/rest/interface/wireless/registration-table"}) {
      JSONArray registrations;
      try {
        registrations = new JSONArray(requestVendorApi(
            network, host, path, username, password, true));
      } catch (Exception ignored) {
        continue;
      }
      try {
        for (int i = 0; i < Math.min(registrations.length(), 200); i++) {
          JSONObject item = registrations.optJSONObject(i);
          if (item == null) continue;
          JSONObject client = WirelessClients.toClient(item);
          if (client != null) clients.put(client);
        }
        if (clients.length() > 0) {
          fetched = true;
          break;
        }
      } catch (Exception ignored) {}
      fetched = true;
    }
    if (fetched) WirelessClients.addWirelessClients(values, clients);
    return values;
  }
  public final SSLContext buildPinnedSslContext(String ip) throws KeyManagementException, NoSuchAlgorithmException {
    SharedPreferences pins = activity.getSharedPreferences("brj-nano-https-certificate-pins-v1",
        Context.MODE_PRIVATE);
    PinningTrustManager trustManager = new PinningTrustManager(this, pins, ip);
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(null, new TrustManager[] {trustManager}, new SecureRandom());
    return context;
  }

  public final HttpURLConnection openNanoConnection(Network network, String host,
      String scheme, String path, String method, String cookie) throws IOException,
      KeyManagementException, NoSuchAlgorithmException {
    if (!isPrivateIpv4(host) || (!"https".equals(scheme) && !"http".equals(scheme))) {
      ErrorReporter.invalid("invalid_nano_target");
      return null;
    }
    HttpURLConnection connection = (HttpURLConnection) network.openConnection(
        new URL(scheme + "://" + host + path));
    if (connection instanceof HttpsURLConnection) {
      HttpsURLConnection secure = (HttpsURLConnection) connection;
      secure.setSSLSocketFactory(buildPinnedSslContext(host).getSocketFactory());
      secure.setHostnameVerifier(new PinnedHostnameVerifier(host, 0));
    }
    connection.setConnectTimeout(2500);
    connection.setReadTimeout(3000);
    connection.setInstanceFollowRedirects(false);
    connection.setRequestMethod(method);
    connection.setRequestProperty("Accept", "application/json,text/html;q=0.9,*/*;q=0.5");
    connection.setRequestProperty("User-Agent", "Acme-Nano/0.1");
    if (cookie != null) connection.setRequestProperty("Cookie", cookie);
    return connection;
  }
  public final String fetchLoginCookie(Network network, String host, String scheme) {
    try {
      HttpURLConnection login = openNanoConnection(network, host, scheme, "/login.cgi", "GET", null);
      try {
        byte[] loginBody = readBody(login);
        String lower = new String(loginBody, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
        String nextCookie = extractSessionCookie(login);
        if (nextCookie == null && !lower.contains("airos")
            && !lower.contains("ubiquiti") && !lower.contains("airmax")
            && !lower.contains("ubnt")) {
          throw new Exception("not_air_os");
        }
        return nextCookie;
      } finally {
        login.disconnect();
      }
    } catch (Throwable failure) { throw sneakyThrow(failure); }
  }
  public final JSONObject fetchStatus(Network network, String host, String scheme,
      String cookie) {
    try {
      HttpURLConnection status = openNanoConnection(network, host, scheme, "/status.cgi", "GET", cookie);
      try {
        int code = status.getResponseCode();
        if (code == 401 || code == 403) throw new Exception("status_auth");
        if (code != 200) throw new Exception("device_http_" + code);
        byte[] statusBody = readBody(status);
        try { return new JSONObject(new String(statusBody, StandardCharsets.UTF_8)); }
        catch (JSONException ignored) { throw new Exception("status_not_json"); }
      } finally {
        status.disconnect();
      }
    } catch (Throwable failure) { throw sneakyThrow(failure); }
  }
  public final JSONObject buildReadings(JSONObject status, String host, boolean includeStations) {
    try {
    JSONObject wireless = status.optJSONObject("wireless");
    JSONObject hostInfo = status.optJSONObject("host");
    if (wireless == null) { ErrorReporter.fail("invalid_air_os"); return null; }
    final JSONObject values = new JSONObject();
    Object signal = firstBoundedNumber(wireless, -130, -10, "signal", "rssi");
    Object ccq = firstBoundedNumber(wireless, 0, 1000, "ccq");
    if (ccq instanceof Number && ((Number) ccq).doubleValue() > 100) ccq = ((Number) ccq).doubleValue() / 10.0;
    values.put("signal_dbm", signal);
    values.put("ccq_percent", ccq);
    values.put("noise_dbm", firstBoundedNumber(wireless, -150, 0, "noisef", "noise"));
    values.put("frequency_mhz", firstFrequency(wireless, "frequency", "freq",
        "frequency_mhz", "chanfreq", "channel_freq", "channel_frequency",
        "center_freq", "center_frequency"));
    values.put("cpu_percent", firstBoundedNumber(hostInfo, 0, 100, "cpuload",
        "cpu_usage", "cpu_percent", "cpu"));
    values.put("tx_rate_mbps", firstBoundedNumber(wireless, 0, 50000, "txrate", "tx_rate"));
    values.put("rx_rate_mbps", firstBoundedNumber(wireless, 0, 50000, "rxrate", "rx_rate"));
    values.put("uptime_seconds", firstBoundedNumber(hostInfo, 0, 315360000,
        "uptime"));
    String hostname = hostInfo == null ? "" : hostInfo.optString("hostname", "");
    values.put("radio_name", hostname.length() > 100 ? hostname.substring(0, 100) : hostname);
    String device = "";
    for (JSONObject source : new JSONObject[] {hostInfo, status.optJSONObject("device"),
        status.optJSONObject("board"), status, wireless}) {
      if (source == null) continue;
      for (String key : new String[] {"devmodel", "device_model", "product_model",
          "model", "model_name", "product", "board_model"}) {
        Object raw = source.opt(key);
        if (!(raw instanceof String)) continue;
        String value = ((String) raw).trim();
        if (value.length() > 0 && value.length() <= 90 && !value.matches(".*[\\p{Cntrl}].*")) { device = value; break; }
      }
      if (!device.isEmpty()) break;
    }
    if (!device.isEmpty()) values.put("device_model", device);
    if (includeStations) {
      JSONObject deviceInfo = status.optJSONObject("device");
      JSONObject boardInfo = status.optJSONObject("board");
      String board = firstBoundedText(boardInfo, 90, "name", "board_name",
          "boardname", "model");
      if (board.isEmpty()) board = firstBoundedText(hostInfo, 90, "board_name",
          "boardname");
      if (board.isEmpty()) board = firstBoundedText(status, 90, "board_name",
          "boardname");
      if (!board.isEmpty()) values.put("board_name", board);
      String mac = "";
      for (JSONObject source : new JSONObject[] {deviceInfo, hostInfo, boardInfo, status,
          wireless}) {
        String value = firstBoundedText(source, 25, "mac", "hwaddr", "macaddr",
            "mac_address");
        if (value.matches("(?i)[0-9a-f]{2}(:[0-9a-f]{2}){5}")) {
          mac = value.toUpperCase(Locale.ROOT); break;
        }
      }
      if (!mac.isEmpty()) values.put("device_mac", mac);
      Object temperature = JSONObject.NULL;
      for (JSONObject source : new JSONObject[] {hostInfo, deviceInfo, boardInfo, status}) {
        temperature = firstBoundedNumber(source, -40, 125, "temperature_c");
        String unit = firstBoundedText(source, 10, "temperature_unit",
            "temperature_units");
        if (temperature == JSONObject.NULL && ("C".equalsIgnoreCase(unit)
            || "celsius".equalsIgnoreCase(unit))) temperature = firstBoundedNumber(
            source, -40, 125, "temperature", "temp");
        if (temperature != JSONObject.NULL) break;
      }
      values.put("temperature_c", temperature);
    }
    String linkName = wireless.optString("essid", wireless.optString("ssid", ""));
    linkName = linkName.length() > 100 ? linkName.substring(0, 100) : linkName;
    values.put("sector_name", linkName);
    JSONArray interfaces = status.optJSONArray("interfaces");
    if (interfaces == null) {
      JSONObject keyedInterfaces = status.optJSONObject("interfaces");
      if (keyedInterfaces != null) {
        interfaces = new JSONArray();
        for (Iterator<String> names = keyedInterfaces.keys(); names.hasNext();) {
          String name = names.next();
          JSONObject item = keyedInterfaces.optJSONObject(name);
          if (item == null) continue;
          try {
            JSONObject copy = new JSONObject(item.toString());
            if (!copy.has("ifname")) copy.put("ifname", name);
            interfaces.put(copy);
          } catch (Exception ignored) {}
        }
      }
    }
    Object lanMbps = JSONObject.NULL;
    String lanDuplex = "";
    long txBytes = -1;
    long rxBytes = -1;
    if (interfaces != null) {
      for (int i = 0; i < interfaces.length(); i++) {
        JSONObject item = interfaces.optJSONObject(i);
        if (item == null) continue;
        String ifname = item.optString("ifname", item.optString("name", ""));
        if (!ifname.matches("(?i)(eth0|eth1|lan0|lan1)")) continue;
        JSONObject ethernet = item.optJSONObject("status");
        if (ethernet == null) continue;
        Object speed = firstBoundedNumber(ethernet, 0, 100000, "speed", "rate");
        if (lanMbps == JSONObject.NULL && speed != JSONObject.NULL) lanMbps = speed;
        if (lanDuplex.isEmpty() && ethernet.has("duplex")) {
          Object duplex = ethernet.opt("duplex");
          if (duplex instanceof Boolean) lanDuplex = ((Boolean) duplex).booleanValue() ? "full" : "half";
          else if (duplex instanceof String && ("full".equalsIgnoreCase((String) duplex)
              || "half".equalsIgnoreCase((String) duplex))) lanDuplex = ((String) duplex).toLowerCase(Locale.ROOT);
        }
        Object tx = firstBoundedNumber(ethernet, 0, 1e16, "tx_bytes");
        Object rx = firstBoundedNumber(ethernet, 0, 1e16, "rx_bytes");
        if (tx instanceof Number && rx instanceof Number && txBytes < 0) {
          txBytes = ((Number) tx).longValue();
          rxBytes = ((Number) rx).longValue();
        }
      }
    }
    values.put("lan_mbps", lanMbps);
    if (!lanDuplex.isEmpty()) values.put("lan_duplex", lanDuplex);
    JSONObject throughput = wireless.optJSONObject("throughput");
    Object txThroughput = JSONObject.NULL;
    Object rxThroughput = JSONObject.NULL;
    if (throughput != null) {
      txThroughput = convertThroughput(firstBoundedNumber(throughput, 0, 12500000, "tx"));
      rxThroughput = convertThroughput(firstBoundedNumber(throughput, 0, 12500000, "rx"));
    }
    if (txBytes >= 0 && rxBytes >= 0) {
      long now = SystemClock.elapsedRealtime();
      synchronized (throughputSamples) {
        ThroughputSample previous = throughputSamples.get(host);
        long elapsed = previous == null ? 0 : now - previous.timestamp;
        if (previous == null || elapsed >= 1500) {
          throughputSamples.put(host, new ThroughputSample(txBytes, rxBytes, now));
          if (previous != null && elapsed >= 1500 && elapsed <= 180000
              && txBytes >= previous.txBytes && rxBytes >= previous.rxBytes) {
            double txMbps = (txBytes - previous.txBytes) * 8000.0 / elapsed / 1e6;
            double rxMbps = (rxBytes - previous.rxBytes) * 8000.0 / elapsed / 1e6;
            if (txThroughput == JSONObject.NULL && txMbps <= 100000.0) txThroughput = txMbps;
            if (rxThroughput == JSONObject.NULL && rxMbps <= 100000.0) rxThroughput = rxMbps;
          }
        }
        if (throughputSamples.size() > 512) throughputSamples.clear();
      }
    }
    values.put("throughput_tx_mbps", txThroughput);
    values.put("throughput_rx_mbps", rxThroughput);
    boolean hasReading = false;
    for (String key : new String[] {"signal_dbm", "ccq_percent", "noise_dbm",
        "frequency_mhz", "uptime_seconds", "cpu_percent", "tx_rate_mbps",
        "rx_rate_mbps", "lan_mbps", "throughput_tx_mbps", "throughput_rx_mbps"}) {
      if (values.opt(key) != JSONObject.NULL) { hasReading = true; break; }
    }
    if (!hasReading && includeStations && ((values.opt("frequency_mhz") instanceof Number)
        || (values.opt("uptime_seconds") instanceof Number) || !linkName.isEmpty()
        || !device.isEmpty())) hasReading = true;
    if (!hasReading) { ErrorReporter.fail("no_readings"); return null; }
    values.put("available", true);
    values.put("source", "android-vpn/airOS");
    return values;
    } catch (Throwable failure) { throw sneakyThrow(failure); }
  }
  public final boolean addStations(Network network, String host, String scheme,
      String cookie, JSONObject values) {
    try {
      HttpURLConnection connection = openNanoConnection(network, host, scheme, "/sta.cgi", "GET", cookie);
      try {
        if (connection.getResponseCode() != 200) return false;
        byte[] body = readBody(connection);
        Object parsed = new JSONTokener(new String(body, StandardCharsets.UTF_8)).nextValue();
        JSONArray array = parsed instanceof JSONArray ? (JSONArray) parsed : null;
        if (array == null && parsed instanceof JSONObject) {
          JSONObject object = (JSONObject) parsed;
          for (String key : new String[] {"stations", "sta", "data", "clients"}) {
            array = object.optJSONArray(key); if (array != null) break;
          }
        }
        if (array == null) return false;
        values.put("stations", parseStations(array));
        values.put("stations_available", true);
        values.put("stations_count", array.length());
        return true;
      } finally { connection.disconnect(); }
    } catch (Exception ignored) { return false; }
  }

  public final JSONObject fetchAirOsReadings(Network network, String host,
      String scheme, String username, String password, boolean includeStations) {
    try {
      JSONObject partial = null;
      try {
        partial = buildReadings(fetchStatus(network, host, scheme, null), host, includeStations);
        if (!includeStations || addStations(network, host, scheme, null, partial)) return partial;
      } catch (Exception error) {
        if ("https".equals(scheme) && (error instanceof ConnectException
            || error instanceof SocketTimeoutException)) throw error;
      }
      String cookie;
      try {
        cookie = fetchLoginCookie(network, host, scheme);
      } catch (Exception e) {
        if (partial != null) return partial;
        throw e;
      }
      try {
        String updatedCookie = postLogin(network, host, scheme, cookie, username, password);
        if (updatedCookie != null) cookie = updatedCookie;
      } catch (Exception e) {
        if (partial != null) return partial;
        throw e;
      }
      try {
        JSONObject values = buildReadings(fetchStatus(network, host, scheme, cookie), host, includeStations);
        if (includeStations) addStations(network, host, scheme, cookie, values);
        return values;
      } catch (Exception error) {
        if ("status_auth".equals(error.getMessage())
            || "status_not_json".equals(error.getMessage())
            || "device_http_302".equals(error.getMessage())) {
          ErrorReporter.fail("auth_failed");
          return null;
        }
        throw error;
      }
    } catch (Throwable failure) { throw sneakyThrow(failure); }
  }

  public final JSONObject fetchWithSchemeFallback(Network network, String host,
      String username, String password, boolean includeStations) {
    // Credentials go over HTTPS only: an unreachable HTTPS port fails this network too.
    JSONObject values = fetchAirOsReadings(
        network, host, "https", username, password, includeStations);
    rememberScheme(network, host, "https");
    return values;
  }

  public final JSONObject fetchAirOsWireless(Network network, String host, String scheme,
      String username, String password) throws IOException, JSONException {
    try {
      JSONObject values = new JSONObject();
      try {
        String cookie = fetchLoginCookie(network, host, scheme);
        String updatedCookie = postLogin(
            network, host, scheme, cookie, username, password);
        if (updatedCookie != null) cookie = updatedCookie;
        try { addWirelessFields(fetchStatus(network, host, scheme, cookie), values); } catch (Exception ignored) {}
        loadRadioConfig(network, host, scheme, cookie, values);
      } catch (Exception primaryError) {
        if (primaryError instanceof ConnectException
            || primaryError instanceof SocketTimeoutException) throw primaryError;
        try { addWirelessFields(fetchStatus(network, host, scheme, null), values); }
        catch (Exception statusError) {
          if (primaryError instanceof IOException) throw primaryError;
          ErrorReporter.fail("auth_failed"); return null;
        }
      }
      boolean available = false;
      for (String key : new String[] {"frequency_mhz", "channel_width_mhz", "tx_power_dbm", "country", "data_rate", "supported_frequencies_mhz"}) {
        Object value = values.opt(key);
        if (value != null && value != JSONObject.NULL) { available = true; break; }
      }
      values.put("available", available);
      values.put("source", "android-vpn/airOS");
      return values;
    } catch (Throwable failure) { throw sneakyThrow(failure); }
  }
  public final JSONObject fetchVendorReadings(String host, String username,
      String password, String vendor) throws Exception {
    if (!isPrivateIpv4(host) || username == null || password == null
        || username.isEmpty() || password.isEmpty() || username.length() > 100
        || password.length() > 200 || username.contains("\n")
        || password.contains("\n") || (!"mikrotik".equals(vendor)
            && !"mimosa".equals(vendor))) {
      ErrorReporter.fail("vendor_unsupported");
      return null;
    }
    return withDeviceLock(host,
        new VendorReadTask(this, vendor, host, username, password));
  }
  public final JSONObject rebootDevice(String host, String username, String password) throws Exception {
    if (!isPrivateIpv4(host) || username == null || password == null
        || username.isEmpty() || password.isEmpty() || username.length() > 100
        || password.length() > 200 || username.contains("\n")
        || password.contains("\n")) {
      ErrorReporter.fail("auth_failed");
      return null;
    }
    long now = SystemClock.elapsedRealtime();
    Long previous = rebootTimes.get(host);
    if (previous != null && now - previous < 120000) {
      ErrorReporter.fail("reboot_cooldown"); return null;
    }
    return withDeviceLock(host, new RouterTask(this, host, username, password, 1));
  }
  // Sets radio.1.freq: reads the settings (which checks the target and remembers the scheme), logs
  // in, writes the radio's config back with the new frequency and answers the settings read again.
  public final JSONObject saveFrequency(String host, String username, String password, int frequency) throws Exception {
    return withDeviceLock(host, () -> {
      JSONArray supported = ((JSONObject) new RouterTask(this, host, username, password, 2).call())
          .optJSONArray("supported_frequencies_mhz");
      boolean listed = supported == null;
      for (int i = 0; supported != null && i < supported.length(); i++) listed |= supported.optInt(i) == frequency;
      if (frequency < 4000 || frequency > 7000 || !listed) ErrorReporter.invalid("invalid_frequency");
      for (Network network : candidateNetworks()) {
        String scheme = schemeCache.get(networkKey(network, host));
        if (scheme == null) continue;
        String cookie = postLogin(network, host, scheme, fetchLoginCookie(network, host, scheme), username, password);
        HttpURLConnection read = openNanoConnection(network, host, scheme, "/config.cgi", "GET", cookie);
        String config;
        try {
          if (read.getResponseCode() != 200) ErrorReporter.fail("auth_failed");
          config = new String(readBody(read), StandardCharsets.UTF_8);
        } finally { read.disconnect(); }
        if (!config.matches("(?s)(.*\\n)?radio\\.1\\.freq=.*")) ErrorReporter.fail("invalid_air_os");
        HttpURLConnection write = openNanoConnection(network, host, scheme, "/config.cgi", "POST", cookie);
        try {
          write.setDoOutput(true);
          write.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
          try (OutputStream output = write.getOutputStream()) {
            output.write(config.replaceAll("(?m)^radio\\.1\\.freq=.*$", "radio.1.freq=" + frequency)
                .getBytes(StandardCharsets.UTF_8));
          }
          if (write.getResponseCode() != 200) ErrorReporter.fail("frequency_not_saved");
        } finally { write.disconnect(); }
        return new RouterTask(this, host, username, password, 2).call();
      }
      ErrorReporter.fail("nano_unreachable");
      return null;
    });
  }

  public final JSONObject withDeviceLock(String host, Callable task) throws Exception {
    ReentrantLock lock = deviceLocks.computeIfAbsent(host, unused -> new ReentrantLock());
    if (!lock.tryLock(12, TimeUnit.SECONDS)) {
      ErrorReporter.fail("device_busy");
      return null;
    }
    try { return (JSONObject) task.call(); }
    finally { lock.unlock(); }
  }

  public final JSONObject readDeviceStatus(String host, String username, boolean includeStations, String readOnlyPassword) {
    if (!isPrivateIpv4(host)) {
      ErrorReporter.invalid("invalid_nano_target");
      return null;
    }
    if (username == null || readOnlyPassword == null || username.isEmpty() ||
        readOnlyPassword.isEmpty() || username.length() > 100 ||
        readOnlyPassword.length() > 200 || username.contains("\n") ||
        readOnlyPassword.contains("\n")) {
      ErrorReporter.invalid("invalid_credentials");
      return null;
    }
    ArrayList<Network> networks = candidateNetworks();
    if (networks.isEmpty()) {
      ErrorReporter.fail("vpn_not_connected");
      return null;
    }
    Exception lastError = null;
    for (Network network : networks) {
      try {
        return fetchWithSchemeFallback(network, host, username, readOnlyPassword, includeStations);
      } catch (Exception error) {
        lastError = error;
      }
    }
    if (lastError != null && ("auth_failed".equals(lastError.getMessage()) ||
        "status_auth".equals(lastError.getMessage()) ||
        "not_air_os".equals(lastError.getMessage()) ||
        "invalid_air_os".equals(lastError.getMessage()) ||
        "no_readings".equals(lastError.getMessage()))) {
      throw sneakyThrow(lastError);
    }
    ErrorReporter.fail("nano_unreachable");
    return null;
  }

  public final ArrayList<Network> candidateNetworks() {
    ArrayList<Network> mesh = new ArrayList<>();
    ArrayList<Network> lan = new ArrayList<>();
    ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (manager == null) return lan;
    for (Network network : manager.getAllNetworks()) {
      NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
      if (capabilities == null) continue;
      if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
        mesh.add(network);
      } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
          capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
        lan.add(network);
      }
    }
    mesh.addAll(lan);
    return mesh;
  }

  public final void rememberScheme(Network network, String host, String scheme) {
    if (schemeCache.size() > 256) schemeCache.clear();
    schemeCache.put(networkKey(network, host), scheme);
  }
  public final JSONObject fetchMimosaReadings(Network network, String host, String username, String password) throws Exception {
    String credentials = "?username=" + URLEncoder.encode(username, "UTF-8")
        + "&password=" + URLEncoder.encode(password, "UTF-8");
    String xml = requestVendorApi(network, host, "/core/api/service/status" + credentials, username, password, false);
    if (xml.toLowerCase(Locale.ROOT).contains("<html") || xml.toLowerCase(Locale.ROOT).contains("<!doctype html")) {
      ErrorReporter.fail("vendor_rest_html_instead_of_xml");
      return null;
    }
    if (xml.length() > 64000 || !xml.matches("(?is).*<response\\s+status=\"ok\"[^>]*>.*<mimosaContent>.*")) {
      ErrorReporter.fail("vendor_rest_invalid_xml");
      return null;
    }
    if (extractXmlTag(xml, "SignalStrength").isEmpty() && extractXmlTag(xml, "TxRate").isEmpty()) {
      ErrorReporter.fail("vendor_rest_no_radio_fields");
      return null;
    }
    JSONObject values = new JSONObject();
    values.put("available", true);
    values.put("sector_read", true);
    values.put("source", "android-vpn/Mimosa");
    values.put("device_model", "Mimosa");
    values.put("stations_available", false);
    putBoundedDouble(values, "signal_dbm", extractXmlTag(xml, "SignalStrength"), -130, -10);
    putBoundedDouble(values, "tx_rate_mbps", extractXmlTag(xml, "TxRate"), 0, 50000);
    putBoundedDouble(values, "rx_rate_mbps", extractXmlTag(xml, "RxRate"), 0, 50000);
    putBoundedDouble(values, "noise_dbm", extractXmlTag(xml, "Noise"), -150, 0);
    try {
      String deviceInfo = requestVendorApi(network, host, "/core/api/service/device-info" + credentials, username, password, false);
      String device = extractXmlTag(deviceInfo, "Model");
      if (!device.isEmpty() && device.length() < 80) values.put("device_model", device);
      String deviceName = extractXmlTag(deviceInfo, "DeviceName");
      if (!deviceName.isEmpty() && deviceName.length() < 100) values.put("sector_name", deviceName);
      putBoundedDouble(values, "temperature_c", extractXmlTag(deviceInfo, "Temperature"), -40, 125);
    } catch (Exception ignored) {}
    try {
      String linkInfo = requestVendorApi(network, host, "/core/api/service/link-info" + credentials, username, password, false);
      String link = extractXmlTag(linkInfo, "LinkName");
      if (!link.isEmpty() && link.length() < 100) values.put("sector_name", link);
      putBoundedDouble(values, "frequency_mhz", extractXmlTag(linkInfo, "Frequency"), 4000, 7000);
    } catch (Exception ignored) {}
    return values;
  }
  // Rethrows any throwable, checked or not, without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable failure) throws T {
    throw (T) failure;
  }

}
