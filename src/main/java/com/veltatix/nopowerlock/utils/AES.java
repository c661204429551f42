/*
 * Encrypts and decrypts UTF-8 text with AES under a string key, producing or reading Base64 cipher
 * text; each call builds a fresh Cipher, so the methods share no state.
 */
package com.veltatix.nopowerlock.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the 16-character key that RSA wraps; the cipher text is Base64 (no line breaks).
 */
public class AES {

    public static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key's UTF-8 bytes are used as the AES key directly, so they must come to 16, 24 or
        // 32 bytes or init throws; a 16-character ASCII key gives AES-128.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // PKCS5 padding always adds 1 to 16 bytes: 5 bytes of text become 16 bytes, or 24 Base64
        // characters, and 16 bytes become 32, or 44 characters.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String cipherBase64, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Failures propagate as exceptions rather than returning null; with a wrong key this is
        // usually a failed padding check.
        return new String(cipher.doFinal(Base64.decode(cipherBase64, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
