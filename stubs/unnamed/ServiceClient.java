// Stand-in for Play services' one-tap sign-in client connection, bound to a stand-in of the sign-in
// service that has no Google account: every call is answered with status 16 "Cannot find a matching
// credential." through the callback binder it carries.
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.BaseGmsClient;

public final class ServiceClient extends BaseGmsClient {
    public ServiceClient() {
        super(new NoAccountService());
    }

    @Override
    protected Object createServiceInterface(IBinder binder) {
        return new ServiceProxy(binder);
    }

    static final class NoAccountService extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            data.enforceInterface(ServiceProxy.DESCRIPTOR);
            // The request fields after the callback are never read, so the client id and nonce
            // never change the answer.
            IBinder callback = data.readStrongBinder();
            Parcel answer = Parcel.obtain();
            try {
                answer.writeInterfaceToken(code == 1 ? CallbackStub.BEGIN_SIGN_IN : CallbackStub.SIGN_IN_INTENT);
                answer.writeInt(16);
                answer.writeString("Cannot find a matching credential.");
                callback.transact(1, answer, null, IBinder.FLAG_ONEWAY);
            } finally {
                answer.recycle();
            }
            return true;
        }
    }
}
