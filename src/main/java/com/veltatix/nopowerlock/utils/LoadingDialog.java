/*
 * Shows a full-screen, transparent-backed loading dialog whose image spins continuously, with an
 * optional title. Views and the animation are built in onCreate, which the platform runs on the
 * first show(). That is why dialogShow shows the dialog before touching tv_title or the animation.
 * dismiss cancels the spin, and a later dialogShow starts it again when the image has no animation
 * attached.
 */
package com.veltatix.nopowerlock.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.nopowerlock.R;

public class LoadingDialog extends Dialog {
    private ImageView iv_loading;
    public TextView tv_title;
    private RotateAnimation mRotateAnimation;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.view_loading_ing);
        DisplayMetrics dm = new DisplayMetrics();

        Window window = getWindow();
        if (window != null) {
            Display display = window.getWindowManager().getDefaultDisplay();
            // Real metrics include the system bar areas, so the window is sized to the whole
            // physical screen.
            display.getRealMetrics(dm);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = dm.widthPixels;
            lp.height = dm.heightPixels;
            window.setAttributes(lp);
            // A touch outside cancels the dialog, and cancelling goes through dismiss, so the
            // overridden dismiss below still stops the animation.
            setCanceledOnTouchOutside(true);
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
        }


        iv_loading = findViewById(R.id.image_loading);
        tv_title = findViewById(R.id.tv_title);
        // Measuring with a zero spec (unspecified) gives the image its natural size before layout,
        // so the pivot below is its centre in pixels. The animation turns one full rotation per
        // second and repeats without end.
        iv_loading.measure(0, 0);

        mRotateAnimation = new RotateAnimation(0, 360, iv_loading.getMeasuredWidth() / 2, iv_loading.getMeasuredHeight() / 2);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        iv_loading.startAnimation(mRotateAnimation);
    }

    public void dialogShow() {
        if (!isShowing())
            show();

        if (mRotateAnimation != null && iv_loading.getAnimation() == null) {
            iv_loading.startAnimation(mRotateAnimation);
        }
    }

    public void dialogShow(String title) {
        if (!isShowing())
            show();

        // tv_title exists only once onCreate has run, which is why this check comes after show().
        if(tv_title!=null)
        tv_title.setText(title);

        if (mRotateAnimation != null && iv_loading.getAnimation() == null) {
            iv_loading.startAnimation(mRotateAnimation);
        }
    }

    @Override
    public void dismiss() {
        if (mRotateAnimation != null) {
            mRotateAnimation.cancel();
        }
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }
}
