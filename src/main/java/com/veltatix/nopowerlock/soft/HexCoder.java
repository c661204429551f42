/*
 * Static hex helpers that forward decoding and encoding to existing utilities, adding only an
 * empty-input shortcut on the decode side.
 */
package com.veltatix.nopowerlock.soft;

import com.veltatix.nopowerlock.utils.BlueToothKeyLockUtil;

/**
 * 十六进制编解码：编码交给 cpkandroid 的 HexCoder，解码交给 BlueToothKeyLockUtil.hexStringToBytes
 */
public class HexCoder {

    /**
     * 两位一个字节，不区分大小写；空输入得到空数组
     */
    public static byte[] decodeHex(char[] data) {
        if (data.length == 0) {
            return new byte[0];
        }
        // The char array is turned into a String because the decoder accepts a String.
        return BlueToothKeyLockUtil.getInstance().hexStringToBytes(new String(data));
    }

    /**
     * 小写十六进制字符串
     */
    public static String encodeHexString(byte[] data) {
        return cn.calleza.cpkandroid.utils.HexCoder.encodeHexString(data);
    }
}
