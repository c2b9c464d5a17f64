// Stand-in for Play services' BaseGmsClient: a client bound to a Play services service; getService()
// gives the service interface over the bound binder.
package com.google.android.gms.common.internal;

import android.os.IBinder;

public abstract class BaseGmsClient {
    private final IBinder binder;

    protected BaseGmsClient(IBinder binder) {
        this.binder = binder;
    }

    protected abstract Object createServiceInterface(IBinder binder);

    /**
     * Play services throws unless connected; this stub never checks.
     */
    public final Object getService() {
        return createServiceInterface(binder);
    }
}
