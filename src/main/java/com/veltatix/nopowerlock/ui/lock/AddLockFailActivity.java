/*
 * Screen shown when adding a lock fails. On start it changes a shared Bluetooth helper field, and
 * if a lock code was passed it pops a dialog naming that code. Of its two buttons, one just closes
 * the screen and the other posts an AddLockEvent first.
 */
package com.veltatix.nopowerlock.ui.lock;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.dialog.add.SingleDialogFragment;
import com.veltatix.nopowerlock.event.space.AddLockEvent;
import com.veltatix.nopowerlock.utils.BlueToothSingleUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加锁具失败
 */
public class AddLockFailActivity extends BaseActivity {

    @Autowired
    String lockCode = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Changes state on the shared BlueToothSingleUtil instance, so every other user of that
        // instance sees the new value.
        BlueToothSingleUtil.getInstance().where = -999;
    }

    @Override
    protected void doWork() {
        super.doWork();
        // isEmpty also covers null, which lockCode becomes when the intent has no such extra, so
        // no dialog appears then.
        if (!TextUtils.isEmpty(lockCode)) {
            SingleDialogFragment add = new SingleDialogFragment();
            add.setContent("锁具ID：" + lockCode + "\n暂未入库或是已被添加，请联系您的管理员检查。");
            add.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    protected int getResId() {
        return R.layout.activity_add_lock_fail;
    }

    @OnClick(R.id.tv_lock)
    public void onTvLockClicked() {
        finish();
    }

    @OnClick(R.id.tv_controller)
    public void onTvControllerClicked() {
        EventBus.getDefault().post(new AddLockEvent());
        finish();
    }
}
