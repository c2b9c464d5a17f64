// Stand-in for AndroidX's begin-sign-in controller (CredentialProviderBeginSignInController): one get
// request's executor and callback.
package unnamed;

import java.util.concurrent.Executor;

public class CredentialFlow {
    public final Executor executor;
    public final CredentialCallback callback;

    public CredentialFlow(Executor executor, CredentialCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    public Executor getExecutor() {
        return executor;
    }
}
