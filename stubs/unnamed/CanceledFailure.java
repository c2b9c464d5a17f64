// Stand-in for AndroidX's GetCredentialCancellationException as the controllers build it (the
// GET_CANCELED_TAG type): the same cancellation PluginHandler receives as CredentialCancelledError.
package unnamed;

public final class CanceledFailure extends CredentialCancelledError {
    public CanceledFailure(String message) {
        super(message);
    }
}
