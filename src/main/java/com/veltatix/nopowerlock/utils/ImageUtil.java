package com.veltatix.nopowerlock.utils;

import android.content.Context;
import android.net.Uri;

/**
 * Path of a picked image, for decoders that read files.
 */
public class ImageUtil {

    public static String getImageAbsolutePath(Context context, Uri uri) {
        // Null when the Uri names no file on the device, so callers must handle null.
        return RealPathFromUriUtils.getRealPathFromUri(context, uri);
    }
}
