// Stand-in for Play services' one-tap sign-in service interface (ISignInService proxy): transaction 1
// begins a sign-in, 3 gets a sign-in intent.
package unnamed;

import android.os.IBinder;

public final class ServiceProxy extends BaseProxy {
    public static final String DESCRIPTOR = "com.google.android.gms.auth.api.identity.internal.ISignInService";

    public ServiceProxy(IBinder remote) {
        super(remote, DESCRIPTOR);
    }
}
