/*
 * Lets the logged-in user change or clear the avatar, open the password-reset and profile-edit
 * screens, and log out. onResume shows the avatar from LockApplication.loginBean; when there is
 * none, it shows the last two characters of the user name over a blue oval. Tapping the avatar
 * requests camera and storage permissions and then opens GetImageDialogFragment. The chosen image
 * returns through onActivityResult, is compressed and uploaded, and the returned URL is displayed,
 * sent with setInfo and stored in preferences as personal_info. clearHeaderImage, called back by
 * the dialog, empties the avatar on the server and then locally.
 */
package com.veltatix.nopowerlock.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.utils.ToastUtils;
import com.google.gson.Gson;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.vo.LoginVo;
import com.veltatix.nopowerlock.dialog.GetImageDialogFragment;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.BlueToothUtils;
import com.veltatix.nopowerlock.utils.DialogUtil;
import com.veltatix.nopowerlock.utils.GlideUtils;
import com.veltatix.nopowerlock.utils.RealPathFromUriUtils;
import com.veltatix.nopowerlock.utils.SPUtil;
import com.veltatix.nopowerlock.view.SettingItemView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;

/**
 * APP本地信息设置界面
 */
public class PersonalSettingActivity extends BaseActivity implements GetImageDialogFragment.GetImageClearInterface {
    @BindView(R.id.circle_view)
    ImageView circleView;

    @BindView(R.id.ll_edit)
    SettingItemView llEdit;
    @BindView(R.id.ll_pass)
    SettingItemView llPass;

    @BindView(R.id.tv_out_login)
    TextView tvOutLogin;
    @BindView(R.id.tv_userName)
    TextView tvUserName;

    //权限监听对象
    private RxPermissions rxPermissions = new RxPermissions(this);
    /**
     * Holds the latest permission subscription so onDestroy can dispose it; each avatar tap
     * overwrites it.
     */
    private Disposable disposable;

    /**
     * doWork registers this activity as the dialog's callback. onActivityResult matches the
     * dialog's REQUEST_ALBUM and REQUEST_CAMERA codes and reads the camera photo from
     * getFileCamera.
     */
    private GetImageDialogFragment imageDialogFragment = new GetImageDialogFragment(true);

    @Override
    protected int getResId() {
        return R.layout.activity_personal_setting;
    }


    @Override
    protected void doWork() {
        imageDialogFragment.setGetImageClearInterface(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        //没有头像时显示用户名的后两个字
        LoginVo.UserData loginBean = LockApplication.loginBean;
        // With no loginBean, nothing is changed and the views keep their layout state.
        if(loginBean!=null){
            if(TextUtils.isEmpty(loginBean.getAvatar())){
                String userName = loginBean.getUserName();
                if(TextUtils.isEmpty(userName)){
                    tvUserName.setText("无");
                }else if(userName.length()<=1){
                    tvUserName.setText(userName);
                }else{
                    String s = userName.substring(userName.length() - 2, userName.length());
                    tvUserName.setText(s);
                }
                tvUserName.setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getDrawable(R.drawable.oval_blue);
                circleView.setImageDrawable(drawable);
            }else{
                showAvatar(loginBean.getAvatar());
            }
        }
    }

    private void showAvatar(String url) {
        // Hides the initials text so that only the image loaded through GlideUtils is visible.
        tvUserName.setVisibility(View.GONE);
        GlideUtils.getInstance().GlideView(circleView, url);
    }


    @OnClick(R.id.circle_view)
    public void onViewClicked() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        // request emits one Boolean, which is true only when all three permissions are granted.
        disposable = this.rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    if (imageDialogFragment != null) {
                        imageDialogFragment.show(getSupportFragmentManager(), null);
                    }
                } else {
                    ToastUtils.showShortToast(LockApplication.getInstance(), "需要开启相机和存储权限");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, and so are request codes other than the two
        // below.
        if (resultCode == RESULT_OK) {
            File file;
            switch (requestCode) {
                case GetImageDialogFragment.REQUEST_ALBUM:
                    // The album result carries a content Uri, which is turned into a file path
                    // before the existence check.
                    String albumImgPath = RealPathFromUriUtils.getRealPathFromUri(this, data.getData());
                    file = new File(albumImgPath);
                    if (file.exists()) {
                        upHeadPic(file);
                    } else {
                        ToastUtils.showShortToast(LockApplication.getInstance(), "文件不存在");
                    }
                    break;
                case GetImageDialogFragment.REQUEST_CAMERA:
                    file = imageDialogFragment.getFileCamera();
                    if (file.exists()) {
                        upHeadPic(file);
                    } else {
                        ToastUtils.showShortToast(LockApplication.getInstance(), "文件不存在");
                    }
                    break;

            }
        }
    }

    /**
     * @描述 上传头像文件
     */
    private void upHeadPic(File imgFile) {
        dialogShow("上传中...");
        try {
            // Luban compresses on the calling thread and returns the compressed file, which is
            // what gets uploaded; this step is what can throw the IOException caught below.
            File compressFile = Luban.with(this).load(imgFile).get(imgFile.getAbsolutePath());
            // The part is labelled image/png under the form field "file", whatever format the
            // source image had.
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), compressFile);
            MultipartBody.Part file = MultipartBody.Part.createFormData("file", compressFile.getName(), requestBody);

            API manager = RetrofitManager.create(API.class);

            // The result string is used as the stored image's URL: it is displayed, saved to
            // loginBean and preferences, and sent to setInfo.
            RxRetrofitHelper.create(manager.upHeadPortrait(file)).subscribe(new ResultObserverBack<String>() {
                @Override
                protected void onSuccess(final String result) {
                    //设置界面显示
                    showAvatar(result);
                    new Thread() {
                        @Override
                        public void run() {
                            //本地数据保存
                            LockApplication.loginBean.setAvatar(result);
                            Gson gson = new Gson();
                            String json = gson.toJson(LockApplication.loginBean);
                            SPUtil.getSpUtil().saveValue(json, "personal_info");
                        }
                    }.start();
                    // The loading dialog opened above stays open through this second request,
                    // which closes it; a failed upload and an IOException close it here.
                    saveAvatar(result);

                }

                @Override
                protected void onError(String errMSg, int code) {
                    dialogCancel();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            dialogCancel();
        }
    }

    /**
     * 设置个人信息
     *
     * @param avatarUrl
     */
    private void saveAvatar(String avatarUrl) {
        // Sends only the avatar key; the user sees a toast when the request succeeds.
        Map<String,Object> map = new HashMap<>();
        map.put("avatar",avatarUrl);

        API manager = RetrofitManager.create(API.class);

        RxRetrofitHelper.create(manager.setInfo(map)).subscribe(new ResultObserverBack<String>() {
            @Override
            protected void onSuccess(String result) {
                ToastUtils.showLongToast(LockApplication.getInstance(),"修改成功");
            }

            @Override
            protected void observerCancel() {
                // The loading dialog from upHeadPic is closed here, not in onSuccess.
                dialogCancel();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the permission subscription if the activity is destroyed while the request is still
        // pending.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @OnClick(R.id.ll_pass)
    public void onLlPassClicked() {
        startActivity(new Intent(this, ResetPassActivity.class));
    }

    @OnClick(R.id.tv_out_login)
    public void onTvOutLoginClicked() {
        DialogUtil.showDialog(this, "退出提示", "你确定要退出吗？",
                "是", "否", true, new DialogUtil.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        // The logout request names its token itself: the header is added on the io
                        // thread, after the local token is cleared below. Its result is ignored.
                        setLoginQuit();
                        // The lock's Bluetooth GATT connection is closed as part of logging out.
                        BlueToothUtils.getInstance().closeGattLink();
                        new Thread() {
                            @Override
                            public void run() {
                                // The stored token is cleared on a background thread, while the
                                // in-memory token is cleared right away below.
                                SPUtil.getSpUtil().saveValue("","token");
                            }
                        }.start();
                        LockApplication.token = "";
                        //跳转登录界面
                        Intent intent = new Intent(LockApplication.getInstance(), LoginActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the
                        // application context, not from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LockApplication.getInstance().startActivity(intent);
                        LockApplication.getInstance().exit(LoginActivity.class.getSimpleName());
                    }
                });

    }

    //退出
    private void setLoginQuit() {
        // The map takes LockApplication.token when this method is called, which is before
        // clickPositive sets that token to an empty string.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", LockApplication.token);
        API manager = RetrofitManager.create(API.class);
        RxRetrofitHelper.create(manager.setLoginQuit(map)).subscribe(new ResultObserverBack<String>() {
            @Override
            protected void onSuccess(String result) {
            }
        });
    }


    @OnClick(R.id.ll_edit)
    public void onLlEditClicked() {
        startActivity(new Intent(this, EditPersonalActivity.class));
    }

    /**
     * The local views and preferences change only after the server accepts the empty avatar;
     * otherwise this method changes nothing. The initials follow the same rule as in onResume, so
     * "abc" shows "bc".
     */
    @Override
    public void clearHeaderImage() {
        Map<String,Object> map = new HashMap<>();
        map.put("avatar","");

        API manager = RetrofitManager.create(API.class);

        RxRetrofitHelper.create(manager.setInfo(map)).subscribe(new ResultObserverBack<String>() {
            @Override
            protected void onSuccess(String result) {
                LoginVo.UserData loginBean = LockApplication.loginBean;
                if(loginBean!=null){
                    String userName = loginBean.getUserName();
                    if(TextUtils.isEmpty(userName)){
                        tvUserName.setText("无");
                    }else if(userName.length()<=1){
                        tvUserName.setText(userName);
                    }else{
                        String s = userName.substring(userName.length() - 2, userName.length());
                        tvUserName.setText(s);
                    }
                    tvUserName.setVisibility(View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(R.drawable.oval_blue);
                    circleView.setImageDrawable(drawable);
                }

                new Thread() {
                    @Override
                    public void run() {
                        //本地数据保存
                        loginBean.setAvatar("");
                        Gson gson = new Gson();
                        String json = gson.toJson(loginBean);
                        SPUtil.getSpUtil().saveValue(json, "personal_info");
                    }
                }.start();
            }
        });
    }
}
