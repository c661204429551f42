/*
 * Static file helpers for opening, reading, writing and creating files and directories. Failures
 * do not throw: they come back as null, 0 or false. writeFile creates the target through
 * ensureFile, which creates missing parent directories through mkdirs.
 */
package com.tencent.map.track.storage;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class FileUtils {

    public static final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
                // ignore exception
            }
        }
    }

    /**
     * Returns null for an empty path, or for a path that is missing, is not a regular file or
     * cannot be read; the caller must close the stream it gets.
     */
    public static final InputStream openInputStream(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        try {
            File file = new File(filePath);
            if (file.exists() && file.isFile() && file.canRead()) {
                return new FileInputStream(file);
            }
        } catch (IOException ignore) {
        }

        return null;
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1. It closes only its own buffer,
     * not the given stream, and returns null after reporting an IOException.
     */
    public static final byte[] readBytes(InputStream is) {
        ByteArrayOutputStream buf = null;
        try {
            buf = new ByteArrayOutputStream();
            int bytesRead;
            byte[] buffer = new byte[4096];
            while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
                buf.write(buffer, 0, bytesRead);
            }
            buf.flush();
            return buf.toByteArray();
        } catch (IOException e) {
            ErrorReporter.report(e);
        } finally {
            closeQuietly(buf);
        }
        return null;
    }

    public static int writeString(String content, String path, boolean append) {
        if (content == null || TextUtils.isEmpty(path)) {
            return 0;
        }
        byte[] data = null;
        try {
            // If encoding fails, data stays null and the writeFile call below returns 0.
            data = content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ErrorReporter.report(e);
        }
        return writeFile(data, new File(path), append);
    }

    public static int writeFile(byte[] data, String path, boolean append) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return writeFile(data, new File(path), append);
    }

    /**
     * Returns the number of bytes written, or 0 if data is empty, the target is a directory,
     * creation fails or the write throws. With append false, an existing file is overwritten.
     */
    public static int writeFile(byte[] data, File file, boolean append) {
        if (data == null || data.length == 0 || file == null || file.isDirectory()) {
            return 0;
        }
        if (!ensureFile(file)) {
            return 0;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, append);
            fos.write(data);
            fos.flush();
            return data.length;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
        return 0;
    }

    public static boolean mkdirs(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        try {
            final File file = new File(dir);
            if (file.exists() && file.isDirectory()) {
                return true;
            }
            // A plain file sitting at the directory path is deleted so that mkdirs can create the
            // directory in its place.
            if (file.exists() && file.isFile()) {
                file.delete();
            }
            return file.mkdirs();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An existing file counts as success even if it is a directory; otherwise the parent
     * directories are created first, then the file.
     */
    public static boolean ensureFile(File file) {
        if (file.exists()) {
            return true;
        }
        File parentDir = file.getParentFile();
        if (parentDir != null && !mkdirs(parentDir.getAbsolutePath())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            ErrorReporter.report(e);
            return false;
        }
    }

}
