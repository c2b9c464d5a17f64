// Stand-in for AndroidX's GetCredentialRequest: the credential options of one request.
package unnamed;

import java.util.List;

public final class CredentialRequest {
    public final List<?> options;

    public CredentialRequest(List<?> options) {
        this.options = options;
    }
}
