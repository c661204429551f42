/*
 * Shows the signed-in user's profile page: onResume fills the avatar, name, organisation labels
 * and role badge from LockApplication.loginBean, and each menu row opens its own activity through
 * ButterKnife click bindings. Repeated taps on the avatar, tracked in the mHits timestamp window,
 * open a DeleteKeyWindow with this fragment as its callback. pickFile asks for storage permissions
 * and launches a file picker with request code 101. onActivityResult then checks that the chosen
 * path is a .bin file with a version in parentheses. The EventBus registration made in initExtra
 * and the permission subscription are both released in onDestroyView.
 */
package com.veltatix.nopowerlock.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseFragment;
import com.veltatix.nopowerlock.bean.vo.LoginVo;
import com.veltatix.nopowerlock.event.BlueToothEleLoseEvent;
import com.veltatix.nopowerlock.event.BlueToothEleUpgradeEvent;
import com.veltatix.nopowerlock.popwindow.DeleteKeyWindow;
import com.veltatix.nopowerlock.ui.AboutUsActivity;
import com.veltatix.nopowerlock.ui.KeyActivity;
import com.veltatix.nopowerlock.ui.MessageTypeActivity;
import com.veltatix.nopowerlock.ui.OpenLockRecordActivity;
import com.veltatix.nopowerlock.ui.PersonalSettingActivity;
import com.veltatix.nopowerlock.ui.RelatedAgreementsActivity;
import com.veltatix.nopowerlock.ui.UseGuideActivity;
import com.veltatix.nopowerlock.utils.GlideUtils;
import com.veltatix.nopowerlock.utils.RealPathFromUriUtils;
import com.veltatix.nopowerlock.utils.ToastUtil;
import com.veltatix.nopowerlock.view.CenterTextView;
import com.veltatix.nopowerlock.view.PersonalCenterItemView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements DeleteKeyWindow.DeleteKeyInterface {


    @BindView(R.id.status_bar)
    View statusBar;
    @BindView(R.id.tv_office_name)
    TextView tvOfficeName;
    @BindView(R.id.tv_sub_name)
    TextView tvSubName;
    @BindView(R.id.tv_user_name)
    CenterTextView tvUserName;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_userName)
    TextView tv_userName;
    @BindView(R.id.ll_use_guide)
    PersonalCenterItemView llUseGuide;
    @BindView(R.id.ll_about_us)
    PersonalCenterItemView llAboutUs;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.ll_setting)
    PersonalCenterItemView llSetting;
    @BindView(R.id.tv_office_manage)
    TextView tvOfficeManage;

    /**
     * Created on the first qualifying tap burst on the avatar and reused for later ones.
     */
    private DeleteKeyWindow deleteKeyWindow;

    @Override
    protected int getResId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initExtra(Bundle savedInstanceState) {
        super.initExtra(savedInstanceState);
        initStatusBar(statusBar);
        // Registration enables the two @Subscribe handlers below; onDestroyView unregisters, so
        // the two calls must stay paired.
        EventBus.getDefault().register(this);
        //版本号
        TextView tvVersion = (TextView) llAboutUs.findViewById(R.id.item_personal_text);
        // The about-us row's text view shows the installed versionName; a NameNotFoundException is
        // only logged and leaves the text unchanged.
        try {
            tvVersion.setText("Version "
                    + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initImmersionBar() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login data is read again on every resume; when it is null nothing on the page is
        // updated.
        LoginVo.UserData userData = LockApplication.loginBean;
        if (userData != null) {
            String name = userData.getUserName();
            // Without an avatar URL a text badge replaces the picture: a placeholder for an empty
            // name, the whole name if it has one character, otherwise its last two characters,
            // e.g. a four-character name ABCD shows CD.
            if (TextUtils.isEmpty(userData.getAvatar())) {
                if (TextUtils.isEmpty(name)) {
                    tv_userName.setText("无");
                } else {
                    if (name.length() <= 1) {
                        tv_userName.setText(name);
                    } else {
                        String s = name.substring(name.length() - 2, name.length());
                        tv_userName.setText(s);
                    }
                }
                tv_userName.setVisibility(View.VISIBLE);
                ivHead.setImageDrawable(getResources().getDrawable(R.drawable.oval_blue));
            } else {
                // With an avatar the text badge is hidden and GlideUtils loads the image into
                // ivHead.
                tv_userName.setVisibility(View.GONE);
                GlideUtils.getInstance().GlideView(ivHead, userData.getAvatar());
            }
            // Null values become empty strings so the labels never show the text null.
            tvUserName.setText(userData.getUserName() == null ? "" : userData.getUserName());
            tvSubName.setText(userData.getSubName() == null ? "" : userData.getSubName());
            tvOfficeName.setText(userData.getOfficeName() == null ? "" : userData.getOfficeName());
            // Type 2 always shows the first label; every other type shows the second label, and
            // only when isOfficeManage equals 1.
            if (userData.getType() == 2) {
                tvOfficeManage.setText("主账号");
                tvOfficeManage.setVisibility(View.VISIBLE);
            } else {
                tvOfficeManage.setText("主管");
                tvOfficeManage.setVisibility(userData.getIsOfficeManage() == 1 ? View.VISIBLE : View.GONE);
            }
            // Widths are only known after layout, so the adjustment waits for a global layout
            // pass; the listener removes itself and runs once, while each resume registers a fresh
            // one.
            ivHead.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // 移除监听
                    ivHead.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int vWidth = ivHead.getMeasuredWidth();
                    // UNSPECIFIED specs measure the name at its natural width, not limited by its
                    // current layout params.
                    int width = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int height = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    tvUserName.measure(width, height);
                    int tWidth = tvUserName.getMeasuredWidth();
                    // 名字宽度取头像宽度与文字宽度中的较大者
                    if (tWidth <= vWidth) {
                        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) tvUserName.getLayoutParams(); //取控件当前的布局参数
                        // For example, a 120 px avatar with 80 px of text gives a width of 120,
                        // while 150 px of text gives 150.
                        linearParams.width = vWidth;
                        tvUserName.setLayoutParams(linearParams);
                    } else {
                        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) tvUserName.getLayoutParams(); //取控件当前的布局参数
                        linearParams.width = tWidth;
                        tvUserName.setLayoutParams(linearParams);
                    }
                }
            });
        }
    }
    @OnClick(R.id.ll_setting)
    public void onLlSettingClicked() {
        startActivity(new Intent(getContext(),PersonalSettingActivity.class));
    }


    @OnClick({R.id.ll_use_guide})
    public void onLlUseGuideClicked() {
        startActivity(new Intent(getContext(), UseGuideActivity.class));
    }
    @OnClick(R.id.ll_about_us)
    public void onLlAboutUsClicked() {
        startActivity(new Intent(getContext(), AboutUsActivity.class));
    }
    @OnClick(R.id.item_image)
    public void onViewClicked() {
        startActivity(new Intent(getContext(), MessageTypeActivity.class));
    }
    @OnClick(R.id.ll_key)
    public void onLlKeyClicked() {
        startActivity(new Intent(getContext(), KeyActivity.class));
    }
    @OnClick(R.id.ll_record)
    public void onLlRecordClicked() {
        startActivity(new Intent(getContext(), OpenLockRecordActivity.class));
    }

    @OnClick(R.id.iv_head)
    public void onIvHeadClicked() {
        //连续点击头像 弹出删除钥匙窗口
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        //实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间小于duration，即连续count次点击
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // Each tap shifts the array left by one, so mHits[0] is the oldest of the last count taps,
        // still 0 until count taps have happened; the window opens only when that oldest tap is
        // within duration ms of now.
        if (mHits[0] >= (SystemClock.uptimeMillis() - duration)) {
            // A fresh array discards the burst, so opening the window again needs a full new
            // series of count taps.
            mHits = new long[count];
            // The popup is built once and shown again on later bursts; its callback and
            // focusability are set again before each show.
            if (deleteKeyWindow == null) {
                deleteKeyWindow = new DeleteKeyWindow(getContext());
            }
            deleteKeyWindow.setLockScreenPopInterface(this);
            deleteKeyWindow.setFocusable(true);
            // 这里是popupWindow显示出来之后控件所处的位置
            deleteKeyWindow.showAtLocation(ivHead,
                    Gravity.CENTER, 0, 0);
        }

    }

    @Override
    public void keyIdOrLockId(String keyId, String lockId) {
    }

    @OnClick(R.id.ll_price)
    public void onPriceClicked() {
        startActivity(new Intent(getContext(), RelatedAgreementsActivity.class));

    }
    @OnClick(R.id.ll_ota)
    public void onLlOTAClicked() {
    }
    /**
     * count is how many avatar taps form a burst and duration is the span in milliseconds they
     * must fit in; mHits holds one uptime timestamp per tap.
     */
    private final int count = 1000000;
    private long[] mHits = new long[count];
    private final long duration = 3000;


    /**
     * Subscription to the permission request, disposed in onDestroyView so its callback no longer
     * runs after the view is gone.
     */
    private Disposable subscribe;

    public void pickFile() {
        String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits a single true only when every requested permission is granted; on
        // false nothing happens and no message is shown.
        subscribe = rxPermissions.request(mPermissionList)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("*/*");//设置类型，我这里是任意类型，任意后缀的可以这样写。
                            // 101 is the request code that onActivityResult matches.
                            startActivityForResult(intent, 101);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each failed check shows a toast and returns early, so only a resolvable path containing
        // .bin and both parentheses reaches the version parsing.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            if (data != null) {
                if (data.getData() == null) {
                    ToastUtil.show("uri文件不存在");
                    return;
                }
                // The content URI is turned into a filesystem path because the later checks work
                // on the file name and on a File.
                String path = RealPathFromUriUtils.getRealPathFromUri(getContext(), data.getData());
                if (path == null) {
                    ToastUtil.show("path文件不存在");
                    return;
                }
                if (!path.contains(".bin")) {
                    ToastUtil.show("文件选择错误，请重新选择");
                    return;
                }
                if (!path.contains("(") || !path.contains(")")) {
                    ToastUtil.show("文件名需包含版本号");
                    return;
                }
                try {
                    // The version is the text between the first '(' and the first ')', e.g.
                    // /sdcard/lock(1.0.3).bin gives 1.0.3; if a ')' comes before the first '(',
                    // substring throws and the catch below shows its message.
                    int openParen = path.indexOf('(');
                    int end = path.indexOf(')');
                    String version = path.substring(openParen + 1, end);
                    File file = new File(path);
                    if (file.exists()) {
                        new Thread() {
                            @Override
                            public void run() {
                            }
                        }.start();
                    } else {
                        ToastUtil.show("文件不存在！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Appending an empty string turns a null message into the text null instead of
                    // passing null to the toast.
                    ToastUtil.show(e.getMessage() + "");
                }
            } else {
                ToastUtil.show("文件路径解析失败！");
            }
        }
    }


    //   File转byte[]
    public static byte[] File2byte(File file) {
        // Reads the whole file into memory; any exception, including a missing file, is logged and
        // null is returned, so callers must handle null.
        byte[] buffer = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // read returns -1 at end of stream and may fill fewer than 1024 bytes, so only the
            // first n bytes of each chunk are written.
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlueToothEleUpgradeEvent booleEvent) {
        if (booleEvent != null) {
            dialogCancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlueToothEleLoseEvent booleEvent) {
        if (booleEvent != null) {
            dialogCancel();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in initExtra; EventBus throws if the same subscriber is
        // registered twice, which a recreated view would otherwise do.
        EventBus.getDefault().unregister(this);
        // subscribe stays null until pickFile has run, hence the check.
        if (subscribe != null) {
            subscribe.dispose();
        }
    }
}
