/*
 * Computes an HMAC over MD5 by hand and renders bytes as lowercase hex. getHmacMd5Bytes fits the
 * key into one 64-byte block and hashes the inner-padded key followed by the message. It then
 * hashes the outer-padded key followed by that inner digest. bytesToHexString turns the 16-byte
 * result into 32 characters, and NoSuchAlgorithmException from the md5 helper passes on to
 * callers.
 */
package com.veltatix.nopowerlock.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HMacMD5Util {
    private static byte[] md5(byte[] str) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(str);
        return md5.digest();
    }

    public static byte[] getHmacMd5Bytes(byte[] key, byte[] value) throws NoSuchAlgorithmException {
        // 64 is MD5's block size in bytes, and ipad and opad are the standard HMAC pad bytes
        // repeated over one block.
        int blockSize = 64;
        int i = 0;
        byte[] ipad = new byte[blockSize];
        byte[] opad = new byte[blockSize];
        for (i = 0; i < blockSize; i++) {
            ipad[i] = 0x36;
            opad[i] = 0x5c;
        }

        byte[] actualKey = key; // Actual key.

        byte[] keyArr = new byte[blockSize]; // Key bytes of 64 bytes length

        /*
          If key's length is longer than 64, then use its MD5 hash
          as the key
         */
        if (actualKey.length > blockSize) {
            // A key over 64 bytes, say 80, becomes its 16-byte MD5 digest, which the zero fill
            // below pads back to 64. A key of exactly 64 bytes is used as is.
            actualKey = md5(actualKey);
        }

        // Start to copy key.
        for (i = 0; i < actualKey.length; i++) {
            keyArr[i] = actualKey[i];
        }

        if (actualKey.length < blockSize) {
            for (i = actualKey.length; i < blockSize; i++) {
                keyArr[i] = 0x00;
            }
        }

        // Start to generate Ki
        byte[] Ki = new byte[blockSize];

        // Ki = ipad^key
        for (i = 0; i < blockSize; i++) {
            Ki[i] = (byte) (keyArr[i] ^ ipad[i]);
        }

        // The inner message is the 64-byte Ki followed by the whole value, so an empty value
        // hashes Ki alone.
        byte[] temp = new byte[blockSize + value.length];

        // M is value.
        for (i = 0; i < blockSize; i++) {
            temp[i] = Ki[i];
        }

        for (i = 0; i < value.length; i++) {
            temp[i + blockSize] = value[i];
        }

        // Hash of first part
        byte[] hash = md5(temp);

        // Ko = opad^key
        byte[] Ko = new byte[blockSize];
        for (i = 0; i < blockSize; i++) {
            Ko[i] = (byte) (keyArr[i] ^ opad[i]);
        }

        byte[] finalTemp = new byte[blockSize + hash.length];
        for (i = 0; i < blockSize; i++) {
            finalTemp[i] = Ko[i];
        }

        for (i = 0; i < hash.length; i++) {
            finalTemp[blockSize + i] = hash[i];
        }

        // Returns final HMAC code
        return md5(finalTemp);
    }

    public static String bytesToHexString(byte[] src) {
        // Used to build output as Hex
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input yields null rather than an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns a negative byte into 0..255, so -1 becomes "ff". Values
            // under 16, such as 10, give the single digit "a" and get a leading zero to make "0a".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
