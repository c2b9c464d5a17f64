// Stand-in for AndroidX's CredentialManagerCallback: how the credential manager answers one request.
package unnamed;

public interface CredentialCallback {
    /** The request succeeded; result is a CredentialResponse. */
    void onCredentialReceived(Object result);

    /** The request failed; result is a CredentialError. */
    void onSignInFailed(Object result);
}
