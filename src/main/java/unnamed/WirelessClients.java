/*
 * Turns registration-table rows into station JSON objects and attaches a station list, with its
 * count, to a values object.
 */
package unnamed;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one station builder for MikroTik registration-table rows, from the REST reader (JSON objects)
 * and the RouterOS API reader (its rows turned into JSON objects): the same keys as airOS stations.
 */
public final class WirelessClients {
    private WirelessClients() {
    }

    /** A station from one row, or null when the row has no valid MAC address. */
    public static JSONObject toClient(JSONObject row) throws JSONException {
        // The MAC is read with a bound of 25 and must then be six colon-separated hex pairs, in
        // either case; any other value drops the row.
        String mac = RouterClient.readBoundedString(row, "mac-address", 25);
        if (!mac.matches("(?i)[0-9a-f]{2}(:[0-9a-f]{2}){5}")) return null;
        JSONObject client = new JSONObject();
        // Upper-cased with Locale.ROOT, so the device locale cannot change the letters.
        client.put("mac", mac.toUpperCase(Locale.ROOT));
        // radio-name, host-name and comment are tried in that order, with a bound of 100; an empty
        // result leaves the name key out.
        String name = RouterClient.firstBoundedText(row, 100, "radio-name", "host-name", "comment");
        if (!name.isEmpty()) client.put("name", name);
        String lastIp = RouterClient.readBoundedString(row, "last-ip", 15);
        // last_ip is added only when isPrivateIpv4 accepts the value.
        if (RouterClient.isPrivateIpv4(lastIp)) client.put("last_ip", lastIp);
        RouterClient.copyTrimmedString(row, client, "interface", "interface", 80);
        RouterClient.copyTrimmedString(row, client, "uptime", "uptime", 40);
        // "-61dBm@6Mbps" (wireless) and "-61" (wifi) both start with the signal.
        String signal = row.optString("signal-strength", row.optString("signal", ""));
        // Each bound is in that key's own unit: -130 to -10 dBm, 0 to 100 percent, and 0 to 50000
        // Mbps for the rates.
        RouterClient.putBoundedDouble(client, "signal_dbm", signal, -130, -10);
        RouterClient.putBoundedDouble(client, "ccq_percent", row.optString("tx-ccq", ""), 0, 100);
        RouterClient.putBoundedDouble(client, "tx_rate_mbps", row.optString("tx-rate", ""), 0, 50000);
        RouterClient.putBoundedDouble(client, "rx_rate_mbps", row.optString("rx-rate", ""), 0, 50000);
        return client;
    }

    public static void addWirelessClients(JSONObject values, JSONArray clients) throws JSONException {
        // stations_available is set to true even for an empty array, and the count is taken from
        // the array as it is at this moment.
        values.put("stations", clients);
        values.put("stations_available", true);
        values.put("stations_count", clients.length());
    }
}
