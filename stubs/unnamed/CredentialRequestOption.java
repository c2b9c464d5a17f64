// Stand-in for Google Identity's GetGoogleIdOption: asks for a Google ID token for a server client id,
// bound to a nonce.
package unnamed;

public final class CredentialRequestOption {
    public final String serverClientId;
    public final String nonce;

    public CredentialRequestOption(String serverClientId, String nonce) {
        this.serverClientId = serverClientId;
        this.nonce = nonce;
    }
}
