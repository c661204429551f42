/*
 * Loads an asset file fully into memory as a byte array, returning an empty array when the file
 * cannot be read.
 */
package com.veltatix.nopowerlock.soft;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Tools {

    /**
     * CPK公钥矩阵所在的 assets 文件
     */
    public static final String PUB_MATRIX_FILE = "PubMatrix.dat";

    /**
     * 读取CPK公钥矩阵；应用未带该文件时返回空数组
     */
    public static byte[] getPubMatrixData(Context ctx) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // try-with-resources closes the asset stream on both success and failure.
        try (InputStream in = ctx.getAssets().open(PUB_MATRIX_FILE)) {
            byte[] buffer = new byte[1024];
            int len;
            // The stream is read in 1 KB chunks until read returns -1, since the asset's total
            // length is not known in advance.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, including one part way through the read, discards the bytes already
            // read and returns an empty array.
            return new byte[0];
        }
        return out.toByteArray();
    }
}
