// Stand-in for AndroidX's GetCredentialCancellationException: the user (or the app) cancelled the request.
package unnamed;

public class CredentialCancelledError extends CredentialFailure {
    public CredentialCancelledError(String message) {
        super(message);
    }
}
