/*
 * Shows the signed-in user's profile fields, sends each edit to another screen, and updates the
 * shown value when the result comes back over EventBus. doWork fills the five text views from
 * LockApplication.loginBean. Each row click passes a numeric field type and the current text to
 * ResetPersonalActivity, using 1 for name, 2 for login name, 4 for email and 5 for address; phone
 * opens ResetPhoneActivity instead. backData matches an EventBusData type against the same numbers
 * to pick the view to update. The activity registers with the default EventBus in initView and
 * unregisters in onDestroy.
 */
package com.veltatix.nopowerlock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.EventBusData;
import com.veltatix.nopowerlock.bean.vo.LoginVo;
import com.veltatix.nopowerlock.utils.DialogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditPersonalActivity extends BaseActivity {

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_login_name)
    TextView tvLoginName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.ll_login_name)
    LinearLayout llLoginName;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.ll_email)
    LinearLayout llEmail;
    @BindView(R.id.ll_address)
    LinearLayout llAddress;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // This registration must stay paired with the unregister in onDestroy, or the bus keeps
        // delivering backData to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void doWork() {
        // If no user is loaded, the views keep their layout text; nothing is fetched here.
        LoginVo.UserData loginBean = LockApplication.loginBean;
        if (loginBean != null) {
            tvName.setText(loginBean.getUserName());
            tvLoginName.setText(loginBean.getName());
            tvPhone.setText(loginBean.getPhone());
            tvEmail.setText(loginBean.getEmail());
            tvAddress.setText(loginBean.getAddress());
        }
    }

    @OnClick(R.id.ll_name)
    public void onLlNameClicked() {
        // Name and login name edits ask for confirmation first. Only the positive button opens the
        // editor, and it passes the text shown at that moment.
        DialogUtil.showNoTitleDialog(this, "确定修改姓名？", "取消", "确定", true, new DialogUtil.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                String name = tvName.getText().toString();
                openFieldEditor(1, name);
            }
        });
    }

    @OnClick(R.id.ll_login_name)
    public void onLlLoginNameClicked() {
        DialogUtil.showNoTitleDialog(this, "确定修改登录名？", "取消", "确定", true, new DialogUtil.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                String name = tvLoginName.getText().toString();
                openFieldEditor(2, name);
            }
        });
    }

    @OnClick(R.id.ll_phone)
    public void onLlPhoneClicked() {
        DialogUtil.showNoTitleDialog(this, "确定更换手机号？", "取消", "确定", true, new DialogUtil.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                // The phone change goes to its own screen rather than openFieldEditor, but the result
                // still comes back as type 3 in backData.
                startActivity(new Intent(EditPersonalActivity.this, ResetPhoneActivity.class));
            }
        });
    }

    @OnClick(R.id.ll_email)
    public void onLlEmailClicked() {
        // Email and address open the editor at once, with no confirmation dialog.
        String email = tvEmail.getText().toString();
        openFieldEditor(4, email);
    }

    @OnClick(R.id.ll_address)
    public void onLlAddressClicked() {
        String address = tvAddress.getText().toString();
        openFieldEditor(5, address);
    }

    /**
     * fieldType must use the same numbers that backData switches on, or the returned value lands
     * in the wrong view or is dropped. The editor receives both values as the extras position and
     * name.
     */
    private void openFieldEditor(int fieldType, String currentValue) {
        Intent intent = new Intent(this, ResetPersonalActivity.class);
        intent.putExtra("position", fieldType);
        intent.putExtra("name", currentValue);
        startActivity(intent);
    }

    /**
     * Runs on the main thread, so it can set view text directly. A null event is ignored, and a
     * type outside 1 to 5 matches no case and changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backData(EventBusData data) {
        if (data != null) {
            String name = data.getName();
            switch (data.getType()) {
                case 1:
                    tvName.setText(name);
                    break;
                case 2:
                    tvLoginName.setText(name);
                    break;
                case 3:
                    tvPhone.setText(name);
                    break;
                case 4:
                    tvEmail.setText(name);
                    break;
                case 5:
                    tvAddress.setText(name);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event is delivered during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getResId() {
        return R.layout.activity_edit_personal;
    }
}
