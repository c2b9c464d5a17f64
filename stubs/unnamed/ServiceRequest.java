// Stand-in for Play services' one-tap sign-in request (BeginSignInRequest / GetSignInIntentRequest):
// the server client id and nonce sent to the sign-in service.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ServiceRequest implements Parcelable {
    public final String serverClientId;
    public final String nonce;

    public ServiceRequest(String serverClientId, String nonce) {
        this.serverClientId = serverClientId;
        this.nonce = nonce;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Plain strings; the real requests are written with SafeParcelWriter field headers.
        dest.writeString(serverClientId);
        dest.writeString(nonce);
    }
}
