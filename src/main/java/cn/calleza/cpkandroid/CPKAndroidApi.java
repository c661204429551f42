/*
 * Wraps the native cpkandroid library as a singleton: each public method converts strings to bytes
 * through Tools, calls one CPKAndroidJni entry point, and turns a nonzero status into a
 * CPKException from the shared factory. Native calls return either an int status or a two-element
 * byte array whose first element holds the status text and second the result, with "0" meaning
 * success. The device methods create the svkd/fdir store under the app files directory before
 * calling native code. The composite methods near the end combine SM2 ECDH, SM3 and SM4 calls and
 * pack their outputs into fixed byte layouts.
 */
package cn.calleza.cpkandroid;

import android.content.Context;
import android.util.Base64;

import cn.calleza.cpkandroid.algorithm.SM4Mode;
import cn.calleza.cpkandroid.exception.CPKException;
import cn.calleza.cpkandroid.exception.CPKExceptionFactory;
import cn.calleza.cpkandroid.utils.HexCoder;
import cn.calleza.cpkandroid.utils.Tools;

import java.io.File;
import java.security.InvalidParameterException;

public class CPKAndroidApi {

    /**
     * Builds the exception thrown for each nonzero status string, shared by every method.
     */
    private static final CPKExceptionFactory factory = CPKExceptionFactory.getInstance();
    /**
     * Created when this class initializes, which runs CPKAndroidJni's static block and loads the
     * native library before any native call.
     */
    private static final CPKAndroidJni jni = new CPKAndroidJni();
    /**
     * Set by initDevice and openDevice to svkd/fdir; being static, the last of those calls decides
     * it for every user of the singleton.
     */
    private static File fileDir = null;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that creation thread-safe.
     */
    private static class Singleton {
        private static final CPKAndroidApi INSTANCE = new CPKAndroidApi();
    }

    private CPKAndroidApi() {
        System.out.println("Init CPKAndroidApi...");
    }

    public static CPKAndroidApi getInstance() {
        return Singleton.INSTANCE;
    }

    public String getVersion() {
        return jni.GetVersion();
    }

    public boolean registered() {
        return jni.Registered();
    }

    public void registerLicense(Context context, String license) throws CPKException {
        // The int status is turned into text so it can be compared with "0" and passed through
        // Tools.FormatErrorCode.
        String ret = String.valueOf(jni.InitLicense(context, Tools.String2Bytes(license)));
        if ("0".equals(ret) == false) throw factory.getException(Tools.FormatErrorCode(ret));
    }

    public byte[] readKeyId() throws CPKException {
        // ret[0] is the status text and ret[1] the key id; here the raw status goes to the factory
        // without FormatErrorCode.
        byte[][] ret = jni.readKeyId();
        String err = new String(ret[0]);
        if ("0".equals(err)) return ret[1];
        throw factory.getException(err);
    }

    public void initDevice(Context context, String pin) throws CPKException {
        // Both directories are created before the native call; the native side receives the svkd
        // path with a trailing separator, such as <files>/svkd/.
        File svkdDir = new File(context.getFilesDir(), "svkd");
        fileDir = new File(svkdDir, "fdir");
        if (svkdDir.exists() == false) {
            svkdDir.mkdirs();
        }
        if (fileDir.exists() == false) {
            fileDir.mkdirs();
        }

        String ret = String.valueOf(
                jni.InitDevice(context, Tools.String2Bytes(pin), Tools.String2Bytes(svkdDir + File.separator)));
        if ("0".equals(ret) == false) throw factory.getException(Tools.FormatErrorCode(ret));
    }

    /**
     * Same directory setup as initDevice, but the PIN and path go to OpenDevice instead of
     * InitDevice.
     */
    public void openDevice(Context context, String pin) throws CPKException {
        File svkdDir = new File(context.getFilesDir(), "svkd");
        fileDir = new File(svkdDir, "fdir");
        if (svkdDir.exists() == false) svkdDir.mkdirs();
        if (fileDir.exists() == false) fileDir.mkdirs();

        String ret = String.valueOf(
                jni.OpenDevice(context, Tools.String2Bytes(pin), Tools.String2Bytes(svkdDir + File.separator)));
        if ("0".equals(ret) == false) throw factory.getException(Tools.FormatErrorCode(ret));
    }

    /**
     * Unlike initDevice and openDevice, passes no context, PIN or path to the native side.
     */
    public void loadDevice() throws CPKException {
        String ret = String.valueOf(jni.LoadDevice());
        if ("0".equals(ret) == false) throw factory.getException(Tools.FormatErrorCode(ret));
    }

    public byte[] genExtKeyPair(String sm2type) throws CPKException {
        byte[][] ret = jni.GenExtKeyPair(Tools.String2Bytes(sm2type));
        String err = new String(ret[0]);
        if ("0".equals(err)) return ret[1];
        throw factory.getException(Tools.FormatErrorCode(err));
    }

    public byte[] importKeyPair(String keyCode, boolean forceOverride) throws CPKException {
        byte[][] ret = jni.ImportKeyPair(Tools.String2Bytes(keyCode), forceOverride);
        String err = new String(ret[0]);
        if ("0".equals(err)) return ret[1];
        throw factory.getException(err);
    }

    public byte[] exportPublicKey() throws CPKException {
        byte[][] ret = jni.ExportPublicKey();
        String err = new String(ret[0]);
        if ("0".equals(err)) return ret[1];
        throw factory.getException(err);
    }

    public byte[] calculatePublicKey(byte[] keyId, String userInfo) throws CPKException {
        byte[][] ret = jni.CalculatePublicKey(keyId, Tools.String2Bytes(userInfo));
        String err = new String(ret[0]);
        if ("0".equals(err)) return ret[1];
        throw factory.getException(Tools.FormatErrorCode(err));
    }

    public byte[] extSM2EncryptData(byte[] keyId, byte[] data) throws CPKException {
        // The wrapper takes keyId first but the native call expects the plaintext first, so the
        // arguments are swapped here.
        byte[][] ret = jni.ExtSM2EncryptData(data, keyId);
        String err = new String(ret[0]);
        if ("0".equals(err)) return ret[1];
        throw factory.getException(Tools.FormatErrorCode(err));
    }

    public byte[] sm2EncryptData(byte[] primary, byte[] data, String userInfo) throws CPKException {
        // Native order is data, then userInfo, then the primary key bytes.
        byte[][] ret = jni.SM2EncryptData(data, Tools.String2Bytes(userInfo), primary);
        String err = new String(ret[0]);
        if ("0".equals(err)) return ret[1];
        throw factory.getException(Tools.FormatErrorCode(err));
    }

    public byte[] sm2DecryptData(byte[] data) throws CPKException {
        byte[][] ret = jni.SM2DecryptData(data);
        String err = new String(ret[0]);
        if ("0".equals(err)) return ret[1];
        throw factory.getException(Tools.FormatErrorCode(err));
    }

    public byte[] extSM2EncryptDataRaw(byte[] keyId, byte[] data) throws CPKException {
        // Plaintext first and key second, the same swap as extSM2EncryptData.
        byte[][] ret = jni.ExtSM2EncryptDataRAW(data, keyId);
        String err = new String(ret[0]);
        if ("0".equals(err)) return ret[1];
        throw factory.getException(Tools.FormatErrorCode(err));
    }

    public byte[] extSM2DecryptDataRaw(byte[] keyId, byte[] data) throws CPKException {
        byte[][] ret = jni.ExtSM2DecryptDataRAW(data, keyId);
        String err = new String(ret[0]);
        if ("0".equals(err)) return ret[1];
        throw factory.getException(Tools.FormatErrorCode(err));
    }

    public byte[] clientSignData(byte[] keyId, byte[] data) throws CPKException {
        byte[][] ret = jni.ClientSignData(keyId, data);
        String err = new String(ret[0]);
        if ("0".equals(err)) return ret[1];
        throw factory.getException(Tools.FormatErrorCode(err));
    }

    public byte[] serverSignData(byte[] data) throws CPKException {
        byte[][] ret = jni.ServerSignData(data);
        String err = new String(ret[0]);
        if ("0".equals(err)) return ret[1];
        throw factory.getException(Tools.FormatErrorCode(err));
    }

    public byte[] signData(byte[] keyId, byte[] data) throws CPKException {
        byte[][] ret = jni.SignData(keyId, data);
        String err = new String(ret[0]);
        if ("0".equals(err)) return ret[1];
        throw factory.getException(Tools.FormatErrorCode(err));
    }

    public void verifyData(byte[] keyId, String uuid, byte[] signature, byte[] data,
            String userInfo) throws CPKException {
        // uuid is sent as the native sdjKey argument, and the int status is compared as text.
        String ret = String.valueOf(
                jni.VerifyData(keyId, Tools.String2Bytes(uuid), signature, data, Tools.String2Bytes(userInfo)));
        if ("0".equals(ret) == false) throw factory.getException(Tools.FormatErrorCode(ret));
    }

    public void extVerifyData(byte[] keyId, String userInfo, byte[] msg, byte[] signature) throws CPKException {
        String ret = String.valueOf(jni.ExtVerifyData(keyId, Tools.String2Bytes(userInfo), msg, signature));
        if ("0".equals(ret) == false) throw factory.getException(Tools.FormatErrorCode(ret));
    }

    public byte[] messageDigestSM3(byte[] message) throws CPKException {
        byte[][] ret = jni.SM3MessageDigest(message);
        String err = new String(ret[0]);
        if ("0".equals(err)) return ret[1];
        throw factory.getException(Tools.FormatErrorCode(err));
    }

    public byte[] encryptDataSM4(SM4Mode mode, byte[] rights, byte[] vi, byte[] message)
        throws CPKException {
        // mode.getMode() supplies the native mode number; vi may be null, as the ECB calls in
        // appAuthDataWithAppID pass.
        byte[][] ret = jni.SM4EncryptData(mode.getMode(), rights, vi, message);
        String err = new String(ret[0]);
        if ("0".equals(err)) return ret[1];
        throw factory.getException(Tools.FormatErrorCode(err));
    }

    public byte[] decryptDataSM4(SM4Mode mode, byte[] rights, byte[] vi, byte[] message)
        throws CPKException {
        byte[][] ret = jni.SM4DecryptData(mode.getMode(), rights, vi, message);
        String err = new String(ret[0]);
        if ("0".equals(err)) return ret[1];
        throw factory.getException(Tools.FormatErrorCode(err));
    }

    /**
     * Returns two arrays: [0] is a fresh 16-byte auth key and [1] the packed message
     * length(rights) || rights || 16 bytes of SM4-encrypted random || 64 bytes of SM4-encrypted
     * gateway key.
     */
    public byte[][] appAuthDataWithAppID(byte[] keyId, byte[] rights, byte[] data, byte[] gwPublicKey,
            byte[] tokenKey) throws CPKException {
        byte[][] ret = new byte[2][];
        // authKey becomes the first 16 bytes of SM3(tokenKey || 16 random bytes); a 32-byte
        // tokenKey, for example, gives a 48-byte digest input.
        byte[] authKey = new byte[16 + tokenKey.length];

        System.arraycopy(tokenKey, 0, authKey, 0, tokenKey.length);
        byte[] rand = Tools.getRand(16);
        System.arraycopy(rand, 0, authKey, tokenKey.length, 16);
        byte[] temp = messageDigestSM3(authKey);
        authKey = new byte[16];
        System.arraycopy(temp, 0, authKey, 0, 16);
        ret[0] = authKey;

        // ECDH between the local key named by keyId and the peer key in data; the first 16 bytes
        // of the shared result become the SM4 key that encrypts rand.
        byte[][] hMsg = jni.SM2Ecdh(keyId, data);
        String err = new String(hMsg[0]);
        if ("0".equals(err) == false) throw factory.getException(Tools.FormatErrorCode(err));
        byte[] msg = hMsg[1];
        temp = new byte[16];
        System.arraycopy(msg, 0, temp, 0, 16);

        // Both encryptions use ECB with no IV; if either output is shorter than 16 or 64 bytes,
        // the copies below throw ArrayIndexOutOfBoundsException.
        byte[] cipherRights = encryptDataSM4(SM4Mode.ECB, temp, null, rand);
        byte[] authData = encryptDataSM4(SM4Mode.ECB, authKey, null, gwPublicKey);

        // For example, 3 rights bytes give 1 + 3 + 16 + 64 = 84 bytes.
        msg = new byte[rights.length + 16 + 64 + 1];
        // Only the low byte of the length is stored, so a length of 300 is written as 44.
        msg[0] = (byte) (rights.length & 0xFF);
        System.arraycopy(rights, 0, msg, 1, rights.length);
        System.arraycopy(cipherRights, 0, msg, 1 + rights.length, 16);
        System.arraycopy(authData, 0, msg, 1 + rights.length + 16, 64);
        ret[1] = msg;
        return ret;
    }

    /**
     * Expects 128 bytes: a 64-byte public key X||Y, then a 64-byte signature r||s. Verifies the
     * signature over keyId||rights with that key, then encrypts data to it and returns 96 +
     * data.length bytes cut from the decoded ciphertext.
     */
    public byte[] verifySignAndEncryptData(byte[] encryptData, byte[] rights, byte[] keyId, byte[] data)
            throws CPKException {
        int pubKeyHeadLen = 4;
        byte[] pubKeyHead = { 0, 1, 0, 0 };
        // Any other length is rejected before copying, so the fixed 64-byte splits below stay in
        // range.
        if (encryptData.length != 128)
            throw new InvalidParameterException("authMsg length is 128");

        byte[] pubKeyPart = new byte[64];
        byte[] sigKeyPart = new byte[64];
        System.arraycopy(encryptData, 0, pubKeyPart, 0, 64);
        System.arraycopy(encryptData, 64, sigKeyPart, 0, 64);

        // 4-byte header followed by X and Y, each right-aligned in a 64-byte field
        byte[] temp = new byte[pubKeyHeadLen + 64 + 64];
        System.arraycopy(pubKeyHead, 0, temp, 0, pubKeyHeadLen);
        // X lands at offset 36 and Y at offset 100 in the 132-byte buffer, with zeros ahead of
        // each 32-byte value.
        System.arraycopy(pubKeyPart, 0, temp, pubKeyHeadLen + 32, 32);
        System.arraycopy(pubKeyPart, 32, temp, pubKeyHeadLen + 64 + 32, 32);
        // Base64 without line breaks is the form in which extVerifyData and extSM2EncryptData
        // receive the key.
        pubKeyPart = android.util.Base64.encode(temp, Base64.NO_WRAP);

        // r and s, each right-aligned in a 64-byte field
        temp = new byte[sigKeyPart.length + 64];
        System.arraycopy(sigKeyPart, 0, temp, 32, 32);
        System.arraycopy(sigKeyPart, 32, temp, 64 + 32, 32);
        sigKeyPart = android.util.Base64.encode(temp, Base64.NO_WRAP);

        temp = new byte[keyId.length + rights.length];
        System.arraycopy(keyId, 0, temp, 0, keyId.length);
        System.arraycopy(rights, 0, temp, keyId.length, rights.length);
        try {
            // The signed message is keyId followed by rights, checked with a fixed user info
            // string.
            extVerifyData(pubKeyPart, "1234567812345678", temp, sigKeyPart);
        } catch (CPKException e) {
            // An unknown-error message from the verifier is reported as a signature-verification
            // failure with the same code; other errors pass through unchanged.
            if ("未知错误".equals(e.getMessage())) {
                throw new CPKException("验签失败", e.getCode());
            } else throw e;
        }

        // The native ciphertext comes back Base64-encoded and is decoded before slicing.
        temp = extSM2EncryptData(pubKeyPart, data);
        temp = android.util.Base64.decode(temp, Base64.NO_WRAP);
        System.out.println("cipherData = " + HexCoder.encodeHexString(temp));

        // Keeps bytes 32-63, bytes 96-159, and data.length bytes from offset 164; 10 data bytes,
        // for example, yield 106 bytes and need a decoded ciphertext of at least 174 bytes.
        byte[] result = new byte[32 + 64 + data.length];
        System.arraycopy(temp, 32, result, 0, 32);
        System.arraycopy(temp, 96, result, 32, 64);
        System.arraycopy(temp, 100 + 64, result, 32 + 64, data.length);
        return result;
    }

    public byte[] exchangeMKey(byte[] keyId, byte[] gwPublicKey) throws CPKException {
        // This is the same ECDH call as in appAuthDataWithAppID, and the first 16 bytes of the
        // shared result form the returned key, so both methods derive the same key for the same
        // keyId and peer key.
        byte[][] hMsg = jni.SM2Ecdh(keyId, gwPublicKey);
        String err = new String(hMsg[0]);
        if ("0".equals(err) == false) throw factory.getException(Tools.FormatErrorCode(err));
        byte[] msg = hMsg[1];
        byte[] mKey = new byte[16];
        System.arraycopy(msg, 0, mKey, 0, 16);
        return mKey;
    }
}
