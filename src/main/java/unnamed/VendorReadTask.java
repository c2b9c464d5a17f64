/*
 * Tries each candidate network in turn, and on each one the vendor's REST reader and then its
 * other reader, returning the first result. An auth_failed error from either reader stops
 * everything at once, because every other route would present the same credentials. Any other
 * error is remembered and the next route is tried. When every route fails, the last error is
 * thrown.
 */
package unnamed;

import android.net.Network;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Reads a MikroTik or Mimosa device over each candidate network: the REST reader first, and when it
 * fails other than with auth_failed, the same vendor's other reader (RouterOS API on 8728, or SNMP
 * with the password as community). Runs under the device lock.
 */
public final class VendorReadTask implements Callable<JSONObject> {
    public final RouterClient client;
    public final String vendor;
    public final String host;
    public final String username;
    public final String password;

    public VendorReadTask(RouterClient client, String vendor, String host, String username, String password) {
        this.client = client;
        this.vendor = vendor;
        this.host = host;
        this.username = username;
        this.password = password;
    }

    @Override
    public JSONObject call() throws Exception {
        ArrayList<Network> networks = client.candidateNetworks();
        // With no candidate network, ErrorReporter.fail is called and null is returned without
        // trying any reader.
        if (networks.isEmpty()) {
            ErrorReporter.fail("vpn_not_connected");
            return null;
        }
        // Any vendor other than "mikrotik" takes the fetchMimosaReadings and querySnmp path.
        boolean mikrotik = "mikrotik".equals(vendor);
        Exception lastError = null;
        for (Network network : networks) {
            try {
                return mikrotik ? client.readMikroTik(network, host, username, password)
                        : client.fetchMimosaReadings(network, host, username, password);
            } catch (Exception restError) {
                if ("auth_failed".equals(restError.getMessage())) throw restError;
                lastError = restError;
            }
            try {
                JSONObject values = mikrotik
                        ? new PlatformChannelHandler(25, client.activity).readRouterOsStatus(network, host, username, password)
                        : new PluginHandler(28, client.activity).querySnmp(network, host, password);
                // A null from the fallback reader is not a success: the loop moves on to the next
                // network and keeps the REST error.
                if (values != null) return values;
            } catch (Exception fallbackError) {
                if ("auth_failed".equals(fallbackError.getMessage())) throw fallbackError;
                lastError = fallbackError;
            }
        }
        // This is reached only after every network has failed, and lastError is set because each
        // pass stores at least the REST error.
        throw lastError;
    }
}
