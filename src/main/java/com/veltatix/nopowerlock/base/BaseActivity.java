/*
 * Base of the screens. onCreate sets the layout from getResId, binds ButterKnife views, injects
 * ARouter extras and only then calls initView and doWork, so both hooks can use bound views and
 * extras. Two LoadingDialogs are created lazily, a general one and a Bluetooth one, and both are
 * closed in onDestroy before unbinding. The context is wrapped by the language helper before any
 * resources are read.
 */
package com.veltatix.nopowerlock.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.utils.BlueToothUtils;
import com.veltatix.nopowerlock.utils.LoadingDialog;
import com.veltatix.nopowerlock.utils.MultiLanguageUtil;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Base of the screens: layout, view binding and route extras, then initView and doWork; the loading dialogs and
 * the status-bar helpers. Sizes are scaled against a 375dp-wide design.
 */
public abstract class BaseActivity extends AppCompatActivity implements CustomAdapt {

    private Unbinder unbinder;
    private LoadingDialog loadingDialog;
    private LoadingDialog btLoadingDialog;

    protected abstract int getResId();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping happens here, before any resource is read, so every string and layout loads in
        // the chosen language.
        super.attachBaseContext(MultiLanguageUtil.getInstance().attachBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResId());
        // Must follow setContentView, since binding looks the views up in the layout just set.
        unbinder = ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        initView(savedInstanceState);
        doWork();
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void doWork() {
    }

    public void dialogShow() {
        // Created once and reused, so repeated calls update one dialog instead of stacking
        // several.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.dialogShow();
    }

    public void dialogShow(String title) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.dialogShow(title);
    }

    public void dialogCancel() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The Bluetooth progress dialog: spinning while loading, else the given icon; autoDismiss closes it after 1.5 s.
     */
    public void showBtLoadingDialog(String msg, boolean loading, int iconRes, boolean autoDismiss) {
        if (btLoadingDialog == null) {
            btLoadingDialog = new LoadingDialog(this);
        }
        // The dialog is shown before its icon is looked up. The icon is changed only when loading
        // is false.
        btLoadingDialog.dialogShow(msg);
        ImageView icon = btLoadingDialog.findViewById(R.id.image_loading);
        if (!loading && icon != null) {
            icon.clearAnimation();
            icon.setImageResource(iconRes);
        }
        if (autoDismiss) {
            // Posted to the main looper. The checks run when the delay ends, because within the
            // 1.5 s the dialog may already be closed or the activity finishing.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (btLoadingDialog != null && btLoadingDialog.isShowing() && !isFinishing()) {
                    btLoadingDialog.dismiss();
                }
            }, 1500);
        }
    }

    /** Shows the popup below its anchor, filling the screen below it. */
    public void setPopHeight(View anchor, PopupWindow pop) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Example: screen height 2000 px, anchor top 300 and height 100 give 1600 px. A negative
        // result is raised to WRAP_CONTENT (-2), so a popup whose anchor reaches the bottom of the
        // screen wraps its content instead.
        pop.setHeight(Math.max(screenHeight - location[1] - anchor.getHeight(), ViewGroup.LayoutParams.WRAP_CONTENT));
        pop.showAsDropDown(anchor);
    }

    /** Colours the status bar and picks dark or light icons on it. */
    public void initStatus(int colorRes, boolean darkFont) {
        getWindow().setStatusBarColor(getResources().getColor(colorRes));
        View decor = getWindow().getDecorView();
        // OR-ing keeps the flags already set. LAYOUT_FULLSCREEN lets content draw under the status
        // bar, which is why initStatusBar gives a placeholder view the bar's height.
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // The light-status-bar flag gives dark icons; clearing it gives light ones.
        decor.setSystemUiVisibility(darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Gives the placeholder view the status bar's height. */
    public void initStatusBar(View statusBar) {
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        params.height = statusBarHeight(this);
        statusBar.setLayoutParams(params);
    }

    public static int statusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 0 when the platform does not define this dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public String bytesToHex(byte[] bytes) {
        return BlueToothUtils.bytesToHex(bytes);
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    protected void onDestroy() {
        // The dialogs are dismissed before super.onDestroy so their windows close while the
        // activity is still alive; unbinding follows.
        dialogCancel();
        if (btLoadingDialog != null && btLoadingDialog.isShowing()) {
            btLoadingDialog.dismiss();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
