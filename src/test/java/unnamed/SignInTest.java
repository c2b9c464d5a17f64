/*
 * Checks sign-in over the "iq.brj/google_identity" channel end to end through MainActivity's
 * messenger, and piece by piece through the failure handlers and callbacks behind it. A messenger
 * call returns a DartExecutor.HostReply whose fields are read only after idle() runs the main
 * looper, so each test invokes first and asserts after. The handler tests queue work on a plain
 * list instead of an executor, so they can check that nothing is answered before the queued
 * runnables run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import iq.brj.brj_dart_blank.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    static final String CHANNEL = "iq.brj/google_identity";
    static final String GOOGLE_TYPE = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    /**
     * A client id ending in .apps.googleusercontent.com and a 40-character nonce pass validation;
     * the two bad calls below each change one of them.
     */
    static final Map<String, Object> ARGS = Map.of("client_id", "123-abc.apps.googleusercontent.com",
            "nonce", "n".repeat(40));

    /**
     * Shaped like a Google ID-token credential's data; the token under KEY_ID_TOKEN is what a
     * successful sign-in answers.
     */
    static Bundle tokenData(String token) {
        Bundle data = new Bundle();
        data.putString(IdTokenCredential.KEY_ID, "user@example.com");
        data.putString(IdTokenCredential.KEY_ID_TOKEN, token);
        return data;
    }

    /**
     * Runs every task already posted to the main looper; reply fields are asserted only after
     * this.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInAnswersTokenOrWhyNot() {
        DartExecutor messenger = Robolectric.buildActivity(MainActivity.class).setup().get().messenger;

        // No account: the begin-sign-in failure reaches the call as google_unavailable; a second call
        // while the first is open is busy.
        DartExecutor.HostReply first = messenger.invoke(CHANNEL, "signIn", ARGS);
        DartExecutor.HostReply second = messenger.invoke(CHANNEL, "signIn", ARGS);
        // Both calls come before idling, so the first is still open when the second arrives.
        idle();
        assertEquals("busy", second.errorCode);
        assertEquals("google_unavailable", first.errorCode);

        // CredentialManagerProxy.testCredential is static; from here it yields an ID-token
        // credential, so the next call answers with the token string.
        CredentialManagerProxy.testCredential = new CustomCredential(GOOGLE_TYPE, tokenData("id-token"));
        DartExecutor.HostReply ok = messenger.invoke(CHANNEL, "signIn", ARGS);
        idle();
        assertEquals("id-token", ok.value);

        // Only the domain differs from ARGS here, and in the next call only the nonce length (5
        // instead of 40).
        DartExecutor.HostReply bad = messenger.invoke(CHANNEL, "signIn",
                Map.of("client_id", "123-abc.example.com", "nonce", "n".repeat(40)));
        DartExecutor.HostReply shortNonce = messenger.invoke(CHANNEL, "signIn",
                Map.of("client_id", "123-abc.apps.googleusercontent.com", "nonce", "short"));
        idle();
        assertEquals("configuration", bad.errorCode);
        assertEquals("configuration", shortNonce.errorCode);
    }

    @Test
    public void closingTheActivityCancelsTheOpenSignInOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        DartExecutor.HostReply reply = activity.messenger.invoke(CHANNEL, "signIn", ARGS);
        // Kept before closing, so it can still be checked after the activity has dropped the
        // pending call.
        CancellationSignal signal = activity.pendingOperation.cancelSignal;

        controller.pause().stop().destroy();
        idle();
        assertEquals("cancelled", reply.errorCode);
        assertTrue(signal.isCanceled());
        // With pendingResult back at null, a later callback finds no open call to answer.
        assertNull(activity.pendingOperation.pendingResult);
    }

    /**
     * Keeps failures in arrival order and fails the test on any success.
     */
    static final class Recorder implements CredentialCallback {
        final List<Object> failures = new ArrayList<>();

        @Override
        public void onCredentialReceived(Object result) {
            throw new AssertionError();
        }

        @Override
        public void onSignInFailed(Object result) {
            failures.add(result);
        }
    }

    @Test
    public void failuresAreMappedOnTheFlowExecutorUnlessCancelled() {
        List<Runnable> queued = new ArrayList<>();
        Recorder recorder = new Recorder();
        CancellationSignal signal = new CancellationSignal();
        // Both handlers queue onto one list and share one signal; the expected messages name
        // beginSignIn's step "begin sign in" and signInIntent's "get sign-in intent".
        ChannelHandler beginSignIn = new ChannelHandler(0, new CredentialFlow(queued::add, recorder), signal);
        ChannelHandler signInIntent = new ChannelHandler(1, new IntentFlow(queued::add, recorder), signal);

        beginSignIn.onFailure(new PlayServicesException(new PlayServicesException.Status(7, "network")));
        beginSignIn.onFailure(new PlayServicesException(new PlayServicesException.Status(16, "none")));
        signInIntent.onFailure(new PlayServicesException(new PlayServicesException.Status(20, "suspended")));
        signInIntent.onFailure(new IllegalStateException("other"));
        // Failures reach the recorder only when the queued runnables run, which the next line
        // does.
        assertTrue(recorder.failures.isEmpty());
        queued.forEach(Runnable::run);

        // Status 7 on begin sign in gives code 1 and 16 gives 4; status 20 on the intent step
        // gives 1, and a non-Play-services exception gives 4 with no status in its message.
        int[] codes = {1, 4, 1, 4};
        String[] messages = {
            "During begin sign in, failure response from one tap: 7: network",
            "During begin sign in, failure response from one tap: 16: none",
            "During get sign-in intent, failure response from one tap: 20: suspended",
            "During get sign-in intent, failure response from one tap: other"};
        for (int i = 0; i < codes.length; i++) {
            GetFailure failure = (GetFailure) recorder.failures.get(i);
            assertEquals(codes[i], failure.code);
            assertEquals(messages[i], failure.getMessage());
        }

        queued.clear();
        // After the shared signal is cancelled, late failures from either handler are expected to
        // queue nothing.
        signal.cancel();
        beginSignIn.onFailure(new IllegalStateException("late"));
        signInIntent.onFailure(new IllegalStateException("late"));
        assertTrue(queued.isEmpty());
    }

    @Test
    public void callbacksAnswerTheOpenCallOnce() {
        GoogleSignInState state = new GoogleSignInState(null, 0);
        PluginHandler callback = new PluginHandler(5, state);
        Handler main = new Handler(Looper.getMainLooper());
        // Nothing is open: a late failure answers nothing.
        callback.onSignInFailed(new GetFailure("late", 4));

        DartExecutor.HostReply wrongType = new DartExecutor.HostReply(main);
        state.pendingResult = wrongType;
        // A password credential is not the Google ID-token type, so the open call fails as
        // identity.
        callback.onCredentialReceived(new CredentialResponse(new Credential("android.credentials.TYPE_PASSWORD_CREDENTIAL", new Bundle())));
        assertEquals("identity", wrongType.errorCode);

        DartExecutor.HostReply cancelled = new DartExecutor.HostReply(main);
        state.pendingResult = cancelled;
        callback.onSignInFailed(new CanceledFailure("user cancelled"));
        assertEquals("cancelled", cancelled.errorCode);
    }
}
