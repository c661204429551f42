/*
 * Stand-in for the native libcpkandroid that cn.calleza.cpkandroid.CPKAndroidJni loads
 * (the licensed CPK crypto engine, which cannot be had). It holds no licence and does no crypto:
 * Registered() is false, InitLicense refuses every licence, and every other call fails with
 * LICENSE_NOTREGIST_ERR (5000, "0x1388" once Tools.FormatErrorCode has formatted it), which
 * CPKExceptionFactory maps. Calls that answer byte[][] return { "5000" }: the Java side reads
 * element 0 as the decimal error code and element 1 only when that code is "0".
 */
#include <jni.h>
#include <stdio.h>

#define LICENSE_NOTREGIST_ERR 5000

static jobjectArray refuse(JNIEnv *env) {
    char code[16];
    int len = snprintf(code, sizeof code, "%d", LICENSE_NOTREGIST_ERR);
    jclass byteArray = (*env)->FindClass(env, "[B");
    if (byteArray == NULL) return NULL;
    jobjectArray ret = (*env)->NewObjectArray(env, 1, byteArray, NULL);
    jbyteArray err = (*env)->NewByteArray(env, len);
    if (ret == NULL || err == NULL) return NULL;
    (*env)->SetByteArrayRegion(env, err, 0, len, (const jbyte *) code);
    (*env)->SetObjectArrayElement(env, ret, 0, err);
    return ret;
}

#define JNI(name) Java_cn_calleza_cpkandroid_CPKAndroidJni_##name

JNIEXPORT jstring JNICALL JNI(GetVersion)(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "1.0-standin");
}

JNIEXPORT jboolean JNICALL JNI(Registered)(JNIEnv *env, jobject self) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL JNI(InitLicense)(JNIEnv *env, jobject self, jobject context, jbyteArray license) {
    return LICENSE_NOTREGIST_ERR;
}

JNIEXPORT jobjectArray JNICALL JNI(readKeyId)(JNIEnv *env, jobject self) {
    return refuse(env);
}

JNIEXPORT jint JNICALL JNI(InitDevice)(JNIEnv *env, jobject self, jobject context, jbyteArray pin, jbyteArray path) {
    return LICENSE_NOTREGIST_ERR;
}

JNIEXPORT jint JNICALL JNI(OpenDevice)(JNIEnv *env, jobject self, jobject context, jbyteArray pin, jbyteArray path) {
    return LICENSE_NOTREGIST_ERR;
}

JNIEXPORT jint JNICALL JNI(LoadDevice)(JNIEnv *env, jobject self) {
    return LICENSE_NOTREGIST_ERR;
}

JNIEXPORT jobjectArray JNICALL JNI(ExportExtPublicKey)(JNIEnv *env, jobject self) {
    return refuse(env);
}

JNIEXPORT jobjectArray JNICALL JNI(GenExtKeyPair)(JNIEnv *env, jobject self, jbyteArray userInfo) {
    return refuse(env);
}

JNIEXPORT jobjectArray JNICALL JNI(ImportKeyPair)(JNIEnv *env, jobject self, jbyteArray keyStore, jboolean replace) {
    return refuse(env);
}

JNIEXPORT jobjectArray JNICALL JNI(ExportPublicKey)(JNIEnv *env, jobject self) {
    return refuse(env);
}

JNIEXPORT jobjectArray JNICALL JNI(CalculatePublicKey)(JNIEnv *env, jobject self, jbyteArray seed, jbyteArray userInfo) {
    return refuse(env);
}

JNIEXPORT jobjectArray JNICALL JNI(ExtSM2EncryptData)(JNIEnv *env, jobject self, jbyteArray plain, jbyteArray pubKey) {
    return refuse(env);
}

JNIEXPORT jobjectArray JNICALL JNI(SM2EncryptData)(JNIEnv *env, jobject self, jbyteArray plain, jbyteArray userInfo,
                                                   jbyteArray pubKey) {
    return refuse(env);
}

JNIEXPORT jobjectArray JNICALL JNI(SM2DecryptData)(JNIEnv *env, jobject self, jbyteArray cipher) {
    return refuse(env);
}

JNIEXPORT jobjectArray JNICALL JNI(ExtSM2EncryptDataRAW)(JNIEnv *env, jobject self, jbyteArray plain, jbyteArray pubKey) {
    return refuse(env);
}

JNIEXPORT jobjectArray JNICALL JNI(ExtSM2DecryptDataRAW)(JNIEnv *env, jobject self, jbyteArray cipher, jbyteArray seed) {
    return refuse(env);
}

JNIEXPORT jobjectArray JNICALL JNI(SM2Ecdh)(JNIEnv *env, jobject self, jbyteArray primary, jbyteArray pubKey) {
    return refuse(env);
}

JNIEXPORT jobjectArray JNICALL JNI(SignData)(JNIEnv *env, jobject self, jbyteArray primary, jbyteArray userInfo) {
    return refuse(env);
}

JNIEXPORT jobjectArray JNICALL JNI(ClientSignData)(JNIEnv *env, jobject self, jbyteArray primary, jbyteArray userInfo) {
    return refuse(env);
}

JNIEXPORT jobjectArray JNICALL JNI(ServerSignData)(JNIEnv *env, jobject self, jbyteArray userInfo) {
    return refuse(env);
}

JNIEXPORT jint JNICALL JNI(VerifyData)(JNIEnv *env, jobject self, jbyteArray pubKey, jbyteArray sdjKey, jbyteArray plain,
                                       jbyteArray signature, jbyteArray userInfo) {
    return LICENSE_NOTREGIST_ERR;
}

JNIEXPORT jint JNICALL JNI(ExtVerifyData)(JNIEnv *env, jobject self, jbyteArray pubKey, jbyteArray userInfo,
                                          jbyteArray plain, jbyteArray signature) {
    return LICENSE_NOTREGIST_ERR;
}

JNIEXPORT jobjectArray JNICALL JNI(SM3MessageDigest)(JNIEnv *env, jobject self, jbyteArray src) {
    return refuse(env);
}

JNIEXPORT jobjectArray JNICALL JNI(SM4EncryptData)(JNIEnv *env, jobject self, jint mode, jbyteArray rights, jbyteArray vi,
                                                   jbyteArray src) {
    return refuse(env);
}

JNIEXPORT jobjectArray JNICALL JNI(SM4DecryptData)(JNIEnv *env, jobject self, jint mode, jbyteArray rights, jbyteArray vi,
                                                   jbyteArray src) {
    return refuse(env);
}
