// Stand-in for Play services' BaseGmsClient (shortened to "a"): a client bound to a Play services
// service; q() is its getService(), the service interface over the bound binder.
package com.google.android.gms.common.internal;

import android.os.IBinder;

public abstract class a {
    private final IBinder binder;

    protected a(IBinder binder) {
        this.binder = binder;
    }

    protected abstract Object createServiceInterface(IBinder binder);

    public final Object q() {
        return createServiceInterface(binder);
    }
}
