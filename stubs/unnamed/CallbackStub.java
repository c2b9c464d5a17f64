// Stand-in for Play services' callback binders (kind 0 begin sign-in, 1 sign-in intent, 2 identity
// credentials): the service answers a call through it with a status, and a failed status fails the
// call's task.
package unnamed;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CallbackStub extends Binder {
    public static final String BEGIN_SIGN_IN = "com.google.android.gms.auth.api.identity.internal.IBeginSignInCallback";
    public static final String SIGN_IN_INTENT = "com.google.android.gms.auth.api.identity.internal.IGetSignInIntentCallback";
    public static final String IDENTITY_CREDENTIALS = "com.google.android.gms.identitycredentials.internal.IIdentityCredentialCallbacks";

    public final TaskCompletionSource completion;
    public final int kind;

    public CallbackStub(TaskCompletionSource completion, int kind) {
        this.completion = completion;
        this.kind = kind;
    }

    /** Transaction 1: status code and message. The stand-in service answers only failed statuses. */
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(kind == 0 ? BEGIN_SIGN_IN : kind == 1 ? SIGN_IN_INTENT : IDENTITY_CREDENTIALS);
        int statusCode = data.readInt();
        String message = data.readString();
        // Even a successful status fails the task here, while Play services' callbacks complete
        // the task with the call's result on success.
        completion.setException(new PlayServicesException(new PlayServicesException.Status(statusCode, message)));
        return true;
    }
}
