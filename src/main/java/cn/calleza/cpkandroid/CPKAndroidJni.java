/*
 * Declares the package-private native entry points of the cpkandroid library, which the static
 * initializer loads once when the class is first initialized; if the library is missing,
 * System.loadLibrary throws UnsatisfiedLinkError. Methods returning int give a status, and methods
 * returning byte[][] give status text at index 0 and the payload at index 1, as CPKAndroidApi
 * reads them.
 */
package cn.calleza.cpkandroid;

import android.content.Context;

class CPKAndroidJni {

    static {
        // Runs before any native method can be called; CPKAndroidApi triggers it by constructing
        // an instance in a static field.
        System.loadLibrary("cpkandroid");
    }

    native String GetVersion();

    native boolean Registered();

    native int InitLicense(Context context, byte[] licenseStore);

    native byte[][] readKeyId();

    // 首次初始化密码设备
    native int InitDevice(Context context, byte[] pin, byte[] storePath);

    // 再次打开密码设备
    native int OpenDevice(Context context, byte[] pin, byte[] storePath);

    native int LoadDevice();

    native byte[][] ExportExtPublicKey();

    native byte[][] GenExtKeyPair(byte[] userInfo);

    native byte[][] ImportKeyPair(byte[] keyStore, boolean replace);

    // 导出公钥
    native byte[][] ExportPublicKey();

    // 计算公钥
    native byte[][] CalculatePublicKey(byte[] seed, byte[] userInfo);

    native byte[][] ExtSM2EncryptData(byte[] plain, byte[] pubKey);

    native byte[][] SM2EncryptData(byte[] plain, byte[] userInfo, byte[] pubKey);

    native byte[][] SM2DecryptData(byte[] cipher);

    native byte[][] ExtSM2EncryptDataRAW(byte[] plain, byte[] pubKey);

    native byte[][] ExtSM2DecryptDataRAW(byte[] cipher, byte[] seed);

    /**
     * Returns the shared ECDH result at index 1; the callers keep only its first 16 bytes.
     */
    native byte[][] SM2Ecdh(byte[] primary, byte[] pubKey);

    native byte[][] SignData(byte[] primary, byte[] userInfo);

    native byte[][] ClientSignData(byte[] primary, byte[] userInfo);

    native byte[][] ServerSignData(byte[] userInfo);

    native int VerifyData(byte[] pubKey, byte[] sdjKey, byte[] plain, byte[] signature, byte[] userInfo);

    native int ExtVerifyData(byte[] pubKey, byte[] userInfo, byte[] plain, byte[] signature);

    native byte[][] SM3MessageDigest(byte[] src);

    native byte[][] SM4EncryptData(int mode, byte[] rights, byte[] vi, byte[] src);

    native byte[][] SM4DecryptData(int mode, byte[] rights, byte[] vi, byte[] src);
}
