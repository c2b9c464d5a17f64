// Stand-in for AndroidX's sign-in-intent controller (CredentialProviderGetSignInIntentController): the
// same executor and callback as the begin-sign-in one.
package unnamed;

import java.util.concurrent.Executor;

public final class IntentFlow extends CredentialFlow {
    public IntentFlow(Executor executor, CredentialCallback callback) {
        super(executor, callback);
    }
}
