/*
 * Hostname check for connections to one device address; it works alongside certificate pinning.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts only the address that was requested. The device certificates are self-signed and name no
 * address, so the certificate itself is checked by PinningTrustManager.
 */
public final class PinnedHostnameVerifier implements HostnameVerifier {
    public final String host;

    // kind: 0 for the airOS reader, 1 for the vendor REST readers.
    public PinnedHostnameVerifier(String host, int kind) {
        this.host = host;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Exact, case-sensitive string equality: another name that resolves to the same device, or
        // the same address written differently, is refused.
        return host.equals(hostname);
    }
}
