/*
 * Robolectric tests that build the program's collection, lifecycle, popup, search-view,
 * byte-stream, fragment-result, protobuf and coroutine-channel classes directly, set their fields
 * by hand and assert on the state they leave. Two fixtures are shared within a test: `root` is a
 * terminal continuation that records every result it is resumed with into `resumed`, and `idle`
 * advances the paused main looper so delayed posts run at exact times. Suspending calls are
 * checked in two steps: first that they return the suspension marker, then what later reached
 * `root`. JUnit makes a new instance per test, so `resumed` always starts empty.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.*;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class LibsTest {
    /**
     * Kotlin's suspension sentinel: a suspend call returns this instead of a value when it will
     * resume its continuation later, so assertSame against it proves the call suspended.
     */
    static final Object SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();
    /**
     * Filled only by `root`, in resume order; a cancelled send leaves its failure wrapper here,
     * which the channel test matches by text.
     */
    List resumed = new ArrayList();
    /**
     * Has an empty context, so no dispatcher or job is attached and every resume runs inline on
     * the calling thread.
     */
    Continuation root = new Continuation() {
        public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
        public void resumeWith(Object result) { resumed.add(result); }
    };

    /**
     * Runs main-looper tasks due within the next ms milliseconds; idle(199) followed by idle(1)
     * pins a 200 ms delay to its exact boundary.
     */
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /**
     * Re-putting k3 replaces its value with 30 and the size stays 6; the copy keeps that state to
     * check the final restore.
     */
    @Test public void arrayMapViewsRemoveThroughIterators() {
        ArrayMap map = new ArrayMap(0);
        for (int i = 0; i < 6; i++) map.put("k" + i, i);
        map.put("k3", 30);
        HashMap copy = new HashMap(map);
        // Three removals, one through each view (k1 by key, k3 through its value 30, then whatever
        // entry comes first), leave 6 - 3 = 3 entries.
        for (Iterator it = map.keySet().iterator(); it.hasNext();) if ("k1".equals(it.next())) it.remove();
        for (Iterator it = map.values().iterator(); it.hasNext();) if (Integer.valueOf(30).equals(it.next())) it.remove();
        Iterator entries = map.entrySet().iterator();
        Object firstKey = ((Map.Entry) entries.next()).getKey();
        entries.remove();
        assertFalse(map.size() != 3 || map.containsKey("k1") || map.containsKey("k3") || map.containsKey(firstKey));
        assertFalse(map.keySet().containsAll(Arrays.asList("k0", "k1")));
        // removeAll reports true as soon as one listed key is present; the unknown "zz" is
        // ignored.
        assertTrue(map.keySet().removeAll(Arrays.asList(map.keyAt(0), "zz")));
        // Putting the snapshot back restores all six keys with k3 still 30, so the map equals the
        // copy again.
        map.putAll(copy);
        assertEquals(copy, map);

        ArrayHolder set = new ArrayHolder();
        set.addAll(Arrays.asList("a", "b", "c"));
        ElementIterator it = new ElementIterator(set);
        // remove before any next has no current element and must throw.
        assertThrows(IllegalStateException.class, it::remove);
        it.next();
        it.remove();
        // After removing "a", the iterator steps back so the following next still yields "b"
        // instead of skipping it.
        assertEquals("b", it.next());
        assertEquals(Arrays.asList("b", "c"), new ArrayList(set));
    }

    /**
     * The iterator keeps working while the list changes under it: removing the node it just
     * returned, or a later one, does not break the walk, and a node added mid-walk is reached at
     * the end.
     */
    @Test public void nodeIteratorSurvivesRemovalOfCurrentNode() {
        NodeList list = new NodeList();
        for (String key : new String[] {"a", "b", "c"}) list.putIfAbsent(key, key);
        NodeIterator it = list.iteratorWithAdditions();
        assertEquals("a", ((ListNode) it.next()).key);
        list.remove("a");
        assertEquals("b", ((ListNode) it.next()).key);
        list.putIfAbsent("d", 4);
        assertEquals("c", ((ListNode) it.next()).key);
        list.remove("c");
        assertEquals("d", ((ListNode) it.next()).key);
        assertFalse(it.hasNext());
        // Once exhausted, next returns null rather than throwing.
        assertNull(it.next());
    }

    @Test public void resumeDispatchesOnceAndCancelsPendingPause() {
        LifecycleResumeTracker tracker = new LifecycleResumeTracker();
        List events = new ArrayList();
        tracker.getLifecycle().addObserver((owner, event) -> events.add(event));
        tracker.activityResumed();
        // The first resume dispatches exactly one ON_RESUME event.
        assertEquals(Arrays.asList(LifecycleEvent.ON_RESUME), events);
        // Swapped for a main-looper handler so the delayed pause runnable runs under idle().
        tracker.handler = new Handler(Looper.getMainLooper());
        // First pass (later = 1): a pause is posted for 700 ms and a resume arrives before it
        // fires, so after 1000 ms only the original event exists and the repeated resume
        // dispatches nothing. Second pass (later = 0): nothing interrupts the runnable, which adds
        // two more events, for a total of 3.
        for (int later = 1; later >= 0; later--) {
            tracker.resumedCount--;
            tracker.handler.postDelayed(tracker.delayedPauseRunnable, 700);
            if (later == 1) tracker.activityResumed();
            idle(1000);
            assertEquals(later == 1 ? 1 : 3, events.size());
        }
    }

    /**
     * Each layout pass re-reads the anchor's position: a moved anchor moves the popup with it, and
     * a hidden anchor dismisses it unless the window is modal.
     */
    @Test public void layoutReshowsOrDismissesPopups() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        DropdownPopup dropdown = new DropdownPopup();
        dropdown.anchorView = anchor;
        PopupPositioner window = new PopupPositioner(anchor);
        window.show();
        dropdown.showingMenus.add(new DropdownEntry(window, new MenuModel()));
        GlobalLayoutListener layout = new GlobalLayoutListener(dropdown, 0);
        int x = window.x;
        anchor.setTranslationX(50);
        layout.onGlobalLayout();
        // Translating the anchor by 50 px shifts the window's x by the same 50.
        assertEquals(x + 50, window.x);
        anchor.setVisibility(View.GONE);
        window.modal = true;
        layout.onGlobalLayout();
        assertTrue(dropdown.isShowing());
        window.modal = false;
        layout.onGlobalLayout();
        assertFalse(dropdown.isShowing());
        ModalPopup single = new ModalPopup(window);
        window.show();
        // Listener mode 1 drives a single ModalPopup; with the anchor still GONE, that popup is
        // dismissed.
        new GlobalLayoutListener(single, 1).onGlobalLayout();
        assertFalse(single.isShowing());
    }

    /**
     * The submenu opens 200 ms after the hover is posted, not 199, and opening it closes `below`,
     * the menu shown after `top`.
     */
    @Test public void hoverOpensSubmenuAfter200msUnlessCancelled() {
        DropdownPopup popup = new DropdownPopup();
        MenuModel top = new MenuModel(), below = new MenuModel(), sub = new MenuModel();
        below.open = true;
        popup.showingMenus.add(new DropdownEntry(new PopupPositioner(null), top));
        popup.showingMenus.add(new DropdownEntry(new PopupPositioner(null), below));
        PluginHandler listener = new PluginHandler(0, popup);
        MenuEntry item = new MenuEntry(sub);
        listener.postDelayedCallback(top, item);
        idle(199);
        assertFalse(sub.open);
        idle(1);
        assertTrue(sub.open && !below.open);
        sub.open = false;
        listener.postDelayedCallback(top, item);
        // Cancelling before the delay runs means the submenu never opens, even 300 ms later.
        listener.cancelPending(top, null);
        idle(300);
        assertFalse(sub.open);
    }

    /**
     * The listener derives the dropdown's offset and width from the anchor width, the search
     * plate's left padding (16) and the dropdown background's padding (8 left, 6 right).
     */
    @Test public void searchDropdownSizedFromDimens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchView search = new SearchView(activity);
        search.mSearchPlate.setPadding(16, 0, 0, 0);
        ShapeDrawable bg = new ShapeDrawable();
        bg.setPadding(8, 0, 6, 0);
        search.mSearchSrcTextView.setDropDownBackgroundDrawable(bg);
        SearchViewLayoutListener listener = new SearchViewLayoutListener(search);
        search.mDropDownAnchor.layout(0, 0, 1, 10);
        listener.onLayoutChange(search, 0, 0, 0, 0, 0, 0, 0, 0);
        // With an anchor 1 px wide, the offset stays 0.
        assertEquals(0, search.mSearchSrcTextView.getDropDownHorizontalOffset());
        search.mDropDownAnchor.layout(0, 0, 300, 10);
        listener.onLayoutChange(search, 0, 0, 0, 0, 0, 0, 0, 0);
        // Iconified by default and LTR: offset = 16 - (40 + 8) = -32 and width = 300 + 8 + 6 + 40
        // - 16 = 338.
        assertEquals(16 - (40 + 8), search.mSearchSrcTextView.getDropDownHorizontalOffset());
        assertEquals(300 + 8 + 6 + 40 - 16, search.mSearchSrcTextView.getDropDownWidth());
        // Without this flag the app ignores RTL, and setLayoutDirection would leave the view LTR.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        search.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        search.mIconifiedByDefault = false;
        listener.onLayoutChange(search, 0, 0, 0, 0, 0, 0, 0, 0);
        // RTL and not iconified by default: the 40 term drops out, so the width is 298 and the
        // offset is just minus the background's left padding.
        assertEquals(-8, search.mSearchSrcTextView.getDropDownHorizontalOffset());
        assertEquals(300 + 8 + 6 - 16, search.mSearchSrcTextView.getDropDownWidth());
    }

    /**
     * Native graphics mode is needed so Typeface reports real weight and italic values.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test public void byteStreamAndTypeface() {
        ByteStream out = new ByteStream(16);
        out.writeByte((byte) 0xAB);
        out.writeInt(0x01020304);
        out.writeBytes(new byte[] {7, 8, 9});
        ByteStream in = new ByteStream((byte[]) out.buffer);
        // readByte returns the byte unsigned, so 0xAB compares as 171, not -85.
        assertEquals(0xAB, in.readByte());
        // The int was written big-endian: the first short read back is 0x0102 and the second
        // consumes 0x0304.
        assertEquals(0x0102, in.readShort());
        in.readShort();
        assertArrayEquals(new byte[] {7, 8, 9}, in.readBytes());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView detached = new TextView(activity), attached = new TextView(activity);
        activity.setContentView(attached);
        TextStyleHelper helper = new TextStyleHelper();
        // With an async font pending, where the typeface lands depends on whether the view is
        // attached.
        helper.asyncFontPending = true;
        // The detached view gets its typeface at once, with weight 700 and style 2
        // (Typeface.ITALIC).
        new ByteStream(helper, 700, 2, new WeakReference(detached)).applyTypeface(Typeface.DEFAULT);
        assertEquals(700, detached.getTypeface().getWeight());
        assertTrue(detached.getTypeface().isItalic());
        new ByteStream(helper, 300, 0, new WeakReference(attached)).applyTypeface(Typeface.DEFAULT);
        // For the attached view the change is posted: it still has the default 400 until the
        // looper runs.
        assertEquals(400, attached.getTypeface().getWeight());
        idle(0);
        assertEquals(300, attached.getTypeface().getWeight());
    }

    /**
     * Launch records queue the fragment id and request code; a result is delivered only to a
     * record whose id has an active fragment, so "w2" records find no receiver.
     */
    @Test public void resultsReachTheirFragments() {
        FragmentCoordinator manager = new FragmentCoordinator();
        int[] got = new int[2];
        Intent data = new Intent("done");
        List<Object> permissionResult = new ArrayList<>();
        HostFragment fragment = new HostFragment("w1") {
            @Override public void onActivityResult(int requestCode, int resultCode, Intent d) {
                got[0] = requestCode;
                got[1] = d == data ? resultCode : 0;
            }

            @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                permissionResult.addAll(List.of(requestCode, permissions[0], grantResults[0]));
            }
        };
        manager.fragmentStore.active.put("w1", fragment);
        manager.launchedFragments.add(new LaunchedFragmentInfo("w1", 5));
        manager.launchedFragments.add(new LaunchedFragmentInfo("w2", 6));
        PlatformChannelHandler results = new PlatformChannelHandler(9, manager);
        // The first activity result reaches no fragment; the second arrives as request code 5 with
        // result -1 and the same Intent.
        results.onPermissionsResult(new ActivityResult(-1, data));
        assertEquals(0, got[0]);
        results.onPermissionsResult(new ActivityResult(-1, data));
        assertArrayEquals(new int[] {5, -1}, got);

        manager.launchedFragments.add(new LaunchedFragmentInfo("w1", 7));
        manager.launchedFragments.add(new LaunchedFragmentInfo("w2", 8));
        // A granted permission is passed on as 0 (PERMISSION_GRANTED) together with the record's
        // request code 7; afterwards the record with code 8 is at the head of the queue.
        new PluginHandler(0, manager).onPermissionsResult(Collections.singletonMap("p", true));
        assertEquals(8, manager.launchedFragments.peek().requestCode);
        assertEquals(List.of(7, "p", 0), permissionResult);

        PluginHandler observer = new PluginHandler(0, fragment);
        // A null owner passes the check; once the fragment expects a view, a non-null owner passes
        // only after `view` is set.
        observer.checkViewReturned(null);
        fragment.expectsView = true;
        assertThrows(IllegalStateException.class, () -> observer.checkViewReturned(new LifecycleResumeTracker()));
        fragment.view = new View(RuntimeEnvironment.getApplication());
        observer.checkViewReturned(new LifecycleResumeTracker());
    }

    /**
     * Lets an anonymous instance stand as a ProtoMessage when calling encodeAndSend.
     */
    interface Message extends ProtoMessage {}

    @Test public void dataStoreAndProtobufPieces() throws IOException {
        CompositeMessageInfoFactory composite = (CompositeMessageInfoFactory) new PluginHandler(2).state;
        // The composite keeps its factories in order: the generated factory first, then the
        // fallback.
        assertArrayEquals(new MessageInfoFactory[] {SimpleMessageInfoFactory.generatedFactory, PluginHandler.fallbackFactory}, composite.factories);

        DataFlow flow = (collector, c) -> Unit.INSTANCE;
        Object[] value = {"a"};
        DataStore store = new DataStore() {
            public Object executeCall(TransformFunction transform, Continuation c) { return value[0] = transform.invoke(value[0], c); }
            public DataFlow getCodec() { return flow; }
        };
        PluginHandler wrapper = new PluginHandler(0, store);
        // The wrapper forwards executeCall and getCodec to the wrapped store, so "a" becomes "a!"
        // in the store's own slot.
        wrapper.executeCall((current, c) -> current + "!", root);
        assertTrue(value[0].equals("a!") && wrapper.getCodec() == flow);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Field 1 written as a group: start tag (1 << 3) | 3 = 0x0B, the varint 150 as 0x96 0x01,
        // then end tag (1 << 3) | 4 = 0x0C.
        new PlatformChannelHandler(new CodedOutputStream(bytes)).encodeAndSend(1, new Message() {}, (message, w) -> ((CodedOutputStream) w.target).writeUInt32NoTag(150));
        assertArrayEquals(new byte[] {0x0B, (byte) 0x96, 0x01, 0x0C}, bytes.toByteArray());

        PluginHandler scopes = new PluginHandler(27);
        // With an empty stack the current scope is 0 and the empty-stack check passes.
        assertEquals(0, scopes.currentScope());
        scopes.assertStackEmpty();
        ((ArrayDeque) scopes.state).push(5L);
        scopes.expectScope(7);
        ((ArrayDeque) scopes.state).push(-1L);
        // With -1 on top, the scope check fails; the empty-stack check then reports the stack size
        // 2 and the top scope -1.
        assertThrows(IOException.class, () -> scopes.expectScope(7));
        IOException open = assertThrows(IOException.class, scopes::assertStackEmpty);
        assertEquals("data item not completed, stackSize: 2 scope: -1", open.getMessage());
        assertEquals("<CLOSE_HANDLER_CLOSED>", ChannelSymbols.handlerClosed.toString());
    }

    @Test public void producerChannelAndCloseHandler() {
        // Capacity 1: "a" fills the buffer, so sending "c" suspends and "c" never enters the
        // buffer.
        ChannelBuffer channel = new ChannelBuffer(1);
        ChildHandleNode node = new ChildHandleNode(new ExecutionContext(null), channel);
        node.trySend("a");
        assertSame(SUSPENDED, node.send("c", root));
        assertEquals(Arrays.asList("a"), new ArrayList<>(channel.elements));
        List causes = new ArrayList();
        node.register(causes::add);
        // A close handler can be registered only once.
        assertThrows(IllegalStateException.class, () -> node.register(null));
        node.onCompleted("done");
        // Completing normally runs the handler with a null cause; afterwards trySend returns a
        // failure value instead of throwing, and registering again fails with a message ending in
        // "invoked".
        assertEquals(Arrays.asList((Throwable) null), causes);
        assertTrue(node.trySend("d") instanceof IllegalStateException);
        assertTrue(assertThrows(IllegalStateException.class, () -> node.register(null)).getMessage().endsWith("invoked"));

        ChannelBuffer cancelled = new ChannelBuffer(1);
        ChildHandleNode job = new ChildHandleNode(new ExecutionContext(null), cancelled);
        job.trySend("x");
        job.send("y", root);
        // Cancelling empties the buffer and resumes the suspended sender of "y" with a
        // cancellation failure.
        job.cancel(null);
        assertTrue(cancelled.elements.isEmpty());
        assertTrue(resumed.get(0).toString().contains("Job was cancelled"));
        job.register(causes::add);
        // A handler registered after cancellation runs at once with the JobCancelledException.
        assertTrue(causes.get(1) instanceof JobCancelledException);

        ChannelBuffer closed = new ChannelBuffer(1);
        // Because the channel is already closed, the failure from cancelCoroutine goes to the
        // context's exception handler, which records it in causes.
        closed.closeOrCancel(null, false);
        IOException failure = new IOException();
        new ChildHandleNode(new ExecutionContext((t, e) -> causes.add(e)), closed).cancelCoroutine(failure);
        assertSame(failure, causes.get(2));
    }

    @Test public void continuationsResumeTheirOwnersCalls() {
        MapOwner owner = new MapOwner();
        owner.map.put("x", 1);
        owner.map.put("y", 2);
        List seen = new ArrayList();
        Continuation[] waiting = new Continuation[1];
        // The collector suspends on the first entry and completes on the second, keeping each
        // continuation it is given so the test can resume it.
        ValueCollector collector = (entry, c) -> {
            seen.add(entry.getKey());
            waiting[0] = c;
            return seen.size() > 1 ? Unit.INSTANCE : SUSPENDED;
        };
        ContinuationFrame caller = new ContinuationFrame(root) {
            @Override protected Object invokeSuspend(Object result) { return result; }
        };
        assertSame(SUSPENDED, MapOwner.collectEntries(owner, collector, caller));
        // Resuming the saved continuation continues with "y"; the collector then returns Unit,
        // which passes through `caller` to `root`.
        waiting[0].resumeWith(Unit.INSTANCE);
        assertEquals(Arrays.asList("x", "y"), seen);

        SessionManager manager = new SessionManager();
        // refresh suspends until `pending.waiter` is resumed, and the value given there ("s1")
        // becomes the call's result at `root`.
        assertSame(SUSPENDED, SessionManager.refresh(manager, false, root));
        manager.pending.waiter.resumeWith("s1");
        assertEquals(Arrays.asList(Unit.INSTANCE, "s1"), resumed);
    }

    @Test public void flowCollectsThroughReleasedSafeCollector() {
        List got = new ArrayList();
        SafeCollector[] used = new SafeCollector[1];
        DataFlow source = (collector, c) -> {
            used[0] = (SafeCollector) collector;
            collector.emit(1, c);
            return collector.emit(2, c);
        };
        // ArrayList.add always returns true, so downstream always returns Unit.
        FlowCollector downstream = (value, c) -> got.add(value) ? Unit.INSTANCE : null;
        new PlatformChannelHandler(9, source).collect(downstream, root);
        assertEquals(Arrays.asList(1, 2), got);
        // Once collect returns, the SafeCollector is released and any further emit through it
        // throws.
        assertThrows(IllegalStateException.class, () -> used[0].emit(3, root));
    }
}
