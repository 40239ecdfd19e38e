/*
 * Seals JSON request bodies and opens response envelopes with AES-GCM. requestFormat serializes a
 * bean with the shared Gson and calls encrypt. encrypt draws a random 12-byte nonce and returns
 * nonce and ciphertext as Base64 without line breaks; decrypt reverses it. EncryptCB also uses
 * GSON to parse opened payloads.
 */
package com.transsion.gamecore.util;

import android.util.Base64;

import com.google.gson.Gson;
import com.transsion.gamecore.bean.GcmEncryptResult;
import com.transsion.gamecore.bean.RequestFormat;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Seals request beans for the server and opens its answers: JSON sealed with AES-GCM under the
 * key both sides share, with a fresh 12-byte nonce for every message.
 */
public final class DataParse {
    /**
     * Its 32 UTF-8 bytes select AES-256.
     */
    private static final byte[] KEY = "gamesdk-transport-key-v1-aes-256".getBytes(StandardCharsets.UTF_8);
    private static final SecureRandom RANDOM = new SecureRandom();

    public static final Gson GSON = new Gson();

    /**
     * Returns null when the bean can't be sealed; callers then skip the request.
     */
    public static GcmEncryptResult requestFormat(Object bean) {
        try {
            GcmEncryptResult result = new GcmEncryptResult();
            result.requestFormat = encrypt(GSON.toJson(bean));
            return result;
        } catch (Exception e) {
            GameSDKUtils.LOG.e("requestFormat failed: " + e);
            return null;
        }
    }

    public static RequestFormat encrypt(String plain) throws GeneralSecurityException {
        byte[] iv = new byte[12];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // GCM appends the 128-bit tag to the ciphertext, so data is the plaintext plus 16 bytes:
        // 10 bytes of JSON give 26 bytes before Base64.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(128, iv));
        RequestFormat format = new RequestFormat();
        format.iv = Base64.encodeToString(iv, Base64.NO_WRAP);
        format.data = Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        return format;
    }

    public static String decrypt(String iv, String data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"),
                new GCMParameterSpec(128, Base64.decode(iv, Base64.NO_WRAP)));
        // A tag that doesn't match throws here; EncryptCB catches that and reports the response as
        // not ok.
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
