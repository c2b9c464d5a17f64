/*
 * Checks server certificates against a pin kept in SharedPreferences under the ip this manager was
 * built for. Only the first certificate of the chain is fingerprinted, and the pin is read and
 * first written under the client's lock. Client certificates are always refused.
 */
package unnamed;

import android.content.SharedPreferences;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust on first use per device address: the first certificate a device shows is pinned by its
 * SHA-256 fingerprint, and any other certificate from that address later is refused.
 */
public final class PinningTrustManager implements X509TrustManager {
    public final RouterClient client;
    public final SharedPreferences pins;
    public final String ip;

    public PinningTrustManager(RouterClient client, SharedPreferences pins, String ip) {
        this.client = client;
        this.pins = pins;
        this.ip = ip;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("client_certificates_unsupported");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A missing chain is refused before any pin is read or written.
        if (chain == null || chain.length == 0) throw new CertificateException("certificate_missing");
        String fingerprint;
        try {
            // chain[0] is the server's own certificate; any failure while computing its
            // fingerprint becomes a CertificateException, so the handshake fails.
            fingerprint = RouterClient.sha256Fingerprint(chain[0]);
        } catch (Exception e) {
            throw new CertificateException("certificate_unreadable", e);
        }
        // One lock per client, so two first connections cannot pin two certificates.
        synchronized (client) {
            String pinned = pins.getString(ip, null);
            if (pinned == null) {
                // commit writes synchronously, so the pin is stored before the handshake goes on,
                // and later connections to this ip compare against it.
                pins.edit().putString(ip, fingerprint).commit();
            } else if (!pinned.equals(fingerprint)) {
                // Any other certificate for the same ip, a re-keyed device included, is refused
                // for as long as the stored pin differs.
                throw new CertificateException("certificate_pin_mismatch");
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // No issuers are named, because trust rests on the pin and not on a certificate authority.
        return new X509Certificate[0];
    }
}
