/*
 * Reacts to only two system broadcasts, boot completion and this package being replaced, by
 * passing the application context to ExpiryNotifier.instance.rescheduleAlarms; any other action
 * returns without doing anything.
 */
package iq.brj.brj_dart_blank;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ExpiryNotifier;
import unnamed.ObjectUtils;

public final class BrjSubscriberExpiryBootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!ObjectUtils.areEqual(intent.getAction(), "android.intent.action.BOOT_COMPLETED")
                && !ObjectUtils.areEqual(intent.getAction(), "android.intent.action.MY_PACKAGE_REPLACED")) {
            return;
        }
        ExpiryNotifier.instance.rescheduleAlarms(context.getApplicationContext());
    }
}
