/*
 * Full-screen zoomable photo popup with a background from the black_333 colour resource; it closes
 * when the photo is tapped. Like the plain image window, it takes the real display size from the
 * Activity passed in and loads nothing at construction. setImg stores a file name and loads the
 * server URL built from it with Glide.
 */
package com.veltatix.nopowerlock.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;

public class BigPhotoViewWindow extends PopupWindow {

    private PhotoView iv_image;
    private String img;

    public BigPhotoViewWindow(Context context, String img){
        super(context);
        this.img = img;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_big_photo_view,null,false);
        iv_image = view.findViewById(R.id.iv_image);
        // There is no close button in this layout, so a tap on the photo is the dismiss action
        // wired in this class.
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(view);

        setClippingEnabled(false);
        Activity activity = ((Activity) context);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        setWidth(dm.widthPixels);
        setHeight(dm.heightPixels);
        update();
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.black_333)));
    }

    private void refreshImg(){
        // img is a file name, loaded from LockApplication.serverUrl + "uploadImg/".
        Glide.with(LockApplication.getInstance())
                .load(LockApplication.serverUrl + "uploadImg/" + img).into(iv_image);
    }

    public void setImg(String img){
        this.img = img;
        refreshImg();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On Android N and later, the height becomes the screen height minus the anchor's top
        // edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.top;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }
}
