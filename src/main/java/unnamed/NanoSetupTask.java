package unnamed;

import iq.brj.brj_dart_blank.MainActivity;

import org.json.JSONObject;

/**
 * Runs one iq.brj/nano call on its own thread and answers it on the main thread: the reading as JSON
 * text, or an error whose code is the failure code the readers threw.
 */
public final class NanoSetupTask implements Runnable {
    public final ChannelCall call;
    public final MainActivity activity;
    public final RouterClient client;
    public final String ip;
    public final String username;
    public final String password;
    public final ChannelReply reply;

    public NanoSetupTask(ChannelCall call, MainActivity activity, RouterClient client, String ip,
            String username, String password, ChannelReply reply) {
        this.call = call;
        this.activity = activity;
        this.client = client;
        this.ip = ip;
        this.username = username;
        this.password = password;
        this.reply = reply;
    }

    @Override
    public void run() {
        try {
            JSONObject values;
            switch (call.method) {
                case "sector":
                    values = client.withDeviceLock(ip, new RouterTask(client, ip, username, password, 0));
                    break;
                case "sectorSettings":
                    values = client.withDeviceLock(ip, new RouterTask(client, ip, username, password, 2));
                    break;
                case "sectorSaveFrequency":
                    Object frequency = call.argument("frequency");
                    values = client.saveFrequency(ip, username, password,
                            frequency instanceof Number ? ((Number) frequency).intValue() : 0);
                    break;
                case "nanoReboot":
                    values = client.rebootDevice(ip, username, password);
                    break;
                case "vendorStatus":
                    values = client.fetchVendorReadings(ip, username, password, (String) call.argument("vendor"));
                    break;
                default:
                    values = client.withDeviceLock(ip, new RouterTask(client, ip, username, password, 3));
                    break;
            }
            String text = values.toString();
            activity.runOnUiThread(() -> reply.success(text));
        } catch (Exception error) {
            String code = error.getMessage() == null ? "nano_failed" : error.getMessage();
            activity.runOnUiThread(() -> reply.error(code, code, null));
        }
    }
}
