// Stand-in for AndroidX's CredentialManager with its Play services provider (kind 27). A Google ID
// request goes to Play services' begin sign-in, whose stand-in service has no account, so it fails and
// ChannelHandler kind 0 maps the failure for the callback. Only a test may hand it a credential
// (testCredential), which is then delivered once as the request's result.
package unnamed;

import android.content.Context;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

public final class CredentialManagerProxy {
    public static final JsonCodec jsonCodec = JsonCodec.instance;
    public static volatile Credential testCredential;

    public final int kind;

    public CredentialManagerProxy(int kind) {
        this.kind = kind;
    }

    public void getCredential(Context context, CredentialRequest request, CancellationSignal cancelSignal,
            Executor executor, CredentialCallback callback) {
        CredentialFlow flow = new CredentialFlow(executor, callback);
        Credential credential = testCredential;
        testCredential = null;
        if (credential != null) {
            executor.execute(() -> {
                if (!CancellationHelper.isCancelled(cancelSignal)) {
                    callback.onCredentialReceived(new CredentialResponse(credential));
                }
            });
            return;
        }
        // Only the first option is read, cast to a Google ID option; AndroidX's provider converts
        // every option of the request.
        CredentialRequestOption option = (CredentialRequestOption) request.options.get(0);
        new ApiClient().beginSignIn(new ServiceRequest(option.serverClientId, option.nonce))
                .addOnFailureListener(new ChannelHandler(0, flow, cancelSignal));
    }
}
