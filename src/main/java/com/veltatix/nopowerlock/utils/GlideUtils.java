/*
 * Loads server-hosted images into ImageViews through Glide, using one lazily created shared
 * instance. Both loaders build the address as the application's serverUrl followed by "uploadImg/"
 * and the given name. Each shows a fixed drawable while loading and on failure, and the two differ
 * only in crop shape and fallback drawable.
 */
package com.veltatix.nopowerlock.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;

public class GlideUtils {
    private static GlideUtils glideUtils;

    /**
     * Lazily creates the shared instance. The second null check inside the lock keeps two racing
     * first callers from each building one.
     */
    public static GlideUtils getInstance() {
        if (glideUtils == null) {
            synchronized (GlideUtils.class) {
                if (glideUtils == null)
                    glideUtils = new GlideUtils();
            }
        }
        return glideUtils;
    }

    /**
     * 加载居中裁剪图片
     */
    public void GlideCropView(ImageView imageView, String url) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.main_status_bg)
                .error(R.mipmap.main_status_bg)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        /**
         * DiskCacheStrategy.NONE： 表示不缓存任何内容。
         * DiskCacheStrategy.DATA： 表示只缓存原始图像。
         * DiskCacheStrategy.RESOURCE：表示只缓存转换过后的图像
         * DiskCacheStrategy.AUTOMATIC：根据原始图片数据和资源编码策略来自动选择磁盘缓存。
         *
         */
        Glide.with(LockApplication.getInstance()).load(LockApplication.serverUrl+"uploadImg/"+url).apply(options).into(imageView);
    }

    /**
     * 加载圆形图片
     */
    public void GlideView(ImageView imageView, String url) {
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.mipmap.mine_head)
                .error(R.mipmap.mine_head)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        // The application context ties the request to the app's lifetime rather than an
        // activity's, so it is not paused or cleared when a screen stops. A url of "a.png" is
        // fetched from serverUrl + "uploadImg/a.png" and cropped to a circle.
        Glide.with(LockApplication.getInstance()).load(LockApplication.serverUrl+"uploadImg/"+url).apply(options).into(imageView);
    }
}
