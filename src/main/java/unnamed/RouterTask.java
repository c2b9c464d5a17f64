/*
 * Runs one router operation, chosen by mode, as a Callable so it can be submitted to an executor.
 * Every route goes through RouterClient over the candidate networks it returns. Expected failures
 * are logged and return null, while verification and authentication failures are thrown as
 * Exceptions with fixed messages. Reboot only acts on a network for which schemeCache already
 * holds a scheme for that address; the wireless read records "https" through rememberScheme after
 * a successful read.
 */
package unnamed;

import android.net.Network;
import android.os.SystemClock;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class RouterTask implements Callable<Object> {

    public final int mode;
    public final RouterClient client;
    public final String address;
    public final String username;
    public final String password;

    public RouterTask(RouterClient router,
            String address, String wifiUsername, String wifiPassword, int mode) {
        this.mode = mode;
        this.client = router;
        this.address = address;
        this.username = wifiUsername;
        this.password = wifiPassword;
    }

    @Override
    public final Object call() throws Exception {
        RouterClient client = this.client;
        String address = this.address;
        String username = this.username;
        String password = this.password;
        // Mode 0 and every unlisted mode both read device status, differing only in the boolean
        // passed: true for 0, false otherwise.
        switch (mode) {
            case 0:
                return client.readDeviceStatus(address, username, true, password);
            case 1:
                return reboot(client, address, username, password);
            case 2:
                return readWireless(client, address, username, password);
            default:
                return client.readDeviceStatus(address, username, false, password);
        }
    }

    private static Object reboot(RouterClient router,
            String address, String wifiUsername, String wifiPassword) throws Exception {
        ConcurrentHashMap rebootTimes = router.rebootTimes;
        ArrayList<Network> vpnNetworks = router.candidateNetworks();
        if (vpnNetworks.isEmpty()) {
            Logger.error("vpn_not_connected");
            return null;
        }
        // Returns from the first network that has a cached scheme, whether it succeeds or fails,
        // so later networks are not tried; reaching the end means no network had one.
        for (Network vpn : vpnNetworks) {
            String scheme = (String) router.schemeCache.get(RouterClient.networkKey(vpn, address));
            if (scheme == null) {
                // No scheme has been confirmed on this route yet.
                continue;
            }
            String session = router.postLogin(vpn, address, scheme,
                    router.fetchLoginCookie(vpn, address, scheme), wifiUsername, wifiPassword);
            // A null or empty session aborts the whole reboot with auth_failed, without trying
            // another network.
            if (session == null || session.isEmpty()) {
                Logger.error("auth_failed");
                return null;
            }
            JSONObject status = router.fetchStatus(vpn, address, scheme, session);
            // The status counts as proof of login only when it is non-empty and contains at least
            // one of the four keys.
            if (status.length() == 0 || !(status.has("host") || status.has("wireless")
                    || status.has("interfaces") || status.has("device"))) {
                Logger.error("auth_failed");
                return null;
            }
            // At most one reboot per device every two minutes.
            long now = SystemClock.elapsedRealtime();
            // The time is recorded before the request, so a reboot that later fails still starts
            // the cooldown; with an earlier value of 1000000, now 1090000 is rejected (90 s),
            // while now 1130000 passes if replace still sees that earlier value.
            Long previous = (Long) rebootTimes.putIfAbsent(address, now);
            if (previous != null) {
                if (now - previous < 120000L
                        || !rebootTimes.replace(address, previous, Long.valueOf(now))) {
                    Logger.error("reboot_cooldown");
                    return null;
                }
            }
            HttpURLConnection connection = null;
            try {
                connection = router.openNanoConnection(vpn, address, scheme, "/reboot.cgi", "POST", session);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // An empty body is written so the POST is sent with a request body.
                try (OutputStream body = connection.getOutputStream()) {
                    body.write(new byte[0]);
                }
                int responseCode = connection.getResponseCode();
                // Only 200 and 204 count as accepted; a 200 reply is also checked for a login
                // page.
                if (responseCode != 200 && responseCode != 204) {
                    throw new Exception("reboot_unverified");
                }
                if (responseCode == 200) {
                    // A login page in the reply means the session was not accepted.
                    String page = new String(RouterClient.readBody(connection), StandardCharsets.UTF_8)
                            .toLowerCase(Locale.ROOT);
                    if (page.contains("login.cgi") || page.contains("name=\"username\"")) {
                        throw new Exception("reboot_unverified");
                    }
                }
                JSONObject result = new JSONObject();
                result.put("requested", true);
                result.put("source", "android-vpn/airOS");
                return result;
            } catch (Exception error) {
                // Any other exception, including I/O errors, is rethrown as reboot_unverified, so
                // callers see one message; the connection is closed in finally either way.
                if ("reboot_unverified".equals(error.getMessage())) {
                    throw error;
                }
                throw new Exception("reboot_unverified");
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        Logger.error("reboot_read_first");
        return null;
    }

    private static Object readWireless(RouterClient router,
            String address, String wifiUsername, String wifiPassword) throws Exception {
        // The target must be a private IPv4 address, and both credentials must be non-empty,
        // within 100 and 200 characters, and free of newlines.
        if (!RouterClient.isPrivateIpv4(address)) {
            Logger.invalid("invalid_nano_target");
            return null;
        }
        if (wifiUsername == null || wifiPassword == null
                || wifiUsername.isEmpty() || wifiPassword.isEmpty()
                || wifiUsername.length() > 100 || wifiPassword.length() > 200
                || wifiUsername.contains("\n") || wifiPassword.contains("\n")) {
            Logger.invalid("invalid_credentials");
            return null;
        }
        ArrayList<Network> vpnNetworks = router.candidateNetworks();
        if (vpnNetworks.isEmpty()) {
            Logger.error("vpn_not_connected");
            return null;
        }

        Exception readFailure = null;
        // The first network that reads successfully wins; each failure overwrites the previous
        // one, so only the last is kept.
        for (Network vpn : vpnNetworks) {
            try {
                // Credentials go over HTTPS only: when it cannot be reached, this route fails.
                Object airOs = router.fetchAirOsWireless(vpn, address, "https",
                    wifiUsername, wifiPassword);
                router.rememberScheme(vpn, address, "https");
                return airOs;
            } catch (Exception error) {
                readFailure = error;
            }
        }
        // Only the last failure is inspected: auth_failed and not_air_os are rethrown, and
        // anything else becomes nano_unreachable, so an auth failure on the first network followed
        // by a timeout on the second is reported as unreachable.
        if (readFailure != null
                && ("auth_failed".equals(readFailure.getMessage())
                || "not_air_os".equals(readFailure.getMessage()))) {
            throw readFailure;
        }
        Logger.error("nano_unreachable");
        return null;
    }
}
