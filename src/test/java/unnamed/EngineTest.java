/*
 * Checks the engine-side plumbing that MainActivity wires up: the restoration, system, keyboard
 * and accessibility channels, plus clipboard, system UI and haptic calls, text input, messenger
 * delegation, emoji loading, and the image picker and shared preferences helpers. start builds a
 * fresh MainActivity per test and takes its messenger, a DartExecutor whose HostReply records
 * whether a call was answered, its value and notImplemented. call invokes a channel method and
 * idles the main looper once, so handlers that answer through the looper have already run; a reply
 * that is still unanswered after that is pending. Several tests wrap a target in PluginHandler or
 * PlatformChannelHandler and call its methods directly.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.window.BackEvent;

import io.flutter.plugin.editing.TextInputPlugin;
import io.flutter.plugins.sharedpreferences.SharedPreferencesApiRegistrar;
import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApiRegistrar;
import io.flutter.view.AccessibilityBridge;
import iq.brj.brj_dart_blank.MainActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    private MainActivity activity;
    private DartExecutor dart;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.messenger;
    }

    private DartExecutor.HostReply call(String channel, String method, Object arguments) {
        DartExecutor.HostReply reply = dart.invoke(channel, method, arguments);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /**
     * Takes alternating keys and values; keys must be Strings.
     */
    private static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void restorationStoresAndAnswersWhenTheDataArrives() {
        byte[] bytes = {1, 2, 3};
        // put is answered, and a later get returns the very same array, not a copy, with enabled
        // true.
        assertTrue(call("flutter/restoration", "put", bytes).answered);
        Map<?, ?> packed = (Map<?, ?>) call("flutter/restoration", "get", null).value;
        assertEquals(true, packed.get("enabled"));
        assertSame(bytes, packed.get("data"));

        // Once a store is made on this executor with true, a get stays unanswered until
        // setRestorationData supplies the bytes and the looper runs.
        RestorationStore store = new RestorationStore(dart, true);
        DartExecutor.HostReply waiting = call("flutter/restoration", "get", null);
        assertFalse(waiting.answered);
        store.setRestorationData(bytes);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(bytes, ((Map<?, ?>) waiting.value).get("data"));
    }

    /**
     * Serves the content-URI clipboard case: only openTypedAssetFile and getType matter, and the
     * other overrides do nothing.
     */
    public static class TextProvider extends android.content.ContentProvider {
        // No text stream for the URI: coerceToText then gives "" for a content URI (API 35).
        @Override
        public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle options) {
            return null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "text/plain"; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void platformPluginClipboardSystemUiAndHaptics() {
        PluginHandler platform = new PluginHandler(0, new PlatformController(activity));
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("l", "hello"));
        // Plain text comes back as is. A content URI whose provider gives no stream yields "", and
        // a non-content URI yields null.
        assertEquals("hello", platform.getClipboardText(null).toString());
        Robolectric.setupContentProvider(TextProvider.class, "clip.test");
        clipboard.setPrimaryClip(ClipData.newRawUri("l", Uri.parse("content://clip.test/x")));
        assertEquals("", platform.getClipboardText(ClipboardContentFormat.PLAIN_TEXT).toString());
        clipboard.setPrimaryClip(ClipData.newRawUri("l", Uri.parse("http://clip.test/x")));
        assertNull(platform.getClipboardText(null));

        View decor = activity.getWindow().getDecorView();
        // state is the PlatformController passed in, which lets the test read its edgeToEdge flag.
        PlatformController controller = (PlatformController) platform.state;
        // Each call writes the decor view's system UI visibility flags. The expected numbers are
        // the full flag sets for top overlays only and for mode 3; mode 4 turns edge-to-edge on
        // and clears all flags, and mode 3 turns it off again.
        platform.applySystemUiModes(new ArrayList<>(List.of(SystemUiOverlay.TOP_OVERLAYS)));
        assertEquals(1794, decor.getSystemUiVisibility());
        platform.setSystemUiMode(4);
        assertTrue(controller.edgeToEdge);
        assertEquals(0, decor.getSystemUiVisibility());
        platform.setSystemUiMode(3);
        assertFalse(controller.edgeToEdge);
        assertEquals(5894, decor.getSystemUiVisibility());

        // Haptic type 3 reaches the view as feedback constant 3, and type 8 reaches it as 17.
        platform.performHaptic(3);
        assertEquals(3, shadowOf(decor).lastHapticFeedbackPerformed());
        platform.performHaptic(8);
        assertEquals(17, shadowOf(decor).lastHapticFeedbackPerformed());
    }

    @Implements(InputMethodManager.class)
    public static class RestartCounter extends ShadowInputMethodManager {
        static int restarts;

        @Implementation
        @Override
        protected void restartInput(View view) {
            // Counts calls instead of restarting, so the test can tell how many restarts the
            // plugin asked for.
            restarts++;
        }
    }

    @Test
    @Config(shadows = RestartCounter.class)
    public void textInputRestartsOnlyWhenComposingChanges() {
        TextInputPlugin input = new TextInputPlugin(new View(activity));
        PluginHandler editing = new PluginHandler(0, input);
        // Two configurations with their own ids and texts; the combined configuration takes
        // first's autofill and lists both.
        InputConfiguration first = new InputConfiguration(new BasicChannel(null, "first", null, new TextEditState("a", -1, -1)), null);
        InputConfiguration second = new InputConfiguration(new BasicChannel(null, "second", null, new TextEditState("b", -1, -1)), null);
        editing.setAutofillState(7, new InputConfiguration(first.autofill, new InputConfiguration[] {first, second}));
        // Each entry is stored under the hashCode of its id, so "second" is found by
        // "second".hashCode(), and the input target type becomes 2.
        assertSame(second, input.autofillConfiguration.get("second".hashCode()));
        assertEquals(2, input.inputTarget.type);

        // The composing range goes from none to 0..2, stays 0..2 while the text changes, then
        // moves to 1..3; that is two range changes and two restarts.
        editing.onEditingStateChanged(new TextEditState("hello", 0, 2));
        editing.onEditingStateChanged(new TextEditState("help", 0, 2));
        editing.onEditingStateChanged(new TextEditState("hello", 1, 3));
        assertEquals(2, RestartCounter.restarts);

        // A column-major 4x4 matrix with scale 2 on x and y and translation (10.2, 5). The 4x3
        // rect maps to (10.2, 5)–(10.2+8, 5+6) = (18.2, 11) logical pixels, scaled by density.
        // Left and top are truncated; right and bottom are rounded up.
        double[] matrix = {2, 0, 0, 0, 0, 2, 0, 0, 0, 0, 1, 0, 10.2, 5, 0, 1};
        editing.computeTransformedRect(4, 3, matrix);
        float d = activity.getResources().getDisplayMetrics().density;
        assertEquals(new Rect((int) (10.2 * d), (int) (5 * d), (int) Math.ceil(18.2 * d), (int) Math.ceil(11 * d)), input.lastClientRect);
    }

    @Test
    public void messengerDelegatesToTheEngineMessenger() {
        PluginHandler messenger = new PluginHandler(0, new DartMessenger(dart));
        // Here sendMessage installs a handler for the channel. sendBinary with the handler from
        // getMessageHandler(null) then replaces it with one that answers notImplemented.
        messenger.sendMessage("test/echo", (message, reply) -> reply.reply("got " + message));
        assertEquals("got hi", call("test/echo", null, "hi").value);
        messenger.sendBinary("test/echo", null, messenger.getMessageHandler(null));
        assertTrue(call("test/echo", null, "hi").notImplemented);

        Object[] answer = {"none"};
        // test/out has no handler, so the reply callback receives null. Both outgoing messages are
        // logged in sentToDart by channel and byte count.
        messenger.sendWithReply("test/out", ByteBuffer.wrap(new byte[3]), reply -> answer[0] = reply);
        messenger.sendBuffer("test/out", ByteBuffer.wrap(new byte[1]));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(answer[0]);
        assertTrue(dart.sentToDart.containsAll(List.of("test/out 3 bytes", "test/out 1 bytes")));
    }

    @Test
    public void engineChannelsAreRegisteredAndAnswer() {
        // Every listed name is registered with the flutter/ prefix by the time the activity is set
        // up.
        for (String name : List.of("platform_views", "system", "backgesture", "keyboard", "platform_views_2", "scribe",
                "navigation", "keyevent", "restoration")) {
            assertTrue(name, dart.handlers.containsKey("flutter/" + name));
        }
        // These four accept any method and answer with a null success rather than notImplemented.
        for (String channel : List.of("flutter/backgesture", "flutter/navigation", "flutter/system", "flutter/keyevent")) {
            DartExecutor.HostReply reply = call(channel, "any", null);
            assertTrue(channel, reply.answered && reply.value == null && !reply.notImplemented);
        }
        // getKeyboardState answers with an empty map, while platform view creation is not
        // implemented.
        assertEquals(Collections.emptyMap(), call("flutter/keyboard", "getKeyboardState", null).value);
        assertTrue(call("flutter/platform_views", "create", null).notImplemented);
    }

    @Test
    public void cursorSensitiveContentAndSpellCheckHandlers() {
        List<Object> seen = new ArrayList<>();
        // A ChannelCallback with no handler leaves the call unanswered. Once a MouseCursorHandler
        // is set, it receives the kind string and the reply is true.
        ChannelCallback cursor = new ChannelCallback(0, null);
        dart.register("t/cursor", new PlatformChannelHandler(13, cursor));
        assertFalse(call("t/cursor", "activateSystemCursor", map("kind", "click")).answered);
        cursor.handler = (MouseCursorHandler) seen::add;
        assertEquals(true, call("t/cursor", "activateSystemCursor", map("kind", "click")).value);

        ChannelCallback sensitive = new ChannelCallback(0, null);
        sensitive.handler = new SensitiveContentHandler() {
            public int getContentSensitivity() {
                return 7;
            }

            public void setContentSensitivity(int sensitivity) {
                seen.add(sensitivity);
            }
        };
        dart.register("t/sensitive", new PlatformChannelHandler(18, sensitive));
        // The reply is 3, not the handler's 7, and setContentSensitivity(9) reaches the handler as
        // 0, so values are mapped between channel and handler; isSupported answers true.
        assertEquals(3, call("t/sensitive", "SensitiveContent.getContentSensitivity", null).value);
        assertTrue(call("t/sensitive", "SensitiveContent.setContentSensitivity", 9).answered);
        assertEquals(true, call("t/sensitive", "SensitiveContent.isSupported", null).value);

        ChannelCallback spell = new ChannelCallback(0, null);
        // initiateSpellCheck takes a [locale, text] list and answers with whatever the handler
        // passes to result.success; other methods are notImplemented.
        spell.handler = (SpellCheckHandler) (locale, text, result) -> result.success(locale + ":" + text);
        dart.register("t/spell", new PlatformChannelHandler(19, spell));
        assertEquals("en:teh", call("t/spell", "SpellCheck.initiateSpellCheck", new ArrayList<>(List.of("en", "teh"))).value);
        assertTrue(call("t/spell", "other", null).notImplemented);
        // seen collects the cursor kind and the mapped sensitivity, in call order.
        assertEquals(List.of("click", 0), seen);
    }

    @Test
    public void accessibilityMessagesAndTheBridgeOfPlatformViews() {
        List<Integer> events = new ArrayList<>();
        AccessibilityBridge bridge = new AccessibilityBridge(new View(activity)) {
            @Override
            public void sendAccessibilityEvent(int nodeId, int eventType) {
                events.add(eventType);
            }
        };
        AccessibilityChannel channel = new AccessibilityChannel();
        // sendMessage here registers channel as the handler of flutter/accessibility, and it
        // answers even before a handler is set on it.
        dart.sendMessage("flutter/accessibility", new PlatformChannelHandler(3, channel));
        assertTrue(call("flutter/accessibility", null, map("type", "tap", "nodeId", 4)).answered);

        PlatformViewController views = new PlatformViewController();
        views.attachView(bridge);
        // Routes messages to the views' renderer, which raises events through the bridge attached
        // above.
        channel.handler = views.renderer;
        for (String type : List.of("tap", "focus", "longPress", "announce", "tooltip")) {
            DartExecutor.HostReply reply = call("flutter/accessibility", null, map("type", type, "nodeId", 4, "data", map("message", "hi")));
            assertTrue(type, reply.answered && reply.value == null);
        }
        // Only tap, focus and longPress raise events: AccessibilityEvent types 1 (clicked), 8
        // (focused) and 2 (long clicked). announce and tooltip are answered without one.
        assertEquals(List.of(1, 8, 2), events);

        // Disposing an id with no view is allowed, but disposing one that still has a view in
        // viewsById throws IllegalStateException.
        assertFalse(views.isRetained(4));
        views.onViewDisposed(4);
        views.viewsById.put(4, new View(activity));
        assertThrows(IllegalStateException.class, () -> views.onViewDisposed(4));
        // Detaching clears the renderer's bridge.
        views.detachView();
        assertNull(views.renderer.bridge);
    }

    @Test
    public void backEventsAndNamedConstants() {
        // touchOffset is [x, y], progress is copied and EDGE_RIGHT maps to 1; a NaN x turns the
        // offset into null.
        Map<String, Object> back = PlatformChannelHandler.backEventToMap(new BackEvent(1f, 2f, 0.5f, BackEvent.EDGE_RIGHT));
        assertEquals(map("touchOffset", Arrays.asList(1f, 2f), "progress", 0.5f, "swipeEdge", 1), back);
        assertNull(PlatformChannelHandler.backEventToMap(new BackEvent(Float.NaN, 2f, 0f, 0)).get("touchOffset"));
        assertEquals("FULL", PlatformChannelHandler.FULL.toString());
        assertEquals("NONE", PlatformChannelHandler.NONE.toString());
    }

    @Test
    public void keyListenersAndEmojiLoading() throws Exception {
        PlatformChannelHandler emoji = new PlatformChannelHandler((Context) activity);
        KeyListener digits = DigitsKeyListener.getInstance("0");
        // A DigitsKeyListener comes back unchanged and null stays null, while a TextKeyListener is
        // wrapped in an EmojiKeyListener.
        assertSame(digits, emoji.wrapKeyListener(digits));
        assertNull(emoji.wrapKeyListener(null));
        assertTrue(emoji.wrapKeyListener(TextKeyListener.getInstance()) instanceof EmojiKeyListener);
        // Holds the name of the thread that reports failure. Loading runs on a thread named
        // EmojiCompatInitializer, and the poll waits at most 5 seconds for it.
        BlockingQueue<String> thread = new ArrayBlockingQueue<>(1);
        emoji.load(new MetadataRepoLoaderCallback() {
            public void onFailed(Throwable failure) {
                thread.add(Thread.currentThread().getName());
            }
        });
        assertEquals("EmojiCompatInitializer", thread.poll(5, TimeUnit.SECONDS));

        EmojiInputHelper helper = new EmojiInputHelper(new EditText(activity));
        // setEnabled(false) turns off the helper's text watcher.
        new PlatformChannelHandler(helper).setEnabled(false);
        assertFalse(helper.textWatcher.enabled);
    }

    @Test
    public void imagePickerPreferences() {
        PluginHandler picker = new PluginHandler(0, activity);
        SharedPreferences prefs = activity.getSharedPreferences("flutter_image_picker_shared_preference", 0);
        // Duplicate paths collapse into a set of one. The second call's null paths and code leave
        // the first call's values in place and only add the message.
        picker.saveImagePickerResult(new ArrayList<>(List.of("/a.jpg", "/a.jpg")), "denied", null);
        picker.saveImagePickerResult(null, null, "no camera");
        assertEquals(Set.of("/a.jpg"), prefs.getStringSet("flutter_image_picker_image_path", null));
        assertEquals("denied", prefs.getString("flutter_image_picker_error_code", null));
        assertEquals("no camera", prefs.getString("flutter_image_picker_error_message", null));
        // Clearing removes every key of this preferences file.
        picker.clearImagePickerPrefs();
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void sharedPreferencesContinuationsResumeIntoTheRegistrar() {
        Object[] done = new Object[1];
        // Keeps whatever result the continuation is resumed with.
        Continuation<Object> completion = new Continuation<Object>() {
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            public void resumeWith(Object result) {
                done[0] = result;
            }
        };
        SharedPreferencesAsyncApiRegistrar registrar = new SharedPreferencesAsyncApiRegistrar(activity);
        // setBool writes flutter.seen, and resuming a GetAllContinuation then completes with all
        // stored values, including that one.
        registrar.setBool("flutter.seen", true, null, completion);
        new GetAllContinuation(new SharedPreferencesApiRegistrar(activity), completion).resumeWith(null);
        assertEquals(Map.of("flutter.seen", true), done[0]);

        // invokeSuspend of SetBoolContinuation returns Unit, and getAll returns the map directly
        // instead of suspending.
        SetBoolContinuation frame = new SetBoolContinuation(registrar, completion);
        assertEquals(kotlin.Unit.INSTANCE, frame.invokeSuspend(null));
        assertEquals(Map.of("flutter.seen", true), registrar.getAll(null, null, completion));
    }
}
