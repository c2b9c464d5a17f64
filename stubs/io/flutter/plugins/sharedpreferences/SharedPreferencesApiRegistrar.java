// Stand-in for the shared_preferences plugin under the name GetAllContinuation gives it: the same API
// as SharedPreferencesAsyncApiRegistrar.
package io.flutter.plugins.sharedpreferences;

import android.content.Context;

public class SharedPreferencesApiRegistrar extends SharedPreferencesAsyncApiRegistrar {
    public SharedPreferencesApiRegistrar(Context context) {
        super(context);
    }
}
