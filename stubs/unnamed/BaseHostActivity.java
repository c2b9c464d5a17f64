// Stand-in for Flutter's host activity (FlutterActivity): makes the engine's messenger, hands it to
// configureChannels, which the app overrides to register its channels, then creates the engine-side
// channel objects. The host side reaches every channel through messenger.invoke.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class BaseHostActivity extends Activity {
    public DartExecutor messenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new DartExecutor();
        configureChannels(messenger);
        startEngineChannels(messenger);
    }

    /** Registers the app's own channels; the app overrides it. */
    public void configureChannels(DartExecutor messenger) {
    }

    /** The engine-side objects that register the flutter/... channels. */
    private void startEngineChannels(DartExecutor messenger) {
    }
}
