/*
 * Hashes the app's signing certificate from PackageManager with SHA-256 and returns the digest as
 * lowercase hex.
 */
package com.transsion.gamecore.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public final class SignatureUtils {

    /**
     * SHA-256 of the app's first signing certificate in hex, or "" when it can't be read.
     */
    @SuppressWarnings("deprecation")
    public static String getSha256(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signature is hashed; its 32 digest bytes give 64 hex characters.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so the byte 0x0a becomes 0a, not a.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, such as an unknown package, is logged and gives the same empty result
            // as a missing signature.
            GameSDKUtils.LOG.e("getSha256 failed: " + e);
            return "";
        }
    }
}
