/*
 * Obtains a string from a QR code, by camera or from a picked image, or skips to manual entry,
 * then hands off to DeviceIdActivity. A CaptureFragment with a custom layout fills
 * fl_my_container. Camera scans and gallery images both report through the single analyzeCallback.
 * A decoded string is passed on as the "data" extra and this screen closes.
 */
package com.veltatix.nopowerlock.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.utils.ToastUtils;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.utils.ImageUtil;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class ScanActivity extends BaseActivity {


    @BindView(R.id.status_bar)
    View statusBar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.fl_my_container)
    FrameLayout flMyContainer;
    @BindView(R.id.tv_can)
    TextView tvCan;
    @BindView(R.id.manual_input)
    TextView manualInput;

    /**
     * Request code that onActivityResult checks to recognise the image picker's result.
     */
    public static final int REQUEST_IMAGE = 112;
    private CodeUtils.AnalyzeCallback analyzeCallback;

    @Override
    protected int getResId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initStatus(R.color.transparent, true);
        initStatusBar(statusBar);

        // Shared by the camera fragment and the image-decoding path, so it must exist before
        // doWork and onActivityResult use it.
        analyzeCallback = new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                Intent resultIntent = new Intent(ScanActivity.this, DeviceIdActivity.class);
                resultIntent.putExtra("data", result);
                startActivity(resultIntent);
                // Finishing here means going back from DeviceIdActivity does not return to the
                // scanner.
                finish();

            }

            @Override
            public void onAnalyzeFailed() {
                // Only a toast is shown, and the scanner stays open for another attempt.
                ToastUtils.showLongToast(LockApplication.getInstance(), "二维码解析异常");
            }
        };
    }

    @Override
    protected void doWork() {
        /**
         * 执行扫面Fragment的初始化操作
         */
        CaptureFragment captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.scan_camera);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        // replace swaps out anything already in the container rather than stacking a second
        // scanner.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

    }

    @OnClick(R.id.iv_back)
    public void onIvBackClicked() {
        finish();
    }

    @OnClick(R.id.tv_can)
    public void onTvCanClicked() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the picker to items whose content can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && data != null) {
            Uri uri = data.getData();
            try {
                // The content URI is turned into a file path because analyzeBitmap takes a path.
                // Any exception is only printed, and no message is shown.
                String localPath = ImageUtil.getImageAbsolutePath(ScanActivity.this, uri);
                CodeUtils.analyzeBitmap(localPath, analyzeCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.manual_input)
    public void onViewClicked() {
        // Starts DeviceIdActivity without the "data" extra that the scan path adds.
        startActivity(new Intent(this, DeviceIdActivity.class));
        finish();
    }
}
