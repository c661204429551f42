/*
 * Concatenates any number of byte arrays into one new array in argument order, first summing
 * lengths, then copying each at its running offset.
 */
package com.tencent.map.track.storage;

public class ByteUtils {
    public static byte[] concat(byte[]... arrays) {
        int length = 0;
        for (byte[] one : arrays) {
            length += one.length;
        }

        byte[] result = new byte[length];
        int index = 0;
        for (byte []one : arrays) {
            System.arraycopy(one,0,result,index,one.length);
            index += one.length;
        }
        return result;
    }
}
