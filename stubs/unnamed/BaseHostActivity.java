// Stand-in for Flutter's host activity (FlutterActivity): makes the engine's messenger, hands it to
// configureChannels, which the app overrides to register its channels, then creates the engine-side
// channel objects. The host side reaches every channel through messenger.invoke. The framework's
// restoration data is kept in the saved instance state under "framework", as Flutter's delegate does.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class BaseHostActivity extends Activity {
    public DartExecutor messenger;
    public RestorationStore restoration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new DartExecutor();
        // Flutter's FlutterActivity hands the whole FlutterEngine to configureFlutterEngine, which
        // by default registers the generated plugins; here the hook gets only the messenger and
        // its default does nothing.
        configureChannels(messenger);
        startEngineChannels(messenger);
        restoration.setRestorationData(savedInstanceState == null ? null : savedInstanceState.getByteArray("framework"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putByteArray("framework", restoration.data);
    }

    /** Registers the app's own channels; the app overrides it. */
    public void configureChannels(DartExecutor messenger) {
    }

    /** The engine-side objects that register the flutter/... channels. */
    private void startEngineChannels(DartExecutor messenger) {
        new PlatformChannelHandler(messenger, 15); // flutter/platform_views
        new PlatformChannelHandler(messenger, 20); // flutter/system
        new PlatformChannelHandler(messenger, 21); // flutter/backgesture
        new PlatformChannelHandler((BinaryMessenger) messenger); // flutter/keyboard
        new PluginHandler(messenger, 17); // flutter/platform_views_2
        new PluginHandler(messenger, 20); // flutter/scribe
        new PluginHandler(messenger, 21); // flutter/navigation
        new PluginHandler((BinaryMessenger) messenger); // flutter/keyevent
        restoration = new RestorationStore(messenger, true); // flutter/restoration
    }
}
