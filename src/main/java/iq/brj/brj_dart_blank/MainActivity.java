/*
 * Hosts the Dart side and wires it to native code. configureChannels registers sixteen numbered
 * channels for PlatformCallHandler plus the nano and update channels, and keeps a route listener
 * and a pending GoogleSignInState operation. onCreate checks the APK signing certificate digest,
 * and onActivityResult answers a pending file-pick call with an OpenVPN profile or raw bytes.
 * onNewIntent and onPostResume start a PendingInstallTask when the install-ready extra is present,
 * and resume or permission results re-arm expiry alarms. onDestroy detaches the pre-draw watcher
 * and cancels the pending operation.
 */
package iq.brj.brj_dart_blank;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Base64;
import android.view.View;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.BaseHostActivity;
import unnamed.ChannelHandler;
import unnamed.ChannelResult;
import unnamed.Charsets;
import unnamed.Closeables;
import unnamed.DartExecutor;
import unnamed.ExpiryNotifier;
import unnamed.GoogleSignInState;
import unnamed.HexFormatter;
import unnamed.MapFactory;
import unnamed.MethodChannel;
import unnamed.Pair;
import unnamed.PendingInstallTask;
import unnamed.PlatformCallHandler;
import unnamed.PreDrawWatcher;
import unnamed.RouteChangeListener;
import unnamed.RouterClient;
import unnamed.StandardCodec;
import unnamed.StringJoiner;

public final class MainActivity extends BaseHostActivity {
    // PlatformCallHandler's channel ids 0 to 15, in order.
    public static final String[] channelNames = {"notification_route", "store", "account_pages", "google_identity",
            "crypto", "subscriber_expiry", "notifications", "probe", "ipv4_browser", "capture_protection", "cinema",
            "news", "whatsapp", "share", "vpn_profile", "sector_admin"};
    public final int filePickRequestCode = 41975;
    /**
     * Channel result waiting on the picker launched with filePickRequestCode; onActivityResult
     * answers it once and clears it.
     */
    public ChannelResult pendingCallback;
    public GoogleSignInState pendingOperation;
    /**
     * When true, onActivityResult returns the file bytes without the name check or UTF-8 decoding;
     * it is reset after every pick.
     */
    public boolean rawBytesMode;
    public PreDrawWatcher preDrawListener;
    /**
     * Told "changed" by onNewIntent whenever an intent carries brj_notification_route.
     */
    public RouteChangeListener routeListener;

    // OpenSSL-compatible "Salted__" AES-256-CBC encryption with an MD5-based key/IV derivation, Base64 encoded.
    public static String encrypt(String plainText)
            throws InvalidAlgorithmParameterException,
                   InvalidKeyException,
                   NoSuchAlgorithmException,
                   BadPaddingException,
                   IllegalBlockSizeException,
                   NoSuchPaddingException {

        byte[] password = "YOUR_ENCRYPTION_PASSPHRASE".getBytes(Charsets.UTF_8);

        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);

        // Needs 32 key bytes plus 16 IV bytes. Each MD5 round yields 16, so three rounds run: D1 =
        // MD5(password+salt), D2 = MD5(D1+password+salt), D3 = MD5(D2+password+salt). The key is
        // D1+D2 and the IV is D3.
        byte[] keyAndIv = new byte[32 + 16];
        byte[] derived  = new byte[0];
        int filled = 0;
        while (filled < keyAndIv.length) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(derived);
            md.update(password);
            md.update(salt);
            derived = md.digest();
            int copy = Math.min(derived.length, keyAndIv.length - filled);
            System.arraycopy(derived, 0, keyAndIv, filled, copy);
            filled += copy;
        }

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        Closeables.checkRangeEnd(32, keyAndIv.length);
        SecretKeySpec key = new SecretKeySpec(
                Arrays.copyOfRange(keyAndIv, 0, 32), "AES");
        Closeables.checkRangeEnd(48, keyAndIv.length);
        IvParameterSpec iv = new IvParameterSpec(
                Arrays.copyOfRange(keyAndIv, 32, 48));
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);

        // PKCS5 padding always adds 1 to 16 bytes; a 5-byte text becomes 16 bytes of ciphertext.
        byte[] encrypted = cipher.doFinal(plainText.getBytes(Charsets.UTF_8));

        byte[] header = "Salted__".getBytes(Charsets.ISO_8859_1);
        // The output is the 8-byte header, the 8-byte salt and the ciphertext. In the 5-byte
        // example that is 32 bytes, which Base64 turns into 44 characters with no line breaks.
        byte[] result = new byte[header.length + salt.length + encrypted.length];
        System.arraycopy(header,    0, result, 0,                           header.length);
        System.arraycopy(salt,      0, result, header.length,               salt.length);
        System.arraycopy(encrypted, 0, result, header.length + salt.length, encrypted.length);

        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    @Override
    public final void configureChannels(DartExecutor messenger) {
        // Channel i is named "iq.brj/" plus channelNames[i] and its handler receives i, so
        // inserting or reordering a name changes every later id.
        for (int i = 0; i < channelNames.length; i++) {
            new MethodChannel(messenger, "iq.brj/" + channelNames[i], StandardCodec.instance)
                    .setMethodCallHandler(new PlatformCallHandler(this, i));
        }
        new MethodChannel(messenger, "iq.brj/nano", StandardCodec.instance)
                .setMethodCallHandler(new ChannelHandler(2, this, new RouterClient(this)));
        new MethodChannel(messenger, "iq.brj/update", StandardCodec.instance)
                .setMethodCallHandler(new ChannelHandler(3, this, new GoogleSignInState(getApplicationContext(), 3)));
        // Shares the channel name with id 0, notification_route, and is what onNewIntent signals.
        routeListener = new RouteChangeListener(messenger, "iq.brj/notification_route");
        pendingOperation = new GoogleSignInState(getApplicationContext(), 0);
        // The operation gets a reference back to this activity, and onDestroy cancels it.
        pendingOperation.host = this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a build signed with the expected certificate passes; any other build gets a blocking dialog.
        String EXPECTED_SHA256 = "ac485c5eb4f5bad22c5eaa1893b96b5cf3b881f8728b9d8521c5f9ffc2ba7fbe";
        try {
            android.content.pm.PackageInfo info;
            // API 28 and later report signers through SigningInfo; older versions use the
            // signatures array.
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    android.content.pm.PackageManager.GET_SIGNING_CERTIFICATES);
            } else {
                info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    android.content.pm.PackageManager.GET_SIGNATURES);
            }

            android.content.pm.Signature[] sigs;
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                android.content.pm.SigningInfo si = info.signingInfo;
                sigs = si != null ? si.getApkContentsSigners() : null;
            } else {
                sigs = info.signatures;
            }

            // No signer list, or anything other than exactly one signer, throws into the catch
            // that shows the blocking dialog.
            if (sigs == null || sigs.length != 1) {
                throw new RuntimeException("unofficial build");
            }

            java.security.MessageDigest md =
                java.security.MessageDigest.getInstance("SHA-256");
            if (sigs.length == 0) {
                throw new NoSuchElementException("Array is empty.");
            }
            if (sigs.length != 1) {
                throw new IllegalArgumentException("Array has more than one element.");
            }
            // The SHA-256 of the single certificate is rendered as hex with an empty separator and
            // compared to EXPECTED_SHA256, ignoring case.
            byte[] digest = md.digest(sigs[0].toByteArray());

            String hex = HexFormatter.joinToString(digest, "", new StringJoiner(0), 30);

            if (!hex.equalsIgnoreCase(EXPECTED_SHA256)) {
                throw new RuntimeException("unofficial build");
            }

        } catch (Exception e) {
            // Any exception, including a missing package or digest algorithm, ends here. The
            // dialog cannot be dismissed by back or outside taps, and its only button finishes the
            // activity.
            new AlertDialog.Builder(this)
                .setTitle("نسخة ساريا غير معتمدة")
                .setMessage("توقيع التطبيق غير صحيح. ثبّت النسخة الرسمية من ساريا.")
                .setCancelable(false)
                .setPositiveButton("إغلاق", (dialog, which) -> finish())
                .show();
		}
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes, or with no waiting callback, are ignored.
        if (requestCode != filePickRequestCode) return;
        ChannelResult callback = pendingCallback;
        if (callback == null) return;
        // Both fields are cleared before any outcome, so each pick answers exactly one call and
        // the next pick starts in text mode.
        pendingCallback = null;
        boolean wantRaw = rawBytesMode;
        rawBytesMode = false;

        // A cancelled pick or a missing URI answers with null rather than an error.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            callback.success(null);
            return;
        }

        try {
            android.net.Uri uri = data.getData();
            // Used when the provider reports no display name.
            String name = "profile.ovpn";
            try (android.database.Cursor cursor = getContentResolver().query(
                    uri,
                    new String[]{android.provider.OpenableColumns.DISPLAY_NAME},
                    null,
                    null,
                    null
            )) {
                if (cursor != null && cursor.moveToFirst()) {
                    String resolvedName = cursor.getString(0);
                    if (resolvedName != null) name = resolvedName;
                }
            }
            String lowerName = name.toLowerCase(java.util.Locale.ROOT);
            // Unless raw bytes were requested, the name must be at most 140 characters and end in
            // .ovpn or .conf, ignoring case.
            if (!wantRaw && (name.length() > 140 || (!lowerName.endsWith(".ovpn") && !lowerName.endsWith(".conf")))) {
                callback.error("VPN_PROFILE", "ملف OpenVPN غير صالح", null);
                return;
            }

            java.io.InputStream input = getContentResolver().openInputStream(uri);
            if (input == null) throw new java.io.IOException("no_file_stream");
            java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            try (java.io.InputStream source = input) {
                // read returns -1 at the end of the stream. The 96,000-byte cap is checked before
                // writing: with 90,000 bytes buffered, an 8,192-byte chunk makes 98,192 and
                // aborts.
                while ((read = source.read(chunk)) >= 0) {
                    if (read == 0) continue;
                    if (output.size() + read > 96_000) {
                        throw new java.io.IOException("vpn_file_too_large");
                    }
                    output.write(chunk, 0, read);
                }
            }
            byte[] fileBytes = output.toByteArray();
            if (wantRaw) {
                callback.success(fileBytes);
                return;
            }
            // A decoder from newDecoder reports malformed bytes instead of replacing them, so
            // non-UTF-8 content reaches the catch.
            String content = Charsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(fileBytes)).toString();
            callback.success(MapFactory.mapOf(
                new Pair("name", name),
                new Pair("content", content)
            ));
        } catch (Exception ignored) {
            // Every failure answers with this error, including an oversized file, an unreadable
            // stream and bad UTF-8.
            callback.error("VPN_FILE_UNAVAILABLE", "تعذّر قراءة ملف OpenVPN", null);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this intent, so the onPostResume that follows sees the
        // new extras.
        setIntent(intent);
        if (intent.hasExtra("brj_notification_route")) {
            RouteChangeListener listener = routeListener;
            if (listener != null) listener.onChanged("changed", null, null);
        }
        if (intent.getBooleanExtra("brj_update_install_ready", false)) {
            // The extra is removed first, so the onPostResume that follows does not start a second
            // PendingInstallTask for the same intent.
            intent.removeExtra("brj_update_install_ready");
            final GoogleSignInState updateStore = new GoogleSignInState(
                    Objects.requireNonNull(getApplicationContext()),
                    3);
            new Thread(new PendingInstallTask(updateStore, this, 0)).start();
        }
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        Intent pendingIntent = getIntent();
        // Checked on every resume, so the extra is removed before the task starts and each intent
        // triggers the install task only once.
        if (pendingIntent != null && pendingIntent.getBooleanExtra("brj_update_install_ready", false)) {
            getIntent().removeExtra("brj_update_install_ready");
            final GoogleSignInState updateStore = new GoogleSignInState(
                    Objects.requireNonNull(getApplicationContext()),
                    3);
            new Thread(new PendingInstallTask(updateStore, this, 1)).start();
        }
    }

    @Override
    public final void onRequestPermissionsResult(
        int requestCode,
        String[] permissions,
        int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request codes 30914 and 31502 lead to a reschedule, and only if canNotify now
        // reports true.
        if (requestCode != 30914 && requestCode != 31502) return;

        Context context = getApplicationContext();
        if (!ExpiryNotifier.canNotify(context)) return;

        ExpiryNotifier.instance.rescheduleAlarms(context);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Context context = getApplicationContext();
        // Every resume re-arms the alarms while notifications are allowed. Otherwise the alarm
        // that BrjSubscriberExpiryReceiver cancelled stays off.
        if (!ExpiryNotifier.canNotify(context)) return;

        ExpiryNotifier.instance.rescheduleAlarms(context);
    }

    @Override
    public final void onDestroy() {
        PreDrawWatcher watcher = preDrawListener;
        if (watcher != null) {
            // The watcher is flagged as cancelled before it is detached. Removing a listener from
            // a ViewTreeObserver that is no longer alive throws, hence the isAlive check.
            watcher.cancelled = true;
            View view = watcher.view;
            if (view.getViewTreeObserver().isAlive()) {
                view.getViewTreeObserver().removeOnPreDrawListener(watcher);
            }
            watcher.holder.setValue(null);
        }
        GoogleSignInState operation = pendingOperation;
        if (operation != null) {
            CancellationSignal cancellationSignal = operation.cancelSignal;
            // Any in-flight operation is cancelled, and a waiting Dart call fails with code
            // "cancelled" instead of never being answered.
            if (cancellationSignal != null) cancellationSignal.cancel();
            operation.cancelSignal = null;
            ChannelResult resultCallback = operation.pendingResult;
            if (resultCallback != null) {
                resultCallback.error("cancelled", "Activity closed", null);
            }
            // Both references are cleared, so the operation no longer holds the signal or the
            // result.
            operation.pendingResult = null;
        }
        super.onDestroy();
    }
}
