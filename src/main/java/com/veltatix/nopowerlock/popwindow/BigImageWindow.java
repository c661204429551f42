/*
 * Full-screen popup that shows one image with a close button. The constructor sizes the window to
 * the display's real pixel size and gives it a transparent background. It only stores the image
 * path, so nothing is loaded until setImg is called, which replaces the path and loads it into the
 * view through GlideUtils.
 */
package com.veltatix.nopowerlock.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.utils.GlideUtils;

public class BigImageWindow extends PopupWindow {

    private ImageView iv_image;
    private String img;

    public BigImageWindow(Context context, String img){
        super(context);
        this.img = img;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_big_image,null,false);
        iv_image = view.findViewById(R.id.iv_image);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(view);

        setClippingEnabled(false);
        // The context must be an Activity, because its window manager supplies the display
        // metrics; any other context fails this cast.
        Activity activity = ((Activity) context);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        setWidth(dm.widthPixels);
        setHeight(dm.heightPixels);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置空的才能不使窗口挡住事件
    }

    private void refreshImg(){
        GlideUtils.getInstance().GlideCropView(iv_image,img);
    }

    public void setImg(String img){
        this.img = img;
        refreshImg();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // From Android N on, the height is cut to the screen height minus the anchor's top, e.g.
        // 1920 - 300 = 1620 pixels for an anchor whose top is at 300.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.top;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }
}
