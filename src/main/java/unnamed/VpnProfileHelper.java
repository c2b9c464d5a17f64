/*
 * Scans an OpenVPN profile's lines for the directives it needs.
 */
package unnamed;

import android.content.Context;

/** Checks the text of an OpenVPN client profile before it is used. */
public final class VpnProfileHelper {
    private VpnProfileHelper() {
    }

    /**
     * Throws IllegalArgumentException, with a message for the user, when the text has no
     * {@code remote} line (so it is no client profile) or, when needsLogin, no
     * {@code auth-user-pass} line.
     */
    public static void validate(Context context, String config, boolean needsLogin) {
        boolean hasRemote = false;
        boolean hasLogin = false;
        // Splits on CRLF, LF or a lone CR, so profiles with any line ending are read line by line.
        for (String line : config.split("\r?\n|\r")) {
            // The first word must equal the directive exactly: an indented remote line counts,
            // while remote-cert-tls and #remote do not, and an empty line gives a single empty
            // word.
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("remote")) {
                hasRemote = true;
            } else if (words[0].equals("auth-user-pass")) {
                hasLogin = true;
            }
        }
        if (!hasRemote) {
            throw new IllegalArgumentException("ملف OpenVPN غير صالح: لا يوجد فيه سطر remote");
        }
        // The auth-user-pass line matters only when needsLogin is true; otherwise it is ignored.
        if (needsLogin && !hasLogin) {
            throw new IllegalArgumentException("ملف OpenVPN لا يطلب اسم المستخدم وكلمة المرور (auth-user-pass)");
        }
    }
}
