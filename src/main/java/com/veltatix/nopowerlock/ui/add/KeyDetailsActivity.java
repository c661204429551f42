/*
 * Details of one key from the key library. ARouter fills status and keyVo from the route. initView
 * decides which actions are shown from those two values and connects the rename dialog. doWork
 * writes the key's fields into the labels. A confirmed rename is sent to the server; on success
 * the local keyVo and its label change, and a KeyManageEvent is posted, which makes
 * KeyManageMentActivity reload its list. The fingerprint and password links pass status, the key
 * id and the granted user on to their manage screens.
 */
package com.veltatix.nopowerlock.ui.add;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.vo.add.AuthKeyListVo;
import com.veltatix.nopowerlock.dialog.add.ResetBlueToothNameDialogFragment;
import com.veltatix.nopowerlock.event.user.KeyManageEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * One key of the key library: its record, a rename (Status 1, from key management) and the ways to
 * the fingerprints and passwords the key holds for its user (Status 2 comes from a staff member's key grants).
 */
@Route(path = "/key/details/flag")
public class KeyDetailsActivity extends BaseActivity {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_hard_version)
    TextView tvHardVersion;
    @BindView(R.id.tv_user)
    TextView tvUser;
    @BindView(R.id.tv_rename)
    TextView tvRename;
    @BindView(R.id.tv_fingerprint)
    TextView tvFingerprint;
    @BindView(R.id.tv_pass)
    TextView tvPass;

    /**
     * The default 1 is used when no "Status" extra arrives. KeyManageMentActivity always sends 1,
     * and only 1 shows the rename link.
     */
    @Autowired(name = "Status")
    int status = 1;
    /**
     * Must be set before initView and doWork run, because both dereference it without a check.
     */
    @Autowired(name = "AuthKeyListVo")
    AuthKeyListVo keyVo;

    /**
     * One dialog instance per activity is reused for every rename, with its callback set once in
     * initView.
     */
    private ResetBlueToothNameDialogFragment nameDialog = new ResetBlueToothNameDialogFragment();

    @Override
    protected int getResId() {
        return R.layout.activity_key_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        tvRename.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        // Each link appears only when its flag equals 1. For example, hasFingerprint 0 with
        // hasPassword 1 shows only the password link.
        tvFingerprint.setVisibility(keyVo.getHasFingerprint() == 1 ? View.VISIBLE : View.GONE);
        tvPass.setVisibility(keyVo.getHasPassword() == 1 ? View.VISIBLE : View.GONE);
        // The dialog's hex form of the name is ignored; only the plain name goes to rename.
        nameDialog.setOnResetNameInterface((nameHex, name) -> rename(name));
    }

    @Override
    protected void doWork() {
        super.doWork();
        tvName.setText(keyVo.getKeyName());
        tvId.setText(keyVo.getKeyCode());
        tvModel.setText(keyVo.getKeyModelName());
        tvVersion.setText(keyVo.getSoftwareVersion());
        tvHardVersion.setText(keyVo.getHardwareVersion());
        // A null user name becomes an empty string before it reaches the label.
        tvUser.setText(keyVo.getUserName() == null ? "" : keyVo.getUserName());
    }

    private void rename(String name) {
        dialogShow();
        Map<String, Object> map = new HashMap<>();
        map.put("id", keyVo.getId());
        map.put("keyName", name);
        // The current software version is sent unchanged beside the new name, since this request
        // carries both values.
        map.put("softwareVersion", keyVo.getSoftwareVersion());
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").updateNameAndSoftwareVersion(map))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        // The local record is updated only after the server accepts the change.
                        // Later routes and renames from this screen then see the new name.
                        keyVo.setKeyName(name);
                        tvName.setText(name);
                        ToastUtil.show("修改成功");
                        // KeyManageMentActivity reloads from page 1 when this event arrives, so
                        // the renamed key shows there as well.
                        EventBus.getDefault().post(new KeyManageEvent());
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }

    /**
     * The user the key is granted to; the manage screens mark that user's own entries. Empty for a key granted to nobody.
     */
    private String authId() {
        // A null user id becomes "" so withString never receives null.
        return keyVo.getSysUserId() == null ? "" : keyVo.getSysUserId();
    }

    @OnClick(R.id.tv_rename)
    public void onTvRenameClicked() {
        nameDialog.show(getSupportFragmentManager(), null);
    }

    @OnClick(R.id.tv_fingerprint)
    public void onTvFingerprintClicked() {
        // The manage screen gets Path = status, telling it which screen opened it. It also gets
        // the granted user and the key id.
        ARouter.getInstance().build("/fingerprint/manage/flag")
                .withInt("Path", status)
                .withString("AuthId", authId())
                .withString("KeyId", keyVo.getId())
                .navigation();
    }

    @OnClick(R.id.tv_pass)
    public void onTvPassClicked() {
        // Same arguments as the fingerprint route, sent to the password manage screen.
        ARouter.getInstance().build("/pass/manage/flag")
                .withInt("Path", status)
                .withString("AuthId", authId())
                .withString("KeyId", keyVo.getId())
                .navigation();
    }
}
