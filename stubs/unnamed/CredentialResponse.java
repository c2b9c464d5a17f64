// Stand-in for AndroidX's GetCredentialResponse: the credential a request got.
package unnamed;

public final class CredentialResponse {
    public final Credential credential;

    public CredentialResponse(Credential credential) {
        this.credential = credential;
    }
}
