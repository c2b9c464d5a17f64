/*
 * Measures TCP connect time to a host off the main thread and reports the result on the main
 * thread.
 */
package unnamed;

import android.app.Activity;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Probes one host for the probe channel (kind 1, the only kind asked for): times a TCP connection
 * to the host's http port on the thread it runs on, then answers on the main thread with the time
 * in milliseconds, or null when the host does not answer in time. An empty host is answered null
 * without connecting.
 */
public final class ProbeTask implements Runnable {
    public final String host;
    public final Activity activity;
    public final ChannelResult result;

    public ProbeTask(String host, Activity activity, ChannelResult result, int kind) {
        this.host = host;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        Long millis = null;
        if (!host.isEmpty()) {
            // nanoTime is monotonic, so a change to the wall clock cannot skew the measurement.
            long start = System.nanoTime();
            try (Socket socket = new Socket()) {
                // Connects to port 80 with a 2500 ms timeout; try-with-resources closes the socket
                // whether or not the connect succeeds.
                socket.connect(new InetSocketAddress(host, 80), 2500);
                // Nanoseconds become whole milliseconds, truncated: 1999999 ns gives 1.
                millis = (System.nanoTime() - start) / 1_000_000L;
            } catch (Exception e) {
                // Unknown host, refused or timed out: the host does not answer.
            }
        }
        final Long reply = millis;
        // The result is copied into a final local so the lambda can capture it, and ChannelResult
        // is answered only on the UI thread.
        activity.runOnUiThread(() -> result.success(reply));
    }
}
