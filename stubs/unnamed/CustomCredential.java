// Stand-in for AndroidX's CustomCredential: a credential of a provider-defined type (the Google ID
// token comes as one).
package unnamed;

import android.os.Bundle;

public final class CustomCredential extends Credential {
    public CustomCredential(String type, Bundle data) {
        super(type, data);
    }
}
