// Stand-in for Luban (top.zibin.luban, not served): compresses a picked image with android.graphics.Bitmap.
// It is decoded with a power-of-two inSampleSize so that its long side is at most 1280 px, then written as
// JPEG (quality 60) into the context's cache dir; get() returns that new file.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private File source;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            this.source = file;
            return this;
        }

        /** Compresses the loaded image found at path (the loaded file when path is null). */
        public File get(String path) throws IOException {
            String src = path != null ? path : source.getAbsolutePath();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(src, opts);
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                throw new IOException("not an image: " + src);
            }
            int longSide = Math.max(opts.outWidth, opts.outHeight);
            int sample = 1;
            while (longSide / sample > MAX_SIDE) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(src, opts);
            if (bitmap == null) {
                throw new IOException("cannot decode: " + src);
            }
            File out = new File(context.getCacheDir(), "luban_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) {
                    throw new IOException("cannot write: " + out);
                }
            } finally {
                bitmap.recycle();
            }
            return out;
        }
    }
}
