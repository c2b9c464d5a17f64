/*
 * Gathers many unrelated Android-side callbacks in one class. The `kind` given at construction
 * decides what `state` holds, and each method casts `state` to the type it needs, so an instance
 * only works with the methods that match how it was built. The largest self-contained path queries
 * a device on the local network over SNMP. `querySnmp` validates the address, network and
 * community, builds a BER request with `encodeTlv` and `concatBytes`, and exchanges one UDP
 * datagram on the given `Network`. It checks the reply with `parseSnmpResponse` and maps chosen
 * values into a `JSONObject` through `getSafeString`, `getDoubleValue` and `putRangedDouble`. The
 * other methods adapt Flutter text input, system UI, haptics, clipboard, restoration data,
 * image-picker preferences, menu hover timing, fragment permission results and sign-in replies to
 * the holder object kept in `state`.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.HapticFeedbackConstants;
import android.view.MenuItem;
import android.view.View;
import android.view.autofill.AutofillValue;

import com.google.android.gms.common.internal.BaseGmsClient;

import io.flutter.plugin.editing.TextInputPlugin;

import iq.brj.brj_dart_blank.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.coroutines.Continuation;

import org.json.JSONException;
import org.json.JSONObject;

public final class PluginHandler implements RemoteCall, MenuHoverListener, BinaryMessenger, PermissionResultCallback, ViewOwnerObserver, SuccessListener, DataStore, MethodCallHandler, FailureListener, CredentialCallback {
  /**
   * Selects the role of this instance. Constructors and `toString` branch on it, and it fixes
   * which runtime type `state` must have for the other methods' casts to succeed.
   */
  public final int kind;
  /**
   * Per-role holder object, such as a messenger, a text input plugin, a context or a scope deque.
   * It is null for kinds that no constructor branch fills.
   */
  public Object state;

  /**
   * OIDs asked for in one SNMP request, in array order. `parseSnmpResponse` accepts only these in
   * a reply, and each of them at most once.
   */
  public static final String[] snmpOids = new String[] {
          "1.3.6.1.4.1.43356.2.1.2.1.1.0",
          "1.3.6.1.4.1.43356.2.1.2.1.3.0",
          "1.3.6.1.4.1.43356.2.1.2.1.8.0",
          "1.3.6.1.4.1.43356.2.1.2.3.3.0",
          "1.3.6.1.4.1.43356.2.1.2.6.1.1",
          "1.3.6.1.4.1.43356.2.1.2.6.1.6",
          "1.3.6.1.4.1.43356.2.1.2.7.1.0",
          "1.3.6.1.4.1.43356.2.1.2.7.2.0",
          "1.3.6.1.2.1.1.5.0",
  };
  public static final SimpleMessageInfoFactory fallbackFactory = new SimpleMessageInfoFactory(1);
  public static PluginHandler instance;
  public static PluginHandler altInstance;
  public static final ConfigValues defaultConfig = new ConfigValues(0, false, false, 0, 0);

  /**
   * Creates the default state for a few kinds. Any other kind leaves `state` null until it is
   * assigned later.
   */
  public PluginHandler(int kind) {
    this.kind = kind;
    switch (kind) {
      case 2:
        {
          // The registry instance is read, but only the composite factory below is stored.
          SchemaRegistry registry = SchemaRegistry.instance;
          MessageInfoFactory descriptorFactory;
          // Use the descriptor-based factory when it is available at runtime.
          try {
            // Reflection keeps this class usable when the descriptor factory class is absent. Any
            // exception from lookup or invocation falls back to `fallbackFactory`.
            descriptorFactory = (MessageInfoFactory) Class.forName("androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory")
                    .getDeclaredMethod("getInstance", null).invoke(null, null);
          } catch (Exception e) {
            descriptorFactory = fallbackFactory;
          }
          // Order matters: the generated factory is listed before the descriptor-based or fallback
          // one.
          MessageInfoFactory[] factories = {SimpleMessageInfoFactory.generatedFactory, descriptorFactory};
          CompositeMessageInfoFactory composite = new CompositeMessageInfoFactory();
          composite.factories = factories;
          this.state = composite;
          break;
        }
      // Kind 4 keeps a counter starting at 0 that can be updated atomically from several threads.
      case 4:
        this.state = new AtomicInteger(0);
        break;
      case 9:
        this.state = new HashMap();
        break;
      case 14:
        // The third argument `true` makes iteration follow access order, so the least recently
        // read or written entry comes first.
        this.state = new LinkedHashMap(0, 0.75F, true);
        break;
      // Kind 27 holds the scope stack used by `currentScope`, `expectScope` and
      // `assertStackEmpty`. 16 is only the initial capacity.
      case 27:
        this.state = new ArrayDeque(16);
        break;
    }
  }

  /**
   * Returns "" instead of null for every rejected case, so callers can test with `isEmpty()`.
   */
  public static String getSafeString(HashMap vals, String name) {
    SnmpValue entry = (SnmpValue) vals.get(name);
    if (entry != null) {
      try {
        // Only tag 4 (a BER OCTET STRING) is read as text. Any other tag, or an exception while
        // decoding, also gives "".
        if (entry.tag == 4) {
          String val = entry.asString();
          // A value longer than 80 characters, or one holding CR or LF, is dropped entirely rather
          // than truncated.
          if (val.length() <= 80 && !val.contains("\n") && !val.contains("\r")) {
            // `indexOf(0)` looks for a NUL character anywhere in the value, and one such character
            // rejects the whole string.
            if (val.indexOf(0) >= 0) {
              return "";
            }
            return val;
          }
          return "";
        }
      } catch (Exception ignored) {}
    }
    return "";
  }

  // Encodes a BER tag-length-value block.
  public static byte[] encodeTlv(byte[] val, int tag) throws IOException {
    // Values over 4096 bytes are refused and give null. Short lengths under 128 take one length
    // byte. Longer ones use the two-byte long form, whose marker byte is 130. Example: a 300-byte
    // value is written as tag, 130, 1, 44, then the data. 4096 itself is written as 130, 16, 0.
    if (val.length > 4096) {
      Logger.fail("snmp_size");
      return null;
    } else {
      ByteArrayOutputStream bs = new ByteArrayOutputStream();
      bs.write(tag);
      if (val.length < 128) {
        bs.write(val.length);
      } else {
        bs.write(130);
        bs.write(val.length >> 8);
        bs.write(val.length & 255);
      }

      bs.write(val);
      return bs.toByteArray();
    }
  }

  /**
   * Joins the blocks in argument order. Used to place TLVs side by side inside a parent TLV.
   */
  public static byte[] concatBytes(byte[]... blocks) throws IOException {
    ByteArrayOutputStream bs = new ByteArrayOutputStream();

    for (byte[] block : blocks) {
      bs.write(block);
    }

    return bs.toByteArray();
  }

  @Override
  public String toString() {
    switch (this.kind) {
    // Kind 22 prints its state wrapped in angle brackets. Every other kind uses the default
    // `Object` form.
    case 22:
      return "<" + this.state + ">";
    default:
      return super.toString();
    }
  }
  
  /**
   * Lazily creates a shared kind-0 instance with null state. `synchronized` keeps two threads from
   * creating two instances.
   */
  public synchronized static PluginHandler getInstance() {
    if (instance == null) {
      instance = new PluginHandler(0);
    }
    return instance;
  }

  /**
   * Writes the key only for a finite value inside the inclusive range [min, max]. Null, NaN,
   * infinities and out-of-range values leave the key absent instead of writing a placeholder.
   */
  public static void putRangedDouble(JSONObject target, String key, Double value, double min, double max) throws JSONException {
    if (value != null && Double.isFinite(value) && value >= min && value <= max) {
      target.put(key, value);
    }
  }

  /**
   * Validates the reply layer by layer, from the outer sequence to version, community, PDU and
   * varbind list. Any mismatch logs a reason and returns null, so a non-null map holds only known
   * OIDs.
   */
  public static HashMap parseSnmpResponse(byte[] res, int reqId, String community) throws IOException {
    BerReader message = new BerReader(res);
    // `BerReader.read` is given the expected tag (48 for the outer SEQUENCE). How it reacts to a
    // different tag is decided inside `BerReader`.
    SnmpValue seq = message.read(48);
    BerReader top = new BerReader(seq.data);
    // The version must equal 1, the value `querySnmp` sends, and the community must match the one
    // sent byte for byte as a string.
    if (top.read(2).asLong() != 1) {
      Logger.fail("snmp_version");
      return null;
    } else if (!community.equals(top.read(4).asString())) {
      Logger.fail("snmp_community");
      return null;
    } else {
      // Tag 162 wraps the response PDU. Its request id must equal the random id `querySnmp`
      // generated, which pairs this reply with that request.
      SnmpValue pdu = top.read(162);
      BerReader pduTlv = new BerReader(pdu.data);
      // The request id is read first, then error status. A non-zero error status rejects the whole
      // reply.
      if (pduTlv.read(2).asLong() != reqId) {
        Logger.fail("snmp_request_id");
        return null;
      } else if (pduTlv.read(2).asLong() != 0) {
        Logger.fail("snmp_error");
        return null;
      } else {
        // Error index is read and discarded, to move past it to the varbind list.
        pduTlv.read(2);
        // The loop stops once the map grows past the number of known OIDs. After that, leftover
        // data trips the trailing-data check below.
        BerReader vbs = new BerReader(pduTlv.read(48).data);
        HashMap vals = new HashMap();

        while(vbs.hasRemaining() && vals.size() <= snmpOids.length) {
          seq = vbs.read(48);
          BerReader v = new BerReader(seq.data);
          byte[] oidBytes = v.read(6).data;
          if (oidBytes.length == 0) {
            Logger.fail("snmp_oid");
            return null;
          }

          StringBuilder sb = new StringBuilder("1.3");
          // The first OID byte must be 43, the BER packing of the leading arcs 1 and 3 (40 × 1 +
          // 3). That is why the builder starts with "1.3".
          if ((oidBytes[0] & 255) != 43) {
            Logger.fail("snmp_oid");
            return null;
          }

          long n = 0L;

          // Decode base-128 OID sub-identifiers.
          for(int i = 1; i < oidBytes.length; ++i) {
            // Trace for sub-identifier 300, encoded as 130, 44. Byte 130 gives n = 2 with its high
            // bit set, so decoding continues. Byte 44 gives n = 2 × 128 + 44 = 300 with the high
            // bit clear, so ".300" is appended. Values above 100000000 are rejected before they
            // can overflow.
            byte b = oidBytes[i];
            n = (n << 7) | (b & 127);
            if (n > 100000000L) {
              Logger.fail("snmp_oid");
              return null;
            }

            // A cleared high bit ends one sub-identifier. A set high bit on the last byte means a
            // truncated OID, which is rejected.
            if ((b & 128) == 0) {
              sb.append('.');
              sb.append(n);
              n = 0L;
            } else if (i == oidBytes.length - 1) {
              Logger.fail("snmp_oid");
              return null;
            }
          }

          String oid = sb.toString();
          // Each varbind must hold exactly an OID and one value. Any further bytes inside the same
          // sequence reject the reply.
          SnmpValue val = v.readAny();
          if (v.hasRemaining()) {
            Logger.fail("snmp_bad_varbind");
            return null;
          }

          // `put` returns non-null when the OID was already present, so duplicates fail the same
          // way as OIDs outside `snmpOids`.
          if (Arrays.asList(snmpOids).contains(oid) && vals.put(oid, val) == null) {
            continue;
          }

          Logger.fail("snmp_unknown_oid");
          return null;
        }

        // All three enclosing readers must be fully consumed. Any trailing bytes make the whole
        // reply count as malformed.
        if (!vbs.hasRemaining() && !pduTlv.hasRemaining() && !top.hasRemaining()) {
          return vals;
        } else {
          Logger.fail("snmp_extra_data");
          return null;
        }
      }
    }
  }

  /**
   * Accepts only the integer-like tags 2, 65 and 66 and widens their value to `double`. Other
   * tags, a missing name or a decode exception give null.
   */
  public static Double getDoubleValue(HashMap vals, String name) {
    SnmpValue entry = (SnmpValue)vals.get(name);
    if (entry != null) {
      switch(entry.tag) {
        case 2:
        case 65:
        case 66:
          try {
            return (double)entry.asLong();
          } catch (Exception e) {
            return null;
          }
        default:
          return null;
      }
    }
    return null;
  }

  /**
   * Restarting the IME is costly, so it is done only when the composing region actually changed.
   * Example: old composing "ab" at 3..5 and new composing "ab" at 0..2 compare equal, so there is
   * no restart. New composing "ac" differs, so a restart is scheduled.
   */
  public void onEditingStateChanged(TextEditState editingState) {
    TextInputPlugin textInputPlugin = (TextInputPlugin)this.state;
    View view = textInputPlugin.mView;
    // Skips the comparison when a restart is already pending, because the flag can only stay true.
    if (!textInputPlugin.mRestartInputPending) {
      TextEditState oldValue = textInputPlugin.mLastKnownFrameworkTextEditingState;
      if (oldValue != null) {
        int oldStart = oldValue.composingStart;
        if (oldStart >= 0) {
          int oldEnd = oldValue.composingEnd;
          if (oldEnd > oldStart) {
            int i = oldEnd - oldStart;
            int newStart = editingState.composingStart;
            // Input must restart unless the composing text is unchanged.
            boolean restart = true;
            // Regions of different lengths always need a restart. Equal lengths are compared
            // character by character, using offsets from each side's own composing start.
            if (i == editingState.composingEnd - newStart) {
              int j = 0;
              while (true) {
                if (j >= i) {
                  restart = false;
                  break;
                }
                if (oldValue.text.charAt(j + oldStart) != editingState.text.charAt(j + newStart)) {
                  break;
                }
                j++;
              }
            }
            textInputPlugin.mRestartInputPending = restart;
          }
        }
      }
    }

    // Stores the framework state before applying it, so the next call compares against this value.
    textInputPlugin.mLastKnownFrameworkTextEditingState = editingState;
    textInputPlugin.mEditable.setEditingState(editingState);
    // The flag is cleared after restarting, so one change causes at most one `restartInput`.
    if (textInputPlugin.mRestartInputPending) {
      textInputPlugin.mImm.restartInput(view);
      textInputPlugin.mRestartInputPending = false;
    }
  }

  /**
   * Always leaves edge-to-edge mode first, then computes a flag mask from the requested overlays
   * and applies it.
   */
  public void applySystemUiModes(ArrayList<SystemUiOverlay> modes) {
    PlatformController plugin = (PlatformController)this.state;
    if (plugin.edgeToEdge) {
      plugin.edgeToEdge = false;
      WindowHelper.setDecorFitsSystemWindows(plugin.activity.getWindow(), true);
    }

    // An empty list starts from a different base mask than a non-empty one.
    int mask = modes.isEmpty() ? 5894 : 1798;

    // Ordinal 0 clears bit 4 (-5 is ~4). Ordinal 1 clears bits 2 and 512 (-515 is ~514). Other
    // ordinals leave the mask unchanged.
    for(int i = 0; i < modes.size(); ++i) {
      switch (modes.get(i).ordinal()) {
        case 0:
          mask &= -5;
          break;
        case 1:
          mask &= -515;
      }
    }

    plugin.enabledOverlays = mask;
    plugin.updateSystemUiOverlays();
  }

  /**
   * Index 0 only leaves edge-to-edge and returns without updating overlays. Indexes 1 to 3 set a
   * fixed mask and then update.
   */
  public void setSystemUiMode(int index) {
    PlatformController plugin = (PlatformController)this.state;
    Activity activity = plugin.activity;
    // Index 4 keeps edge-to-edge so that asking for it again does not toggle it off and on.
    if (index != 4 && plugin.edgeToEdge) {
      plugin.edgeToEdge = false;
      WindowHelper.setDecorFitsSystemWindows(activity.getWindow(), true);
    }

    switch(index) {
      case 0:
        return;
      case 1:
        plugin.enabledOverlays = 1798;
        break;
      case 2:
        plugin.enabledOverlays = 3846;
        break;
      case 3:
        plugin.enabledOverlays = 5894;
        break;
      default:
        // Edge-to-edge needs SDK 29 or newer. On older devices, or for any index above 4, this
        // does nothing.
        if (index == 4 && Build.VERSION.SDK_INT >= 29) {
          plugin.edgeToEdge = true;
          activity.getWindow().getDecorView().setSystemUiVisibility(0);
          WindowHelper.setDecorFitsSystemWindows(activity.getWindow(), false);
          SystemChromeStyle overlaysToRestore = plugin.currentStyle;
          if (overlaysToRestore != null) {
            // Re-applies the last stored system chrome style, because clearing the visibility
            // flags above would otherwise lose it.
            plugin.applyStyle(overlaysToRestore);
          }
        }

        return;
    }

    plugin.updateSystemUiOverlays();
  }

  /**
   * Ordinals 0 to 4 always fire feedback. Ordinals 5 to 7 need SDK 30 or newer and are skipped
   * silently below it. Any other ordinal does nothing.
   */
  public void performHaptic(int feedbackType) {
    View view = ((PlatformController)this.state).activity.getWindow().getDecorView();
    switch(DeviceStrings.ordinalOf(feedbackType)) {
      case 0:
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        return;
      case 1:
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        return;
      case 2:
        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        return;
      case 3:
        view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
        return;
      case 4:
        view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        return;
      case 5:
        if (Build.VERSION.SDK_INT >= 30) {
          view.performHapticFeedback(HapticFeedbackConstants.CONFIRM);
        }
        break;
      case 6:
        if (Build.VERSION.SDK_INT >= 30) {
          view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        }
        break;
      case 7:
        if (Build.VERSION.SDK_INT >= 30) {
          view.performHapticFeedback(HapticFeedbackConstants.REJECT);
        }
    }
  }

  /**
   * Called once a data item should be complete. A non-empty scope stack means a nested item was
   * left open, and the message reports its depth and top scope.
   */
  public void assertStackEmpty() throws IOException {
    ArrayDeque stack = (ArrayDeque)this.state;
    if (!stack.isEmpty()) {
      String stackSize = String.valueOf(stack.size());
      throw new IOException("data item not completed, stackSize: " + stackSize + " scope: " + this.currentScope());
    }
  }

  /**
   * A mismatch raises an error only when the current scope is -1 or -2. Any other differing scope
   * is accepted silently.
   */
  public void expectScope(long expectedScope) throws IOException {
    long currentScope = this.currentScope();
    if (currentScope != expectedScope) {
      if (currentScope == -1L || currentScope == -2L) {
        throw new IOException("expected non-string scope or scope " + expectedScope + " but found " + currentScope);
      }
    }
  }

  /**
   * Reads the head of the deque without removing it. An empty stack reports scope 0.
   */
  public long currentScope() {
    ArrayDeque stack = (ArrayDeque)this.state;
    return stack.isEmpty() ? 0L : (Long)stack.peek();
  }

  /**
   * Registers `message` as the handler for `channel` on the wrapped `DartMessenger`. A null queue
   * means no task queue is used.
   */
  @Override
  public void sendBinary(String channel, BinaryMessageHandler message, TaskQueue callback) {
    ((DartMessenger)this.state).setMessageHandler(channel, message, callback);
  }

  /**
   * Packs a oneway binder call. The callback binder must be written before the request, so the
   * remote side reads both in that order. The callback stub completes `completion` when the
   * service answers.
   */
  @Override
  public void accept(Object clientObject, Object taskObject) {
    BaseGmsClient client = (ServiceClient)clientObject;
    TaskCompletionSource completion = (TaskCompletionSource)taskObject;
    CallbackStub callback = new CallbackStub(completion, 0);
    BaseProxy proxy = (ServiceProxy) client.getService();
    ServiceRequest request = (ServiceRequest) this.state;
    Parcel data = proxy.obtainData();
    data.writeStrongBinder(callback);
    ParcelCodec.writeParcelable(data, request);
    // Transaction code 1 is sent oneway, so this returns without waiting for a reply.
    proxy.transactOneway(data, 1);
  }

  /**
   * Same as `sendBinary`, but with no task queue.
   */
  @Override
  public void sendMessage(String channel, BinaryMessageHandler message) {
    this.sendBinary(channel, message, null);
  }

  /**
   * Removes only the callbacks tagged with this menu token.
   */
  @Override
  public void cancelPending(MenuModel messageToken, MenuItem item) {
    ((DropdownPopup)this.state).handler.removeCallbacksAndMessages(messageToken);
  }

  /**
   * Schedules a hover action for the matching showing menu after 200 ms. The `null` token first
   * removes all pending callbacks and messages.
   */
  @Override
  public void postDelayedCallback(MenuModel messageToken, MenuEntry message) {
    DropdownPopup popup = (DropdownPopup)this.state;
    Handler handler = popup.handler;
    handler.removeCallbacksAndMessages(null);
    ArrayList menus = popup.showingMenus;

    int index = -1;
    // Matches by identity, not `equals`. A token that no showing menu owns makes the method return
    // without scheduling anything.
    for (int i = 0; i < menus.size(); ++i) {
      if (messageToken == ((DropdownEntry) menus.get(i)).menu) {
        index = i;
        break;
      }
    }

    if (index == -1) {
      return;
    }
    // The last menu has no following entry, so the task gets null for it.
    int nextIndex = index + 1;
    DropdownEntry nextEntry = nextIndex < menus.size() ? (DropdownEntry)menus.get(nextIndex) : null;
    // The task is tagged with `messageToken`, so `cancelPending` with the same token can remove it
    // before it runs.
    handler.postAtTime(new SubmenuHoverTask(this, nextEntry, message, messageToken), messageToken, SystemClock.uptimeMillis() + 200L);
  }

  /**
   * Delegates to the messenger to create a task queue from the given options.
   */
  @Override
  public TaskQueue getMessageHandler(CredentialManagerProxy channel) {
    return ((DartMessenger)this.state).makeTaskQueue(channel);
  }

  /**
   * Sends without a reply callback. `sendWithReply` accepts a null callback.
   */
  @Override
  public void sendBuffer(String channel, ByteBuffer message) {
    this.sendWithReply(channel, message, null);
  }

  /**
   * Converts the launcher's map of permission to granted flag into the arrays that `Fragment`
   * callbacks expect. True becomes 0 and false becomes -1.
   */
  @Override
  public void onPermissionsResult(Object results) {
    Map result = (Map)results;
    FragmentCoordinator manager = (FragmentCoordinator)this.state;
    String[] permissions = (String[])result.keySet().toArray(new String[0]);
    ArrayList grantResultsList = new ArrayList(result.values());
    int[] grantResults = new int[grantResultsList.size()];

    for(int i = 0; i < grantResultsList.size(); ++i) {
      grantResults[i] = (Boolean)grantResultsList.get(i) ? 0 : -1;
    }

    // Requests are matched first in, first out. With none queued, the result is logged and
    // dropped.
    LaunchedFragmentInfo request = (LaunchedFragmentInfo)manager.launchedFragments.pollFirst();
    if (request == null) {
      Log.w("FragmentManager", "No permissions were requested for " + this);
      return;
    }

    String who = request.who;
    // The fragment is found through its stored `who` id. A fragment that no longer exists only
    // gets a warning.
    HostFragment fragment = manager.fragmentStore.findByWho(who);
    if (fragment == null) {
      Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who);
      return;
    }
    fragment.onRequestPermissionsResult(request.requestCode, permissions, grantResults);
  }

  @Override
  public void sendWithReply(String channel, ByteBuffer message, BinaryReply callback) {
    ((DartMessenger)this.state).send(channel, message, callback);
  }

  /**
   * Wraps the transform in a kind-0 `TransformWrapper` before delegating the call to the wrapped
   * store.
   */
  @Override
  public Object executeCall(TransformFunction sql, Continuation continuation) {
    return ((DataStore)this.state).executeCall(new TransformWrapper(sql, null, 0), continuation);
  }

  @Override
  public DataFlow getCodec() {
    return ((DataStore)this.state).getCodec();
  }

  /**
   * Fails fast when the observed owner is non-null but the fragment is marked as expecting a view
   * and has none.
   */
  @Override
  public void checkViewReturned(Object view) {
    LifecycleOwner owner = (LifecycleOwner)view;
    HostFragment fg = (HostFragment)this.state;
    if (owner != null && fg.expectsView && fg.view == null) {
      throw new IllegalStateException("Fragment " + fg + " did not return a View from onCreateView() or this was called before onCreateView().");
    }
  }

  /**
   * Removes every key in the picker preferences file. `apply()` writes asynchronously and returns
   * at once.
   */
  public void clearImagePickerPrefs() {
    Context context = (Context)this.state;
    SharedPreferences.Editor editor = context.getSharedPreferences("flutter_image_picker_shared_preference", Context.MODE_PRIVATE).edit();
    editor.clear();
    editor.apply();
  }

  /**
   * Hands the result map to the result of the sign-in call currently pending.
   */
  @Override
  public void onSuccess(Object result) {
    Map map = (Map)result;
    ((GoogleSignInState) this.state).pendingCall.result.success(map);
  }

  @Override
  public void onFailure(Exception exc) {
    GoogleSignInState holder = (GoogleSignInState) this.state;
    PendingCall call = holder.pendingCall;
    call.fail(exc);
  }

  /**
   * Serves the restoration channel. "get" may be answered later. "put" replaces the stored bytes.
   * Any other method reports not implemented.
   */
  @Override
  public void onMethodCall(MethodCall call, Result result) {
    RestorationStore plugin = (RestorationStore)this.state;
    String method = call.method;
    Object arguments = call.arguments;
    switch(method) {
      case "get":
        plugin.frameworkRequested = true;
        // If the engine has no data yet and waiting is enabled, the reply is parked in
        // `pendingResult` and answered once data arrives.
        if (!plugin.engineHasData && plugin.waitForData) {
          plugin.pendingResult = result;
        } else {
          HashMap packed = RestorationStore.packData(plugin.data);
          result.success(packed);
        }
        break;
      // Replaces the whole payload and replies with null at once.
      case "put":
        plugin.data = (byte[])arguments;
        result.success(null);
        break;
      default:
        result.notImplemented();
    }

  }

  /**
   * Returns null when the clipboard is empty or when reading needs a permission the app lacks. The
   * `SecurityException` is logged with a pointer to the permissions guide.
   */
  public CharSequence getClipboardText(ClipboardContentFormat format) {
    Activity activity = ((PlatformController)this.state).activity;
    ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
    boolean hasStrings = clipboard.hasPrimaryClip();

    try {
      return !hasStrings ? null : clipboardContentPlainText(clipboard, activity, format);
    } catch (SecurityException e) {
      Log.w("PlatformPlugin", "Attempted to get clipboard data that requires additional permission(s).\nSee the exception details for which permission(s) are required, and consider adding them to your Android Manifest as described in:\nhttps://developer.android.com/guide/topics/permissions/overview", e);
      return null;
    }
  }

  private static CharSequence clipboardContentPlainText(ClipboardManager clipboard, Activity activity, ClipboardContentFormat format) {
    ClipData clip = clipboard.getPrimaryClip();
    // A null format is treated as plain text. Any other explicit format gives null.
    if (clip == null || format != null && format != ClipboardContentFormat.PLAIN_TEXT) {
      return null;
    }

    // Only the first clip item is read, even when the clip holds several.
    ClipData.Item firstItem = clip.getItemAt(0);
    CharSequence clipText = firstItem.getText();
    if (clipText != null) {
      return clipText;
    }

    try {
      Uri uri = firstItem.getUri();
      if (uri == null) {
        Log.w("PlatformPlugin", "Clipboard item contained no textual content nor a URI to retrieve it from.");
        return null;
      }

      // Only `content` URIs are resolved. Any other scheme is logged and gives null.
      String scheme = uri.getScheme();
      if (!scheme.equals("content")) {
        Log.w("PlatformPlugin", "Clipboard item contains a Uri with scheme '" + scheme + "'that is unhandled.");
        return null;
      }

      AssetFileDescriptor fd = activity.getContentResolver().openTypedAssetFileDescriptor(uri, "text/*", null);
      // `coerceToText` does the actual read. The descriptor is only closed afterwards, and a
      // failed close is logged without discarding the text.
      clipText = firstItem.coerceToText(activity);
      if (fd == null) {
        return clipText;
      }

      try {
        fd.close();
      } catch (IOException e) {
        Log.w("PlatformPlugin", "Failed to close AssetFileDescriptor while trying to read text from URI.", e);
      }
      return clipText;
    } catch (FileNotFoundException e) {
      Log.w("PlatformPlugin", "Clipboard text was unable to be received from content URI.");
      return null;
    }
  }

  /**
   * Replies only when a result is pending. Both pending fields are cleared before the reply, so a
   * later callback cannot answer the same call twice.
   */
  public void onSignInFailed(Object result) {
    CredentialError failure = (CredentialError)result;
    GoogleSignInState holder = (GoogleSignInState)this.state;
    ChannelResult output = holder.pendingResult;
    if (output != null) {
      holder.pendingResult = null;
      holder.pendingCall = null;
      // A cancellation gets its own error code. Every other failure is reported as
      // "google_unavailable".
      String code = failure instanceof CredentialCancelledError ? "cancelled" : "google_unavailable";
      output.error(code, "Google identity was not completed", null);
    }

  }

  public void onCredentialReceived(Object result) {
    CredentialResponse response = (CredentialResponse)result;
    GoogleSignInState holder = (GoogleSignInState)this.state;
    ChannelResult output = holder.pendingResult;
    // As in the failure path, pending state is cleared before replying to keep the reply single.
    if (output != null) {
      holder.pendingResult = null;
      holder.pendingCall = null;

      try {
        Credential credential = response.credential;
        // Accepts only a custom credential of the given type. Anything else, or a failure parsing
        // its data, is reported as the "identity" error.
        if (credential instanceof CustomCredential && credential.type.equals("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL")) {
          output.success(IdTokenCredential.fromData(credential.data).idToken);
        } else {
          throw new IllegalArgumentException("Unexpected credential type");
        }
      } catch (Exception e) {
        output.error("identity", "Unable to parse Google identity", null);
      }

    }
  }

  /**
   * Returns a JSON summary, or null after reporting a reason. Precondition: the target is a
   * private IPv4 address reachable over a VPN, Wi-Fi or Ethernet network.
   */
  public JSONObject querySnmp(Network network, String ip, String community) throws IOException, JSONException {
    if (!RouterClient.isPrivateIpv4(ip)) {
      Logger.report("snmp_requires_local_network");
      return null;
    } else {
      // `state` must hold the `MainActivity` here. Missing capabilities are treated like an
      // unsupported transport.
      ConnectivityManager cm = (ConnectivityManager)((MainActivity) this.state).getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(network);
      if (caps != null && (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) || caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
        // The community must have 1 to 180 characters with no LF (10) or CR (13).
        if (community != null && !community.isEmpty() && community.length() <= 180 && community.indexOf(10) < 0 && community.indexOf(13) < 0) {
          // The id falls in 1..1073741823, never 0. It is echoed in the reply and checked by
          // `parseSnmpResponse`.
          int reqId = (new SecureRandom()).nextInt(1073741823) + 1;
          ByteArrayOutputStream varBinds = new ByteArrayOutputStream();

          // Builds one varbind per OID in `snmpOids` order. Each pairs the encoded OID with an
          // empty NULL value (tag 5), as a request carries no values.
          for(int i = 0; i < snmpOids.length; ++i) {
            // Each OID must start "1.3", because those two arcs are packed into the single byte 43
            // written below.
            String[] nums = snmpOids[i].split("\\.");
            if (nums.length < 3 || !nums[0].equals("1") || !nums[1].equals("3")) {
              Logger.fail("snmp_bad_oid");
              return null;
            }

            ByteArrayOutputStream oidBytes = new ByteArrayOutputStream();
            oidBytes.write(43);

            int n;
            // Encode each sub-identifier in base 128, high bit set on all but the last byte.
            components:
            for(int j = 2; j < nums.length; ++j) {
              // Each remaining arc must parse as an `int` in 0..100000000. Trace for 300: `out`
              // gets 44, then 2, and the loop stops at n = 0. The bytes are then written in
              // reverse as 2|128 = 130, then 44.
              n = Integer.parseInt(nums[j]);
              if (n < 0 || n > 100000000) {
                Logger.fail("snmp_bad_oid");
                return null;
              }

              // Five base-128 digits cover any `int` value accepted above.
              byte[] out = new byte[5];
              int cnt = 0;

              while(true) {
                out[cnt++] = (byte)(n & 127);
                if ((n >>>= 7) <= 0) {
                  while(true) {
                    --cnt;
                    if (cnt < 0) {
                      continue components;
                    }

                    oidBytes.write(out[cnt] & 127 | (cnt != 0 ? 128 : 0));
                  }
                }
              }
            }

            // Layering from inside out: OID and NULL form a varbind, each varbind sits in a
            // SEQUENCE (48), and all varbinds are wrapped in another SEQUENCE.
            byte[] oidTlv = encodeTlv(oidBytes.toByteArray(), 6);
            byte[] nullValue = encodeTlv(new byte[0], 5);
            byte[] varBind = concatBytes(oidTlv, nullValue);
            byte[] varBindSeq = encodeTlv(varBind, 48);
            varBinds.write(varBindSeq);
          }

          // `BigInteger.toByteArray` yields minimal two's-complement bytes, so 0 encodes as the
          // single byte 0.
          byte[] idTlv = encodeTlv(BigInteger.valueOf(reqId).toByteArray(), 2);
          byte[] errorStatusTlv = encodeTlv(BigInteger.valueOf(0L).toByteArray(), 2);
          byte[] errorIndexTlv = encodeTlv(BigInteger.valueOf(0L).toByteArray(), 2);
          byte[] varBindList = encodeTlv(varBinds.toByteArray(), 48);
          // The PDU (tag 160) holds request id, error status, error index and varbind list, in
          // that order. `parseSnmpResponse` reads the reply fields in the same order.
          byte[] pdu = encodeTlv(concatBytes(idTlv, errorStatusTlv, errorIndexTlv, varBindList), 160);
          byte[] versionTlv = encodeTlv(BigInteger.valueOf(1L).toByteArray(), 2);
          byte[] communityTlv = encodeTlv(community.getBytes(StandardCharsets.UTF_8), 4);
          // The outer SEQUENCE holds version 1, the community and the PDU.
          byte[] req = encodeTlv(concatBytes(versionTlv, communityTlv, pdu), 48);
          // Requests over 1200 bytes are refused before any socket is opened.
          if (req.length > 1200) {
            Logger.report("snmp_request_too_large");
            return null;
          } else {
            // The address has already been checked as literal private IPv4 text.
            InetAddress address = InetAddress.getByName(ip);

            HashMap vals;
            try {
              // The socket is created unbound, so it can be bound and then tied to `network`
              // before it connects.
              DatagramSocket sock = new DatagramSocket(null);

              try {
                sock.bind(new InetSocketAddress(0));
                // Ties the socket to the chosen network, so the datagram uses that interface
                // instead of the default route.
                network.bindSocket(sock);
                sock.connect(address, 161);
                // Waits at most 2500 ms for the single reply datagram before
                // `SocketTimeoutException` ends the attempt.
                sock.setSoTimeout(2500);
                DatagramPacket packet = new DatagramPacket(req, req.length);
                sock.send(packet);
                // Replies larger than 4096 bytes are truncated to the buffer size. Only the
                // received length is passed on for parsing.
                byte[] buf = new byte[4096];
                packet = new DatagramPacket(buf, 4096);
                sock.receive(packet);
                byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
                vals = parseSnmpResponse(data, reqId, community);
              } catch (Throwable failure) {
                // Closes the socket on any failure. An error from `close` is attached as
                // suppressed so the original exception is the one rethrown.
                try {
                  sock.close();
                } catch (Throwable suppressed) {
                  failure.addSuppressed(suppressed);
                }

                throw failure;
              }

              // The normal path closes the socket after parsing.
              sock.close();
            } catch (SocketTimeoutException e) {
              Logger.report("snmp_no_response");
              return null;
            } catch (IOException e) {
              Logger.report("snmp_invalid_reply");
              return null;
            }

            // The name value is required. Without it the device is treated as unsupported and null
            // is returned.
            String name = getSafeString(vals, "1.3.6.1.4.1.43356.2.1.2.1.1.0");
            if (name.isEmpty()) {
              Logger.report("snmp_mimosa_oid_missing");
              return null;
            }

            // The fixed fields are always set. Every measured field below is optional and is
            // omitted when missing or implausible.
            JSONObject obj = new JSONObject();
            obj.put("available", true);
            obj.put("sector_read", true);
            obj.put("source", "android-vpn/" + "Mimosa");
            obj.put("sector_name", name);
            obj.put("device_model", "Mimosa");
            obj.put("stations_available", false);
            String firmwareVersion = getSafeString(vals, "1.3.6.1.4.1.43356.2.1.2.1.3.0");
            if (!firmwareVersion.isEmpty()) {
              obj.put("firmware", firmwareVersion);
            }

            // Raw values are divided by 10 and must fall within the stated range. Example: raw 452
            // becomes 45.2 and is kept, while raw 2000 becomes 200 and is dropped.
            Double val = getDoubleValue(vals, "1.3.6.1.4.1.43356.2.1.2.1.8.0");
            putRangedDouble(obj, "temperature_c", val == null ? null : val / 10.0D, -40.0D, 125.0D);
            val = getDoubleValue(vals, "1.3.6.1.4.1.43356.2.1.2.6.1.6");
            putRangedDouble(obj, "signal_dbm", val == null ? null : val / 10.0D, -130.0D, -10.0D);
            // Frequency is used unscaled and is kept only within 4000..7000.
            putRangedDouble(obj, "frequency_mhz", getDoubleValue(vals, "1.3.6.1.4.1.43356.2.1.2.6.1.1"), 4000.0D, 7000.0D);
            Double txRate = getDoubleValue(vals, "1.3.6.1.4.1.43356.2.1.2.7.1.0");
            Double rxRate = getDoubleValue(vals, "1.3.6.1.4.1.43356.2.1.2.7.2.0");
            // Rates are divided by 100000 and kept within 0..50000. Example: raw 12500000 becomes
            // 125.0.
            putRangedDouble(obj, "tx_rate_mbps", txRate == null ? null : txRate / 100000.0D, 0.0D, 50000.0D);
            putRangedDouble(obj, "rx_rate_mbps", rxRate == null ? null : rxRate / 100000.0D, 0.0D, 50000.0D);

            // Raw 1 maps to true and raw 2 to false. Any other value leaves the key absent.
            Double connected = getDoubleValue(vals, "1.3.6.1.4.1.43356.2.1.2.3.3.0");
            if (connected != null && (connected == 1.0D || connected == 2.0D)) {
              obj.put("radio_connected", connected == 1.0D);
            }

            return obj;
          }
        } else {
          Logger.report("snmp_invalid_community");
          return null;
        }
      } else {
        Logger.report("snmp_requires_local_network");
        return null;
      }
    }
  }

  /**
   * Writes only the arguments that are non-null, so keys from an earlier save can remain. The
   * paths are stored as a set, so duplicates and their order are lost.
   */
  public void saveImagePickerResult(ArrayList<String> imagePaths, String errorCode, String errorMessage) {
    Context context = (Context)this.state;
    SharedPreferences prefs = context.getSharedPreferences("flutter_image_picker_shared_preference", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    if (imagePaths != null) {
      editor.putStringSet("flutter_image_picker_image_path", new HashSet(imagePaths));
    }

    if (errorCode != null) {
      editor.putString("flutter_image_picker_error_code", errorCode);
    }

    if (errorMessage != null) {
      editor.putString("flutter_image_picker_error_message", errorMessage);
    }

    editor.apply();
  }

  /**
   * Switches the plugin to a new input client. The old editable stops notifying the plugin before
   * a new one is built from the field's autofill payload, and listening resumes only at the end.
   */
  public void setAutofillState(int inputTypeId, InputConfiguration topmostField) {
    TextInputPlugin textInputPlugin = (TextInputPlugin)this.state;
    View view = textInputPlugin.mView;
    // Ends the current autofill session before its configuration is replaced.
    textInputPlugin.notifyViewExited();
    textInputPlugin.configuration = topmostField;
    // Records the client as an `InputTarget` of kind 2 carrying the given id.
    textInputPlugin.inputTarget = new InputTarget(2, inputTypeId);
    textInputPlugin.mEditable.removeListener(textInputPlugin);
    BasicChannel entry = topmostField.autofill;
    TextEditState content = entry == null ? null : (TextEditState)entry.payload;
    textInputPlugin.mEditable = new EditingStateHolder(content, view);
    if (entry == null) {
      textInputPlugin.autofillConfiguration = null;
    } else {
      // A field with no children is registered alone. Otherwise each child with autofill data is
      // registered and its current text is reported to the autofill manager.
      InputConfiguration[] children = topmostField.fields;
      textInputPlugin.autofillConfiguration = new SparseArray();
      if (children == null) {
        SparseArray parent = textInputPlugin.autofillConfiguration;
        String uniqueIdentifier = (String) entry.name;
        // Autofill ids are the hashCode of each field's unique identifier. Lookups through autofillConfiguration must
        // use the same hash.
        parent.put(uniqueIdentifier.hashCode(), topmostField);
      } else {
        for(int i = 0; i < children.length; ++i) {
          InputConfiguration child = children[i];
          BasicChannel childEntry = child.autofill;
          if (childEntry != null) {
            String childUniqueIdentifier = (String) childEntry.name;
            textInputPlugin.autofillConfiguration.put(childUniqueIdentifier.hashCode(), child);
            // The id passed to the autofill manager is the same `hashCode` used as the map key, so
            // later lookups line up.
            textInputPlugin.afm.notifyValueChanged(view, childUniqueIdentifier.hashCode(), AutofillValue.forText(((TextEditState)childEntry.payload).text));
          }
        }
      }
    }

    // Forces the IME to restart for the new client on the next editing update.
    textInputPlugin.mRestartInputPending = true;
    if (textInputPlugin.inputTarget.type == 3) {
      textInputPlugin.isInputConnectionLocked = false;
    }

    // Drops the stale caret rectangle so it cannot be reported for the new client.
    textInputPlugin.lastClientRect = null;
    textInputPlugin.mEditable.addListener(textInputPlugin);
  }

  /**
   * Transforms the rectangle (0,0)–(xx,yy) by a 4×4 matrix and stores its bounding box in physical
   * pixels.
   */
  public void computeTransformedRect(double xx, double yy, double[] matrix4) {
    TextInputPlugin textInputPlugin = (TextInputPlugin)this.state;
    double[] keyboardPoint = new double[4];
    // The matrix counts as a plain 2D transform when entries 3 and 7 are 0 and entry 15 is 1.
    // `BoundsAccumulator` receives this flag with the matrix.
    boolean is2dTransform = matrix4[3] == 0.0D && matrix4[7] == 0.0D && matrix4[15] == 1.0D;
    // `keyboardPoint` holds the bounds as [minX, maxX, minY, maxY]. It is seeded with the
    // transformed origin: translation entries 12 and 13 divided by entry 15.
    keyboardPoint[0] = matrix4[12] / matrix4[15];
    keyboardPoint[1] = keyboardPoint[0];
    keyboardPoint[2] = matrix4[13] / matrix4[15];
    keyboardPoint[3] = keyboardPoint[2];
    // The other three corners are added, and the accumulator widens the bounds held in
    // `keyboardPoint`.
    BoundsAccumulator transform = new BoundsAccumulator(is2dTransform, matrix4, keyboardPoint);
    transform.addPoint(xx, 0.0D);
    transform.addPoint(xx, yy);
    transform.addPoint(0.0D, yy);
    float scale = textInputPlugin.mView.getContext().getResources().getDisplayMetrics().density;
    // Minimum edges are cut toward zero by the `int` cast and maximum edges are rounded up, so the
    // rectangle never shrinks. Example: density 2 with maxX 50.2 gives ceil(100.4) = 101.
    textInputPlugin.lastClientRect = new Rect((int)(keyboardPoint[0] * scale), (int)(keyboardPoint[2] * scale), (int)Math.ceil(keyboardPoint[1] * scale), (int)Math.ceil(keyboardPoint[3] * scale));
  }

  /**
   * Builds the kind-26 instance used by `accept`, which writes `request` into the outgoing parcel.
   */
  public PluginHandler(ApiClient client, ServiceRequest request) {
    this.kind = 26;
    this.state = request;
  }

  /**
   * General constructor for kinds whose holder is created by the caller.
   */
  public PluginHandler(int kind, Object state) {
    this.kind = kind;
    this.state = state;
  }

  /**
   * Kinds 17 and 20 register a callback bound to this instance and leave `state` null. Every other
   * kind creates the navigation channel and keeps it in `state`.
   */
  public PluginHandler(DartExecutor executor, int kind) {
    this.kind = kind;
    switch (kind) {
      case 17:
        {
          ChannelCallback callback = new ChannelCallback(14, this);
          new MethodChannel(executor, "flutter/platform_views_2", StandardCodec.instance).setMethodCallHandler(callback);
          return;
        }
      case 20:
        {
          ChannelCallback callback = new ChannelCallback(17, this);
          new MethodChannel(executor, "flutter/scribe", CredentialManagerProxy.jsonCodec).setMethodCallHandler(callback);
          return;
        }
      // The navigation channel is stored in `state`, while its calls are handled by a separate
      // kind-23 handler.
      default:
        {
          TaskQueue handler = new TaskQueue(23);
          MethodChannel channel = new MethodChannel(executor, "flutter/navigation", CredentialManagerProxy.jsonCodec);
          this.state = channel;
          channel.setMethodCallHandler(handler);
          return;
        }
    }
  }

  /**
   * Kind 13 wraps a key-event channel using the JSON codec. It passes `null` for the channel's
   * last argument.
   */
  public PluginHandler(BinaryMessenger messenger) {
    this.kind = 13;
    this.state = new BasicChannel(messenger, "flutter/keyevent", JsonCodec.instance, null);
  }
}
