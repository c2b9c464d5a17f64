/*
 * Bundles many unrelated callback roles into one class: the constructor used sets a numeric type
 * and stores in target the object that role needs, and callbacks such as accept and onMethodCall
 * branch on type to pick their behaviour. Channel constructors register handlers on Flutter
 * channels. The other constructors keep a request, stream, context or wrapped helper for a later
 * call. The companion object holds a small word-based request/reply client over buffered socket
 * streams, which readRouterOsStatus drives one query at a time to build a single JSONObject.
 * Callers must use the constructor that matches the callback they invoke, because each method
 * casts target to the class its role expects.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Parcel
import android.text.method.KeyListener
import android.text.method.NumberKeyListener
import android.util.Log
import android.view.accessibility.AccessibilityEvent
import android.window.BackEvent
import com.google.android.gms.common.internal.BaseGmsClient
import com.google.android.gms.identitycredentials.GetCredentialRequest
import iq.brj.brj_dart_blank.MainActivity
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantReadWriteLock
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.coroutines.coroutineContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements eight callback interfaces, but which of them works for an instance depends on type,
 * so calling a method meant for another role fails at the cast of target.
 */
class PlatformChannelHandler :
    RemoteCall,
    MetadataRepoLoader,
    FailureListener,
    PermissionResultCallback,
    MethodCallHandler,
    DataFlow,
    BinaryMessageHandler,
    SuccessListener {

    /**
     * Set once by a constructor and read by accept, onMethodCall and toString to choose a branch.
     */
    @JvmField
    val type: Int
    /**
     * Role payload whose class depends on type, for example a ServiceRequest for 24, a
     * CodedOutputStream for 5, an application Context for 7 and a String label for the FULL and
     * NONE constants.
     */
    @JvmField
    var target: Any? = null

    /**
     * Registers one Flutter channel chosen by type. 15 wires a ChannelCallback of type 13 onto
     * flutter/platform_views without keeping the channel. 20 stores a flutter/system BasicChannel
     * with the JSON codec and no handler. Any other value stores a flutter/backgesture
     * MethodChannel handled by a TaskQueue.
     */
    constructor(messenger: DartExecutor, type: Int) : super() {
        this.type = type
        when (type) {
            15 -> {
                // Type 15 keeps target null because the channel built here is not stored.
                val callback = ChannelCallback(13, this)
                MethodChannel(messenger, "flutter/platform_views", StandardCodec.instance).setMethodCallHandler(callback)
            }
            20 -> target = BasicChannel(messenger, "flutter/system", JsonCodec.instance, null)
            else -> {
                val handler = TaskQueue(19)
                val channel = MethodChannel(messenger, "flutter/backgesture", StandardCodec.instance)
                target = channel
                channel.setMethodCallHandler(handler)
            }
        }
    }

    /**
     * General form used by FULL and NONE; it stores any payload under the given type without
     * checks.
     */
    constructor(type: Int, obj: Any?) : super() {
        this.type = type
        this.target = obj
    }

    /**
     * The client argument is not kept; only the request is stored, for the type 24 branch of
     * accept to write into a parcel later.
     */
    constructor(client: ApiClient, request: ServiceRequest) : super() {
        type = 24
        target = request
    }

    /**
     * Links stream and handler both ways: the stream's wrapper points back here, and encodeAndSend
     * later passes that wrapper to the schema.
     */
    constructor(output: CodedOutputStream) : super() {
        this.type = 5
        ProtoInternal.checkNotNull(output, "output")
        this.target = output
        output.wrapper = this
    }

    /**
     * Type 6 leaves target null, so any member that casts target fails on such an instance.
     */
    constructor() {
        type = 6
    }

    /**
     * Wraps the helper in a ChannelCallback so setEnabled can reach it later through handler.
     */
    constructor(consumer: EmojiInputHelper) : super() {
        this.type = 2
        this.target = ChannelCallback(consumer)
    }

    /**
     * The handler built here is only registered on flutter/keyboard; target stays null.
     */
    constructor(messenger: BinaryMessenger) : super() {
        this.type = 12
        val keyboardHandler = KeyboardStateHandler(this)
        MethodChannel(messenger, "flutter/keyboard", StandardCodec.instance).setMethodCallHandler(keyboardHandler)
    }

    /**
     * Keeps the application context rather than the one passed in; a null argument fails at the
     * cast to Context.
     */
    constructor(context: Context?) : super() {
        type = 7
        target = (context as Context).applicationContext
    }

    /**
     * Runs loading off the caller's thread on an executor with no core threads and at most one
     * worker. Because allowCoreThreadTimeOut is set, that worker may end after 15 idle seconds.
     * The task also receives the executor itself.
     */
    override fun load(callback: MetadataRepoLoaderCallback) {
        val threadFactory = BackgroundThreadFactory("EmojiCompatInitializer")
        val deque = LinkedBlockingDeque<Runnable>()
        val unit = TimeUnit.SECONDS
        val executor = ThreadPoolExecutor(0, 1, 15L, unit, deque, threadFactory)
        executor.allowCoreThreadTimeOut(true)
        executor.execute(EmojiLoadTask(this, callback, executor, 0))
    }

    /**
     * Sends a request parcel to a remote service, chosen by type. Type 24 writes the callback
     * binder and the stored ServiceRequest and fires a one-way transaction with code 3. Any other
     * type builds a parcel with an interface token for the stored GetCredentialRequest and calls
     * transaction 1 synchronously. In both cases results come back later through CallbackStub into
     * the TaskCompletionSource, not through a return value.
     */
    override fun accept(o: Any?, o1: Any?) {
        when (type) {
            24 -> {
                val client = o as ServiceClient
                val completion = o1 as TaskCompletionSource
                val callback = CallbackStub(completion, 1)
                val service = client.getService() as ServiceProxy
                val request = target as ServiceRequest
                val parcel = service.obtainData()
                parcel.writeStrongBinder(callback)
                ParcelCodec.writeParcelable(parcel, request)
                service.transactOneway(parcel, 3)
            }
            else -> {
                val completion = o1 as TaskCompletionSource
                val request = target as GetCredentialRequest
                val client = o as BaseGmsClient
                val callback = CallbackStub(completion, 2)
                val service = client.getService() as BaseProxy
                val options = ComplianceOptions(-1, -1, 0, true)
                val extras = ApiMetadata(options)
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken("com.google.android.gms.identitycredentials.internal.IIdentityCredentialService")
                parcel.writeStrongBinder(callback)
                // Parcel contents are read back in write order, so the token, binder, request and
                // extras must stay in this sequence.
                ParcelCodec.writeParcelable(parcel, request)
                ParcelCodec.writeParcelable(parcel, extras)
                val reply = Parcel.obtain()
                try {
                    service.remote.transact(1, parcel, reply, 0)
                    // readException rethrows any exception the remote side wrote into the reply,
                    // so a service-side failure surfaces here as a thrown exception.
                    reply.readException()
                } finally {
                    // Both parcels come from Parcel.obtain and are recycled in finally, so they go
                    // back to the pool even when transact or readException throws.
                    parcel.recycle()
                    reply.recycle()
                }
            }
        }
    }

    /**
     * Handles one accessibility message from Dart. The map's type picks the event, and data or
     * nodeId supplies the payload. Every path that returns normally ends with a null reply,
     * including unknown types and a missing handler.
     */
    override fun onMessage(message: Any?, reply: BinaryReply) {
        val channel = target as AccessibilityChannel
        if (channel.handler == null) {
            reply.reply(null)
            return
        }
        // message must be a HashMap; any other value fails this cast.
        val map = message as HashMap<*, *>
        val eventType = map["type"] as String
        val data = map["data"] as HashMap<*, *>?
        when (eventType) {
            "tooltip" -> {
                // tooltip and announce need a data map: a missing map throws at !!, while a
                // missing message is simply ignored.
                val text = data!!["message"] as String?
                if (text != null) {
                    val bridge = channel.handler.bridge
                    // Older platforms get the tooltip as an announcement event.
                    if (Build.VERSION.SDK_INT < 28) {
                        // From API 28 on, this branch sends nothing.
                        val event: AccessibilityEvent = bridge.obtainAccessibilityEvent(0, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
                        event.text.add(text)
                        bridge.sendAccessibilityEvent(event)
                    }
                }
            }
            "announce" -> {
                val text = data!!["message"] as String?
                if (text != null) {
                    val handler = channel.handler
                    // On API 36 and later a deprecation warning is logged first, but the
                    // announcement below is still made.
                    if (Build.VERSION.SDK_INT >= 36) {
                        Log.w(
                            "AccessibilityBridge",
                            "Using AnnounceSemanticsEvent for accessibility is deprecated on Android. Migrate to using semantic properties for a more robust and accessible user experience.\nFlutter: If you are unsure why you are seeing this bug, it might be because you are using a widget that calls this method. See https://github.com/flutter/flutter/issues/165510 for more details.\nAndroid documentation: https://developer.android.com/reference/android/view/View#announceForAccessibility(java.lang.CharSequence)"
                        )
                    }
                    handler.bridge.rootAccessibilityView.announceForAccessibility(text)
                }
            }
            "tap" -> {
                // Node ids come from the top-level map, not from data; a missing id skips the
                // event.
                val nodeId = map["nodeId"] as Int?
                if (nodeId != null) {
                    channel.handler.bridge.sendAccessibilityEvent(nodeId, AccessibilityEvent.TYPE_VIEW_CLICKED)
                }
            }
            "focus" -> {
                val nodeId = map["nodeId"] as Int?
                if (nodeId != null) {
                    channel.handler.bridge.sendAccessibilityEvent(nodeId, AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }
            "longPress" -> {
                val nodeId = map["nodeId"] as Int?
                if (nodeId != null) {
                    channel.handler.bridge.sendAccessibilityEvent(nodeId, AccessibilityEvent.TYPE_VIEW_LONG_CLICKED)
                }
            }
            else -> {
            }
        }
        // Reached for known and unknown types alike, so Dart receives a reply once the message has
        // been parsed.
        reply.reply(null)
    }

    companion object {
        /**
         * Named constants built with type 0, for which toString returns the stored label.
         */
        @JvmField
        val FULL = PlatformChannelHandler(0, "FULL")
        @JvmField
        val NONE = PlatformChannelHandler(0, "NONE")

        /**
         * Builds the three-entry map sent for a back gesture. When either touch coordinate is NaN
         * the offset is null rather than a list: (NaN, 120.0) gives a null touchOffset, while
         * (10.0, 120.0) gives [10.0, 120.0].
         */
        @JvmStatic
        fun backEventToMap(event: BackEvent): HashMap<String?, Any?> {
            val map: HashMap<String?, Any?> = HashMap<String?, Any?>(3)
            val touchOffset: List<Float?>?
            val touchX = event.getTouchX()
            val touchY = event.getTouchY()
            if (touchX.isNaN() || touchY.isNaN()) {
                touchOffset = null
            } else {
                touchOffset = Arrays.asList<Float?>(touchX, touchY)
            }
            map.put("touchOffset", touchOffset)
            map.put("progress", event.getProgress())
            map.put("swipeEdge", event.getSwipeEdge())
            return map
        }

        /**
         * Copies a field only when getSafeString yields a non-empty value. Missing, oversized,
         * multi-line or whitespace-only fields therefore leave jsonKey absent instead of storing
         * an empty string.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun putSafeString(
            map: Map<*, *>,
            json: JSONObject,
            sourceKey: String,
            jsonKey: String,
            maxLen: Int
        ) {
            val v = getSafeString(map, sourceKey, maxLen)
            if (!v.isEmpty()) json.put(jsonKey, v)
        }

        @JvmStatic
        fun isApiWordChar(c: Int): Boolean {
            // True for the ASCII digits and for '#' and '*', which are code points 48 to 57, 35
            // and 42.
            return c in 48..57 || c == 35 || c == 42
        }

        /** Returns null instead of throwing when the exchange fails with an exception. */
        @JvmStatic
        fun tryTransceive(input: BufferedInputStream, output: BufferedOutputStream, word: String): ArrayList<Map<String, String>>? {
            try {
                // IOException from the streams is swallowed here as well, so callers get the same
                // null for a broken socket as for an error reply.
                return transceive(input, output, word)
            } catch (exception: Exception) {
                return null
            }
        }

        /**
         * Reads the leading number of a string, after optional whitespace, and keeps it only if it
         * lies within [min, max]. For example, ' 42.5%' gives 42.5. '1e3' gives 1.0, because only
         * the digits before e match. '.5' gives null, because a digit must come first. 150 with a
         * max of 100 gives null.
         */
        @JvmStatic
        fun parseNumberInRange(
            value: String?,
            min: Double,
            max: Double
        ): Double? {
            if (value == null) return null
            try {
                val m: Matcher = Pattern.compile("^\\s*(-?[0-9]+(?:\\.[0-9]+)?)").matcher(value)
                if (!m.find()) return null
                val n: Double = m.group(1).toDouble()
                return if (n.isFinite() && n >= min && n <= max) n else null
            } catch (ignored: Exception) {
                return null
            }
        }

        /**
         * Sends one sentence of length-prefixed words closed by a zero byte, then reads reply
         * sentences until one starts with !done. It returns the !re sentences as attribute maps,
         * one entry per =key=value word. A !trap reply makes the later !done fail. !fatal, a
         * malformed prefix, oversized data or an early end of stream end the exchange with null
         * after logging.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun transceive(
            input: BufferedInputStream, output: BufferedOutputStream, vararg words: String
        ): ArrayList<Map<String, String>>? {
            for (w in words) {
                val b: ByteArray = w.toByteArray(StandardCharsets.UTF_8)
                val len = b.size

                // Words of 8192 bytes or more are rejected before anything is written.
                if (len >= 8192) {
                    Logger.apiError("api_word_too_long")
                    return null
                }
                // Prefix encoding: a length under 128 is written as a single byte; otherwise it
                // takes two bytes, the first with its top bit set. For 300 bytes (0x12C) this
                // writes 0x81 and then 0x2C.
                if (len < 0x80) {
                    output.write(len)
                } else if (len < 0x4000) {
                    output.write((len shr 8) or 0x80)
                    output.write(len and 0xFF)
                } else {
                    output.write((len shr 16) or 0xC0)
                    output.write((len shr 8) and 0xFF)
                    output.write(len and 0xFF)
                }
                output.write(b)
            }
            // The zero-length word ends the request sentence, and flush pushes the buffered bytes
            // out before the code blocks on the reply.
            output.write(0)
            output.flush()

            val rows = ArrayList<Map<String, String>>()
            var terminated = false
            var trapped = false
            // Counts reply sentences; after 264 sentences without a !done the loop stops and the
            // check after it returns null.
            var sentence = 0
            sentences@ while (sentence < 264 && !terminated) {
                sentence++
                val sentenceWords = mutableListOf<String>()
                var sentenceBytes = 0
                // Reads words until a zero length ends the sentence; reaching 48 words without one
                // fails after this loop.
                while (sentenceWords.size < 48 && !terminated) {
                    var first = input.read()
                    if (first < 0) {
                        Logger.apiError("api_eof")
                        return null
                    }
                    // A word may be at most 8192 bytes and a sentence at most 16000 bytes in total.
                    if (first < 0x80) {
                    } else if (first < 0xC0) {
                        // Decoding mirrors the prefix: 10xxxxxx takes one more byte, 110xxxxx two
                        // and 1110xxxx three. Reading 0x81 and 0x2C gives (0x01 shl 8) or 0x2C =
                        // 300.
                        first = ((first and 0x3F) shl 8) or readApiByte(input)
                    } else if (first < 0xE0) {
                        first =
                              ((first and 0x1F) shl 16) or (readApiByte(input) shl 8) or readApiByte(
                                input
                              )
                    } else if (first < 0xF0) {
                        first =
                              ((first and 0x0F) shl 24) or (readApiByte(input) shl 16) or (readApiByte(
                                input
                              ) shl 8) or readApiByte(input)
                    } else {
                        // A first byte of 0xF0 or above is not accepted.
                        Logger.apiError("api_invalid_length")
                        return null
                    }
                    if (first > 8192) {
                        Logger.apiError("api_reply_oversized")
                        return null
                    }
                    // A zero length closes the sentence. Its first word decides how the sentence
                    // is treated, and a sentence with no words is skipped.
                    if (first == 0) {
                        val wordArray: Array<String> =
                            sentenceWords.toTypedArray()
                        if (wordArray.isNotEmpty()) {
                            if ("!done" == wordArray[0]) {
                                terminated = true
                                // A !done that follows an earlier !trap in the same reply fails
                                // the call.
                                if (trapped) {
                                    Logger.apiError("api_trap")
                                    return null
                                }
                            } else if ("!trap" == wordArray[0]) {
                                trapped = true
                            } else if ("!empty" == wordArray[0]) {
                            } else if ("!fatal" == wordArray[0]) {
                                Logger.apiError("api_fatal")
                                return null
                            } else if (!trapped) {
                                if ("!re" != wordArray[0]) {
                                    Logger.apiError("api_invalid_reply")
                                    return null
                                }
                                // At most 256 rows are kept; a 257th !re sentence fails the whole
                                // call.
                                if (rows.size >= 256) {
                                    Logger.apiError("api_too_many_rows")
                                    return null
                                }
                                val row = hashMapOf<String, String>()
                                // Only words of the form =key=value with a non-empty key of up to
                                // 90 characters become entries. '=name=ether1' gives key name and
                                // value ether1. '=comment=a=b' keeps a=b as the value. '=x' and
                                // '==v' are skipped. A repeated key keeps its last value.
                                for (keyIndex in 1..<wordArray.size) {
                                    val attribute: String = wordArray[keyIndex]
                                    if (!attribute.startsWith("=")) continue
                                    val separator = attribute.indexOf('=', 1)
                                    if (separator <= 1) continue
                                    val key = attribute.substring(1, separator)
                                    if (key.length > 90) continue
                                    row[key] = attribute.substring(separator + 1)
                                }
                                rows += row
                            }
                        }
                        continue@sentences
                    }
                    // The running byte total covers every word of the current sentence, so many
                    // small words can still go over 16000.
                    sentenceBytes += first
                    if (sentenceBytes > 16000) {
                        Logger.apiError("api_sentence_oversized")
                        return null
                    }

                    val bytes = ByteArray(first)
                    var position = 0
                    // read may return fewer bytes than requested, so the loop continues until the
                    // whole word has been read.
                    while (position < first) {
                        val read = input.read(bytes, position, first - position)
                        if (read < 0) {
                            Logger.apiError("api_eof")
                            return null
                        }
                        position += read
                    }
                    // Words are decoded as UTF-8, and malformed byte sequences are replaced rather
                    // than rejected.
                    sentenceWords += String(bytes, StandardCharsets.UTF_8)
                }
                if (sentenceWords.size >= 48) {
                    Logger.apiError("api_sentence_oversized")
                    return null
                }
            }
            // Reaching this point without !done means all 264 sentences were used up.
            if (!terminated) {
                Logger.apiError("api_too_many_rows")
                return null
            }
            return rows
        }

        /** Reads one byte of a length prefix; end of stream is reported as api_eof. */
        @JvmStatic
        @Throws(IOException::class)
        fun readApiByte(input: BufferedInputStream): Int {
            val value = input.read()
            if (value < 0) {
                Logger.apiError("api_eof")
                return 0
            }
            return value
        }

        /**
         * Returns the trimmed string value of a reply field, or an empty string when it is
         * missing, longer than [max], or contains CR, LF or NUL.
         */
        @JvmStatic
        fun getSafeString(map: Map<*, *>, key: String?, max: Int): String {
            // A non-String value under key fails this cast rather than being treated as missing.
            val value: String? = map[key] as String?
            if (value == null || value.length > max || value.indexOf(
                    '\r'
                ) >= 0 || value.indexOf('\n') >= 0 || value.indexOf(
                    '\u0000'
                ) >= 0
            ) return ""

            // Trimming removes every character up to and including space, so tabs and other
            // control characters at the ends are dropped too. The length limit is checked before
            // trimming.
            return value.trim { it <= ' ' }
        }
    }

    fun wrapKeyListener(keyListener: KeyListener?): KeyListener? {
        // Number key listeners and EmojiKeyListener instances are returned unchanged and null stays
        // null. Any other listener is wrapped in EmojiKeyListener.
        if (keyListener !is NumberKeyListener) {
            if (!(keyListener is EmojiKeyListener)) {
                if (keyListener == null) {
                    return null
                }
                if (keyListener is NumberKeyListener) {
                    return keyListener
                }
                return EmojiKeyListener(keyListener)
            }
        }
        return keyListener
    }

    override fun onPermissionsResult(o: Any?) {
        val result = o as ActivityResult
        val launchedFragments = (target as FragmentCoordinator).launchedFragments
        // pollLast takes the newest pending launch and removes it, so the entry is consumed even
        // if its fragment is not found below.
        val request = launchedFragments.pollLast() as LaunchedFragmentInfo?
        if (request == null) {
            Log.w("FragmentManager", "No Activities were started for result for $this")
            return
        }
        val who = request.who
        val requestCode: Int = request.requestCode
        // The fragment is found through the stored who value, and the launch's request code is
        // passed on with the result's code and data.
        val fragment = (target as FragmentCoordinator).fragmentStore.findByWho(who)
        if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who)
            return
        }
        fragment.onActivityResult(requestCode, result.resultCode, result.data)
    }

    /**
     * Reads identity, resources, ports, health and wireless stations from a RouterOS router
     * on the local network through its API port.
     */
    @Throws(Exception::class)
    fun readRouterOsStatus(network: Network, host: String?, username: String?, password: String?): JSONObject? {
        // Three gates run before any socket is opened: the host must be a private IPv4 address,
        // the network's transport must be VPN, Wi-Fi or Ethernet, and both credentials must be
        // non-empty, up to 100 and 200 characters. Failing either of the first two logs
        // routeros_api_requires_local_network. Failing the third logs vendor_unsupported. Each
        // failure returns null.
        if (RouterClient.isPrivateIpv4(host)) {
            // For this method, target must hold the MainActivity.
            val connectivityManager =
                (target as MainActivity).getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val capabilities: NetworkCapabilities? = connectivityManager?.getNetworkCapabilities(network)
            if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            ) {
                if (username != null && username.isNotEmpty() && username.length <= 100 &&
                    password != null && password.isNotEmpty() && password.length <= 200
                ) {
                    try {
                        // The socket comes from the given Network's factory, so its traffic is
                        // bound to that network rather than the default one. use closes it on
                        // every exit, including the return of status from inside the block.
                        network.socketFactory.createSocket().use { socket ->
                            socket.connect(InetSocketAddress(host, 8728), 2500)
                            // Connecting waits up to 2500 ms on port 8728, and each later read
                            // blocks for at most 3200 ms. A timed-out read inside transceive
                            // reaches the outer catch, while one inside tryTransceive only yields
                            // null for that table.
                            socket.soTimeout = 3200
                            val input = BufferedInputStream(socket.getInputStream())
                            val output = BufferedOutputStream(socket.getOutputStream())
                            // Login sends the credentials as attribute words. An exception
                            // carrying api_trap is rethrown as auth_failed, which the outer catch
                            // lets through to the caller.
                            try {
                                transceive(input, output, "/login", "=name=$username", "=password=$password")
                            } catch (e: Exception) {
                                if ("api_trap" == e.message) {
                                    throw Exception("auth_failed")
                                }
                                throw e
                            }
                            // The identity and resource replies are required. A null reply throws
                            // at !!, which the outer catch maps to unreachable, and any row count
                            // other than exactly one is routeros_api_invalid_reply.
                            val identity = transceive(input, output, "/system/identity/print")
                            val resource = transceive(input, output, "/system/resource/print")
                            if (identity!!.size != 1 || resource!!.size != 1) {
                                throw Exception("routeros_api_invalid_reply")
                            }
                            val sectorName = getSafeString(identity[0], "name", 100)
                            val version = getSafeString(resource[0], "version", 50)
                            // The version must start with 6 or 7, a dot and a digit: '7.14.2
                            // (stable)' passes, while '5.26' and '7.x' do not.
                            if (sectorName.isEmpty() || !version.matches(Regex("(?i)^[67]\\.[0-9].*"))) {
                                throw Exception("routeros_api_invalid_reply")
                            }
                            val status = JSONObject()
                            status.put("available", true)
                            status.put("sector_read", true)
                            status.put("source", "android-vpn/RouterOS")
                            status.put("sector_name", sectorName)
                            status.put("stations_available", false)
                            // Without a board name, the model falls back to a fixed label plus the
                            // first space-separated token of the version; for example, '7.14.2
                            // (stable)' contributes 7.14.2.
                            val boardName = getSafeString(resource[0], "board-name", 80)
                            status.put(
                                "device_model",
                                if (boardName.isEmpty()) "MikroTik RouterOS " + version.split(" ")[0] else boardName
                            )
                            // cpu-load is added only when it parses as a number from 0 to 100.
                            val cpuLoad = parseNumberInRange(resource[0]["cpu-load"], 0.0, 100.0)
                            if (cpuLoad != null) {
                                status.put("cpu_percent", cpuLoad)
                            }

                            // Interfaces are indexed by name so that ethernet rows can be enriched
                            // below. If this reply fails, the index stays empty and the optional
                            // tables still run.
                            val interfacesByName = HashMap<String, Map<String, String>>()
                            val interfaces = tryTransceive(input, output, "/interface/print")
                            if (interfaces != null) {
                                for (row in interfaces) {
                                    val name = getSafeString(row, "name", 80)
                                    if (!name.isEmpty()) {
                                        interfacesByName[name] = row
                                    }
                                }
                            }

                            // Maps each port interface to its bridge; a later row for the same
                            // interface overwrites an earlier one.
                            val bridgeByPort = HashMap<String, String>()
                            val ports: List<Map<String, String>> =
                                tryTransceive(input, output, "/interface/bridge/port/print") ?: Collections.emptyList()
                            for (port in ports) {
                                val portName = getSafeString(port, "interface", 80)
                                val bridge = getSafeString(port, "bridge", 80)
                                if (!portName.isEmpty() && !bridge.isEmpty()) {
                                    bridgeByPort[portName] = bridge
                                }
                            }

                            // Up to 32 named bridges are listed. The bridges key is present
                            // whenever the table replied, even if the array is empty.
                            val bridges = tryTransceive(input, output, "/interface/bridge/print")
                            if (bridges != null) {
                                val bridgeArray = JSONArray()
                                for (row in bridges) {
                                    if (bridgeArray.length() >= 32) break
                                    val name = getSafeString(row, "name", 80)
                                    if (!name.isEmpty()) {
                                        val entry = JSONObject()
                                        entry.put("name", name)
                                        putSafeString(row, entry, "running", "running", 8)
                                        putSafeString(row, entry, "disabled", "disabled", 8)
                                        putSafeString(row, entry, "mac-address", "mac", 25)
                                        bridgeArray.put(entry)
                                    }
                                }
                                status.put("bridges", bridgeArray)
                            }

                            // Without an ethernet table, ether-type interfaces stand in for the ports.
                            val ethernet = tryTransceive(input, output, "/interface/ethernet/print")
                            // The fallback list is used only if it found at least one ether
                            // interface; otherwise ethernetPorts keeps the null or empty ethernet
                            // reply.
                            val ethernetPorts: List<Map<String, String>>?
                            if ((ethernet == null || ethernet.isEmpty()) && interfaces != null) {
                                val fallback = ArrayList<Map<String, String>>()
                                for (row in interfaces) {
                                    if ("ether".equals(getSafeString(row, "type", 30), ignoreCase = true)
                                        && !getSafeString(row, "name", 80).isEmpty()
                                    ) {
                                        fallback.add(row)
                                    }
                                }
                                ethernetPorts = if (fallback.isEmpty()) ethernet else fallback
                            } else {
                                ethernetPorts = ethernet
                            }
                            // At most 96 ports are emitted. Ethernet fields go in first and
                            // interface fields after them, so the interface row's disabled value
                            // replaces the ethernet one when the interface row has one.
                            val portArray = JSONArray()
                            if (ethernetPorts != null) {
                                for (row in ethernetPorts) {
                                    if (portArray.length() >= 96) break
                                    val name = getSafeString(row, "name", 80)
                                    if (name.isEmpty()) continue
                                    val entry = JSONObject()
                                    entry.put("name", name)
                                    putSafeString(row, entry, "mac-address", "mac", 25)
                                    putSafeString(row, entry, "mtu", "mtu", 8)
                                    putSafeString(row, entry, "disabled", "disabled", 8)
                                    putSafeString(row, entry, "rate", "speed", 24)
                                    putSafeString(row, entry, "full-duplex", "duplex", 8)
                                    val interfaceRow = interfacesByName[name]
                                    if (interfaceRow != null) {
                                        putSafeString(interfaceRow, entry, "running", "running", 8)
                                        putSafeString(interfaceRow, entry, "rx-byte", "rx_bytes", 20)
                                        putSafeString(interfaceRow, entry, "tx-byte", "tx_bytes", 20)
                                        putSafeString(interfaceRow, entry, "disabled", "disabled", 8)
                                    }
                                    val bridge = bridgeByPort[name]
                                    if (bridge != null) {
                                        entry.put("bridge", bridge)
                                    }
                                    portArray.put(entry)
                                }
                            }
                            // The port list is left out when ethernetPorts is null, or when it is
                            // empty on a board whose name starts with CRS. For example, board
                            // CRS326 with no usable ports gives no ethernet_ports key, while other
                            // boards still report an empty list.
                            if (ethernetPorts != null && (portArray.length() > 0
                                        || !boardName.uppercase(Locale.ROOT).startsWith("CRS"))
                            ) {
                                status.put("ethernet_ports", portArray)
                            }

                            // Health rows whose value lies outside -40 to 125 are skipped
                            // entirely. Voltage also needs 0 to 100, and the first temperature or
                            // cpu-temperature row wins. For example, a voltage value of 24.1 sets
                            // voltage_v, and a second temperature row is ignored.
                            val health: List<Map<String, String>> =
                                tryTransceive(input, output, "/system/health/print") ?: Collections.emptyList()
                            for (row in health) {
                                val name = getSafeString(row, "name", 60).lowercase(Locale.ROOT)
                                val value = parseNumberInRange(row["value"], -40.0, 125.0) ?: continue
                                if ("voltage" == name && value >= 0.0 && value <= 100.0) {
                                    status.put("voltage_v", value)
                                }
                                if ("temperature" != name && "cpu-temperature" != name) continue
                                if (!status.has("temperature_c")) {
                                    status.put("temperature_c", value)
                                }
                            }

                            // The wifi table is tried before the wireless one. Every table that
                            // replies sets tableFound, and the search stops at the first table
                            // that yields a station. Stations are capped at 200 across all
                            // sources.
                            val stations = JSONArray()
                            val registrationTables = arrayOf(
                                "/interface/wifi/registration-table/print",
                                "/interface/wireless/registration-table/print"
                            )
                            var tableFound = false
                            for (table in registrationTables) {
                                val rows = tryTransceive(input, output, table)
                                if (rows != null) {
                                    for (row in rows) {
                                        if (stations.length() >= 200) break
                                        // Each row is converted through a JSONObject, and rows the
                                        // converter returns as null are skipped.
                                        val station = WirelessClients.toClient(JSONObject(row))
                                        if (station != null) {
                                            stations.put(station)
                                        }
                                    }
                                    tableFound = true
                                    if (stations.length() > 0) break
                                }
                            }
                            // If the tables gave no station, each named wireless interface is
                            // monitored once and its results are tagged with its name. This stops
                            // after the first interface that yields a station.
                            if (stations.length() == 0) {
                                val wireless = tryTransceive(input, output, "/interface/wireless/print")
                                if (wireless != null) {
                                    for (row in wireless) {
                                        val name = getSafeString(row, "name", 80)
                                        if (name.isEmpty()) continue
                                        try {
                                            val monitor = transceive(
                                                input, output, "/interface/wireless/monitor", "=numbers=$name", "=once="
                                            )
                                            // A null monitor reply throws at !!, which the catch
                                            // below treats like any other failure on that
                                            // interface.
                                            for (entry in monitor!!) {
                                                if (stations.length() >= 200) break
                                                val withInterface = HashMap<String, String>(entry)
                                                withInterface["interface"] = name
                                                val station = WirelessClients.toClient(JSONObject(withInterface))
                                                if (station != null) {
                                                    stations.put(station)
                                                }
                                            }
                                            if (stations.length() > 0) break
                                        } catch (e: Exception) {
                                            // An interface that cannot be monitored is skipped.
                                        }
                                    }
                                }
                            }
                            // Stations are attached whenever a registration table replied, even
                            // with none found, or when monitoring produced some.
                            if (tableFound || stations.length() > 0) {
                                WirelessClients.addWirelessClients(status, stations)
                            }
                            return status
                        }
                    } catch (e: Exception) {
                        // Only auth_failed, routeros_api_invalid_reply and
                        // routeros_api_requires_local_network pass through as exceptions. Every
                        // other failure, such as a refused connection or a timeout, becomes null
                        // after routeros_api_unreachable is logged.
                        val message = e.message
                        if ("auth_failed" == message || "routeros_api_invalid_reply" == message
                            || "routeros_api_requires_local_network" == message
                        ) {
                            throw e
                        }
                        Logger.probeError("routeros_api_unreachable")
                        return null
                    }
                }
                Logger.probeError("vendor_unsupported")
                return null
            }
        }
        Logger.probeError("routeros_api_requires_local_network")
        return null
    }

    /**
     * Both completion callbacks read the TaskContinuation held in target. Success hands its
     * listener to the owner's finish with true, and failure forwards the exception to that same
     * listener.
     */
    override fun onSuccess(o: Any?) {
        ((target as TaskContinuation).owner as ContinuationOwner).finish((target as TaskContinuation).listener as FailureListener, true)
    }

    override fun onFailure(e: Exception) {
        ((target as TaskContinuation).listener as FailureListener).onFailure(e)
    }

    /**
     * Dispatches by type: 13 handles cursor calls, 18 handles sensitive-content calls and any
     * other type handles spell-check calls. Each branch first checks that the ChannelCallback in
     * target has a handler.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (type) {
            13 -> {
                val channel = target as ChannelCallback
                if (channel.handler != null) {
                    val method = call.method
                    try {
                        // Only activateSystemCursor is handled. A failure inside the cursor
                        // handler produces a specific error reply and returns, while other
                        // failures, such as a bad arguments cast, produce the generic Unhandled
                        // error reply.
                        if (method == "activateSystemCursor") {
                            val kind = (call.arguments as HashMap<*, *>)["kind"] as String?
                            try {
                                (channel.handler as MouseCursorHandler).activateSystemCursor(kind)
                            } catch (e: Exception) {
                                result.error("error", "Error when setting cursors: " + e.message, null)
                                return
                            }
                            result.success(true)
                        }
                    } catch (e: Exception) {
                        result.error("error", "Unhandled error: " + e.message, null)
                    }
                }
                return
            }
            18 -> {
                val channel = target as ChannelCallback
                val handler = channel.handler as SensitiveContentHandler?
                if (handler != null) {
                    when (call.method) {
                        "SensitiveContent.getContentSensitivity" -> try {
                            // Codes 0, 1 and 2 pass through unchanged, and any other code is
                            // reported as 3.
                            val index = when (handler.getContentSensitivity()) {
                                0 -> 0
                                1 -> 1
                                2 -> 2
                                else -> 3
                            }
                            result.success(index)
                        } catch (e: IllegalStateException) {
                            result.error("error", e.message, null)
                        } catch (e: IllegalArgumentException) {
                            result.error("error", e.message, null)
                        }
                        "SensitiveContent.setContentSensitivity" -> {
                            val index = call.arguments as Int
                            try {
                                val current = channel.handler as SensitiveContentHandler
                                // Only 0, 1 and 2 are valid indexes; anything else is reported
                                // through Logger.argumentError, and 0 is the value chosen in that
                                // branch.
                                val sensitivity = when (index) {
                                    0 -> 0
                                    1 -> 1
                                    2 -> 2
                                    else -> {
                                        Logger.argumentError(
                                            StringConcat.concat(
                                                "contentSensitivityIndex ", index,
                                                " not known to the SensitiveContentChannel."
                                            )
                                        )
                                        0
                                    }
                                }
                                current.setContentSensitivity(sensitivity)
                                result.success(null)
                            } catch (e: IllegalStateException) {
                                result.error("error", e.message, null)
                            } catch (e: IllegalArgumentException) {
                                result.error("error", e.message, null)
                            }
                        }
                        "SensitiveContent.isSupported" -> {
                            // Support depends on the API level alone, 35 or later, without asking
                            // the handler.
                            result.success(Build.VERSION.SDK_INT >= 35)
                        }
                        else -> result.notImplemented()
                    }
                }
                return
            }
            else -> {
                val channel = target as ChannelCallback
                if (channel.handler != null) {
                    val method = call.method
                    val arguments = call.arguments
                    // Only SpellCheck.initiateSpellCheck is served. It expects a list whose first
                    // item is the locale and whose second is the text, and the handler answers
                    // through result itself.
                    if (method != "SpellCheck.initiateSpellCheck") {
                        result.notImplemented()
                    } else {
                        try {
                            val args = arguments as ArrayList<*>
                            val locale = args[0] as String?
                            val text = args[1] as String?
                            (channel.handler as SpellCheckHandler).initiateSpellCheck(locale, text, result)
                        } catch (e: IllegalStateException) {
                            result.error("error", e.message, null)
                        }
                    }
                }
                return
            }
        }
    }

    /**
     * For the type 0 constants this returns their label, FULL or NONE; other types use the default
     * Object form.
     */
    override fun toString(): String {
        if (type == 0) {
            return target as String
        }
        return super.toString()
    }

    /**
     * Does nothing when the watcher is already in the requested state. Otherwise the watcher's
     * pending init callback is removed from EmojiCompat's callbacks while the write lock of
     * initLock is held. Then enabled is set, and enabling also reprocesses the edit text using the
     * current load state.
     */
    fun setEnabled(isEnabled: Boolean) {
        val helper = ((target as ChannelCallback).handler as EmojiInputHelper).textWatcher as EmojiTextWatcher
        if (helper.enabled != isEnabled) {
            if (helper.initCallback != null) {
                val emojiCompat = EmojiCompat.get()
                val callback = helper.initCallback
                Preconditions.checkNotNull(callback, "initCallback cannot be null")
                val lock: ReentrantReadWriteLock = emojiCompat.initLock
                lock.writeLock().lock()
                try {
                    emojiCompat.initCallbacks.remove(callback)
                } finally {
                    lock.writeLock().unlock()
                }
            }
            helper.enabled = isEnabled
            if (isEnabled) {
                EmojiTextWatcher.processTextOnEnablingEvent(helper.editText, EmojiCompat.get().getLoadState())
            }
        }
    }

    /**
     * Writes message as a protocol-buffer group: wire type 3 opens it and wire type 4 closes it
     * under the same tag, and the schema writes the body through the wrapper set in the
     * constructor. It needs an instance made with the CodedOutputStream constructor.
     */
    fun encodeAndSend(tag: Int, obj: Any?, schema: ProtoSchema) {
        val writer = target as CodedOutputStream
        val message = obj as ProtoMessage
        writer.writeTag(tag, 3)
        schema.writeTo(message, writer.wrapper)
        writer.writeTag(tag, 4)
    }

    /**
     * Collects the flow stored in target through a SafeCollector bound to the current coroutine
     * context. The release in finally runs whether collection completes, fails or is cancelled.
     */
    override suspend fun collect(collector: FlowCollector) {
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            (target as DataFlow).collect(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }
}
