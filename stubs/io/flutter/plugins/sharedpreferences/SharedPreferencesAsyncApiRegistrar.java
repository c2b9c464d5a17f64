// Stand-in for the shared_preferences plugin's Android API (getAll and setBool), on the app's real
// SharedPreferences file "FlutterSharedPreferences". The options argument is not used. Neither call
// suspends, so each answers at once; a resumed setBool frame has already written and just finishes.
package io.flutter.plugins.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import unnamed.SetBoolContinuation;

public class SharedPreferencesAsyncApiRegistrar {
    public final Context context;

    public SharedPreferencesAsyncApiRegistrar(Context context) {
        this.context = context;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    }

    /** Every entry, or only those named in allowList when it is given. */
    public Object getAll(List<String> allowList, Object options, Continuation continuation) {
        Map<String, Object> all = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences().getAll().entrySet()) {
            if (allowList == null || allowList.contains(entry.getKey())) {
                all.put(entry.getKey(), entry.getValue());
            }
        }
        return all;
    }

    public Object setBool(String key, boolean value, Object options, Continuation continuation) {
        if (continuation instanceof SetBoolContinuation
                && (((SetBoolContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            ((SetBoolContinuation) continuation).label &= Integer.MAX_VALUE;
            return Unit.INSTANCE;
        }
        preferences().edit().putBoolean(key, value).apply();
        return Unit.INSTANCE;
    }
}
