/*
 * Encrypts strings with an embedded public key and decrypts them with an embedded private key,
 * using RSA with PKCS#1 v1.5 padding. Both keys are Base64 text and are parsed again on every
 * call. encrypt and decrypt each build a Cipher and pass it to segmentCipher, which splits the
 * input into chunks that fit one RSA block and joins the outputs. Ciphertext travels as Base64
 * text. Both public methods catch any failure, print the stack trace and return null, so callers
 * must check for null.
 */
package com.veltatix.nopowerlock.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSA {

    public static final String RSA = "RSA";

    /**
     * Base64 of X.509 SubjectPublicKeyInfo bytes, which encrypt turns into a PublicKey through
     * X509EncodedKeySpec.
     */
    public static final String RSApPublic = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCJbf0EGStvqxcpNRQCyJTkaL0eaCQoNhlDkIK0RReXr/S5j8RVOYFhFUFunAkPegUhQShLoLWqCQcfZzaGAqBDe/bV0yWCapBxnjTId3BNHLCgqu+uqp9c6bvkRdajp+ZiDP70hvQ1to0O5zYDGbGKjfAX/3R04N7wj45/QvyVmQIDAQAB";

    /**
     * Base64 of PKCS#8 private key bytes, which decrypt turns into a PrivateKey through
     * PKCS8EncodedKeySpec.
     */
    public static final String RSAPrivate = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgLDNxXXNKxj/EUFJ7+kGzg2DMJNvOEjsV5fZBq4FXYUrkUZG7cz0BtVyDM6gAKDVJ3tZI09OMQPUEvaaprKDp2lSdJVwJV61oZLYYTnkQPmQVw8cV2lwXRx198io3poh+LL5pEs8aPZ/xOD8WF1xQ0kPaMVxAhK7Kq/dSMd7oMGri8L/XPXQnSKEOISrPAMKyLkDE3EL+/y1XfTi8ltE2oRb0CJ1r6mb00H/Om2MWNLPbHxd4jdbcbb544oTsXLlZAn8NfZC3nq0F58T7AmJlxeU1Nn6pGby91t/vF5/HPhfcn/c/JxQpB+TcCw7d/ZGqowYlEsWPzmjYP0sX8rhMgxdw3Cx8pazEPozTEiNFBYBZaSjQV7TxA/MeQ6pT1aE0AKPgFiqUTfsji/0PxQuCuKB2VZHSmSTOXHGUMjgJzRzL8Fl7dyW5zJJs76TB9+wGmSIEB44/jUMUNIQi6WnslT83t40EEQ8COcx5Jlh/UTQIF5cD2FeS5//KeedU4scqiCYr1/bnJNYKWyAvuzHdmzaMTSZhAeLhwW434A+hM92J+oQ2npcVHM433SlP+lRc7jY+W7+MC+n08RIJJ81CQ2iXQpOLFOLV85kjavP7z69BpjCGskVoAE8PxGMtTgk8EVckiVbT5Bfy9h1BjbJbzcHuPfN345tSfFn3yO0l8thatQAv4EqtMFf4rPTsFXTK1irlrLDOR4SHCKHLfhktjupkPn0ZnANoNEILwryQUv32Hg/NOcsKlIaIofDtqg5DCA/HlPOTPlJ/inoTrktVutYjDQNpeVf4//Ux==";

    /**
     * For RSA, ECB only means each block is handled on its own. PKCS1Padding takes 11 bytes of
     * every block, which sets the 117-byte input chunk in encrypt.
     */
    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static String encrypt(String text){
        try {
            byte[] decode = Base64.decode(RSApPublic,Base64.DEFAULT);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(decode);
            KeyFactory keyFactory = KeyFactory.getInstance(RSA);
            PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // 117 is 128 minus the 11 padding bytes, so each plaintext chunk becomes one 128-byte
            // block. For example, 300 bytes split into 117, 117 and 66 and give 384 bytes of
            // ciphertext.
            byte[] bytes = segmentCipher(cipher, text.getBytes(), 117);
            // DEFAULT flags make the Base64 output wrap lines and end with a newline.
            return Base64.encodeToString(bytes,Base64.DEFAULT);
        }catch (Exception e){
            e.printStackTrace();
            // Any failure lands here and yields null instead of an exception, including a null
            // text, because text.getBytes() is inside the try.
            return null;
        }
    }

    public static String decrypt(String text){
        try {
            // The input must be Base64 of whole 128-byte blocks, as encrypt produces.
            byte[] decode = Base64.decode(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            byte[] bytesPrivateKey = Base64.decode(RSAPrivate, Base64.NO_WRAP);

            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(bytesPrivateKey);
            KeyFactory keyFactory = KeyFactory.getInstance(RSA);
            PrivateKey privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);

            // Each 128-byte block is decrypted and unpadded on its own, and the plaintexts are
            // joined back in order.
            byte[] bytes = segmentCipher(cipher, decode, 128);
            return new String(bytes, StandardCharsets.UTF_8);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Runs doFinal on consecutive len-byte slices of data, where the last slice may be shorter,
     * and joins the outputs in order. One cipher serves every slice because doFinal resets it to
     * its initialised state. Empty data skips the loop and returns an empty array.
     */
    private static byte[] segmentCipher(Cipher cipher , byte[] data , int len ) throws Exception{
        int dataLen = data.length;

        int index = 0 ;
        // number of blocks processed so far
        int count = 0 ;

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        while (dataLen - index > 0){
            // Only a remainder strictly longer than len is cut. A remainder of exactly len bytes
            // goes whole through the else branch.
            if (dataLen - index > len){
                byte[] doFinal = cipher.doFinal(data, index, len);
                outputStream.write(doFinal, 0, doFinal.length);
            }else {
                byte[] doFinal = cipher.doFinal(data, index, dataLen - index);
                outputStream.write(doFinal, 0, doFinal.length);
            }
            count ++;
            // index is rebuilt from the block count, so it stays a multiple of len: with len 117
            // it runs 0, 117, 234.
            index = count * len;
        }
        byte[] res = outputStream.toByteArray();
        outputStream.close();
        return res;
    }
}
