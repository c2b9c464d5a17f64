// Stand-in for Google Identity's GoogleIdTokenCredential: the Google ID token read from a custom
// credential's data.
package unnamed;

import android.os.Bundle;

public final class IdTokenCredential {
    public static final String KEY_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID";
    public static final String KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";

    public final String id;
    public final String idToken;

    private IdTokenCredential(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    /** Reads the account id and the ID token; data lacking either cannot be parsed. */
    public static IdTokenCredential fromData(Bundle data) {
        String id = data.getString(KEY_ID);
        String idToken = data.getString(KEY_ID_TOKEN);
        if (id == null || idToken == null) {
            throw new IllegalArgumentException("Not a Google ID token credential");
        }
        return new IdTokenCredential(id, idToken);
    }
}
