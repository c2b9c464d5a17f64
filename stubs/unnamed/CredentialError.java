// Stand-in for AndroidX's GetCredentialException: why a credential request failed.
package unnamed;

public class CredentialError extends Exception {
    public CredentialError(String message) {
        super(message);
    }
}
