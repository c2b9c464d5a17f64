/*
 * Launches MainActivity under Robolectric and checks the startup dialog, then checks that every
 * method channel is registered and answers an unknown method as not implemented.
 */
package iq.brj.brj_dart_blank;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsTheSignatureDialogAndEveryChannelAnswers() {
        // setup drives create, start and resume, so the startup dialog and the channel
        // registration have already happened.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog must not be dismissable with back or by tapping outside it.
        assertFalse(shadowOf(dialog).isCancelable());

        List<String> channels = new ArrayList<>();
        for (String name : MainActivity.channelNames) {
            channels.add("iq.brj/" + name);
        }
        channels.addAll(Arrays.asList("iq.brj/nano", "iq.brj/update"));
        assertTrue(activity.messenger.handlers.keySet().containsAll(channels));
        for (String channel : channels) {
            // The share channel checks its message before the method name.
            DartExecutor.HostReply reply = activity.messenger.invoke(channel, "noSuchMethod",
                    Collections.singletonMap("message", "hello"));
            // The channel id is the assertion message, so a failure names the channel that did not
            // answer.
            assertTrue(channel, reply.notImplemented);
        }
    }
}
