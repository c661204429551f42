/*
 * Shows whether location, camera and storage access are granted, and lets the user open the system
 * settings page for this app to change them. setPermissions asks RxPermissions for the five
 * permissions in the array. As each result arrives it rewrites one of three TextViews: grey text
 * when granted, a blue prompt otherwise. It runs from doWork and again on every onStart, so the
 * rows refresh after the user returns from settings. Tapping any row calls toSelfSetting, and
 * onDestroy disposes the last subscription.
 */
package com.veltatix.nopowerlock.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class SystemDescriptionActivity extends BaseActivity {

    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_camera)
    TextView tv_camera;
    @BindView(R.id.tv_camera_content)
    TextView tv_camera_content;

    // 获取权限
    private final RxPermissions rxPermissions = new RxPermissions(SystemDescriptionActivity.this);
    /**
     * The two location entries share one TextView, and so do the two storage entries. So for each
     * pair, whichever result is handled last decides what that row shows. For example, coarse
     * granted and then fine denied leaves the location row showing the blue prompt.
     */
    private final String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Holds only the most recent subscription made by setPermissions.
     */
    private Disposable permissionDisposable;

    @Override
    protected int getResId() {
        return R.layout.activity_system_description;
    }

    @Override
    protected void doWork() {
        super.doWork();
        setPermissions();
    }

    private void setPermissions() {
        // requestEach emits one Permission per requested name, so this consumer runs once for each
        // array entry and updates the matching row.
        permissionDisposable = rxPermissions.requestEach(permissions).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                // A granted name outside the three checked groups matches no branch and changes
                // nothing.
                if (permission.granted) {
                    if (permission.name.equals(Manifest.permission.ACCESS_COARSE_LOCATION) || permission.name.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // 同意
                        tv_address.setText("已允许");
                        tv_address.setTextColor(getResources().getColor(R.color.grey_999));
                    } else if (permission.name.equals(Manifest.permission.CAMERA)) {
                        // 同意
                        tv_camera.setText("已允许");
                        tv_camera.setTextColor(getResources().getColor(R.color.grey_999));
                    } else if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permission.name.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // 同意
                        tv_camera_content.setText("已允许");
                        tv_camera_content.setTextColor(getResources().getColor(R.color.grey_999));
                    }
                } else if (permission.shouldShowRequestPermissionRationale) {
                    if (permission.name.equals(Manifest.permission.ACCESS_COARSE_LOCATION) || permission.name.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        tv_address.setText("去开启");
                        tv_address.setTextColor(getResources().getColor(R.color.blue_submit));
                    } else if (permission.name.equals(Manifest.permission.CAMERA)) {
                        tv_camera.setText("去开启");
                        tv_camera.setTextColor(getResources().getColor(R.color.blue_submit));
                    } else if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permission.name.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        tv_camera_content.setText("去开启");
                        tv_camera_content.setTextColor(getResources().getColor(R.color.blue_submit));
                    }
                } else {
                    if (permission.name.equals(Manifest.permission.ACCESS_COARSE_LOCATION) || permission.name.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        tv_address.setText("去开启");
                        tv_address.setTextColor(getResources().getColor(R.color.blue_submit));
                    } else if (permission.name.equals(Manifest.permission.CAMERA)) {
                        tv_camera.setText("去开启");
                        tv_camera.setTextColor(getResources().getColor(R.color.blue_submit));
                    } else if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permission.name.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        tv_camera_content.setText("去开启");
                        tv_camera_content.setTextColor(getResources().getColor(R.color.blue_submit));
                    }
                }
            }
        });
    }

    /**
     * All three rows open the same app details page, where the user picks the permission.
     */
    @OnClick(R.id.cl_1)
    public void onLocationSettingClicked() {
        toSelfSetting(SystemDescriptionActivity.this);
    }

    @OnClick(R.id.cl_2)
    public void onCameraSettingClicked() {
        toSelfSetting(SystemDescriptionActivity.this);
    }

    @OnClick(R.id.cl_3)
    public void onStorageSettingClicked() {
        toSelfSetting(SystemDescriptionActivity.this);
    }

    /**
     * 跳转到应用的设置界面
     */
    public static void toSelfSetting(Context context) {

        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context passed to this static
        // method is not an Activity.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The two conditions cover every SDK level. API 9 and above use the standard app details
        // action with a package URI naming this app. API 8 and below take the second branch, which
        // names the settings screen by class and passes the package as an extra.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts(
                    "package", context.getPackageName(), null));
        } else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings",
                    "com.android.setting.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName",
                    context.getPackageName());
        }
        context.startActivity(localIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requesting again here updates the labels each time the activity becomes visible, for
        // example after coming back from settings.
        setPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where setPermissions never subscribed.
        if (permissionDisposable != null) {
            permissionDisposable.dispose();
        }
    }
}
