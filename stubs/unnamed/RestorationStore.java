// Stand-in for Flutter's RestorationChannel: the framework's restoration data, kept for the engine.
// It registers flutter/restoration with a PluginHandler over itself (get/put). setRestorationData is the
// engine's data arriving (the host activity calls it at start with the saved state, or null).
package unnamed;

import java.util.HashMap;

public final class RestorationStore {
    public final DartExecutor messenger;
    public final boolean waitForData;
    public byte[] data;
    public boolean engineHasData;
    public boolean frameworkRequested;
    public ChannelResult pendingResult;

    public RestorationStore(DartExecutor messenger, boolean waitForData) {
        this.messenger = messenger;
        this.waitForData = waitForData;
        new MethodChannel(messenger, "flutter/restoration", StandardCodec.instance)
                .setMethodCallHandler(new PluginHandler(8, this));
    }

    public static HashMap packData(byte[] data) {
        HashMap packed = new HashMap();
        packed.put("enabled", true);
        packed.put("data", data);
        return packed;
    }

    /** A parked get is answered now; if the framework already had its answer, the data is pushed to it. */
    public void setRestorationData(byte[] data) {
        engineHasData = true;
        if (pendingResult != null) {
            pendingResult.success(packData(data));
            pendingResult = null;
        } else if (frameworkRequested) {
            // Sends only the method name; Flutter's RestorationChannel invokes push with the
            // packed data and keeps it once Dart replies.
            messenger.sendToDart("flutter/restoration", "push");
        }
        this.data = data;
    }
}
