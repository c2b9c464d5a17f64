// Stand-in for Play services' base binder proxy: builds a call's parcel (interface token first) and
// sends it one-way to the remote binder.
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseProxy {
    public final IBinder remote;
    private final String descriptor;

    public BaseProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    public final Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    public final void transactOneway(Parcel data, int code) {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            // Play services' transactOneway lets RemoteException through as a checked exception;
            // here it becomes a RuntimeException.
            throw e.rethrowAsRuntimeException();
        } finally {
            data.recycle();
        }
    }
}
