// Stand-in for AndroidX's GetCredentialException under the name the Play services controllers use:
// the same failure PluginHandler receives as CredentialError.
package unnamed;

public class CredentialFailure extends CredentialError {
    public CredentialFailure(String message) {
        super(message);
    }
}
