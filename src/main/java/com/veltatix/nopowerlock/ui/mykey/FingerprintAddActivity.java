package com.veltatix.nopowerlock.ui.mykey;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;

/**
 * Step one of adding a fingerprint to key KeyId: tells how to enrol it on the key, then passes KeyId on to step two
 * with Status 1 (fingerprint).
 */
@Route(path = "/fingerprint/manage/add")
public class FingerprintAddActivity extends BaseActivity {

    @Autowired(name = "KeyId")
    String keyId;

    @Override
    protected int getResId() {
        return R.layout.activity_fingerprint_add;
    }

    @OnClick(R.id.cl_next)
    public void onViewClicked() {
        // Status 1 marks a fingerprint; step two uses it for its tip and for the keyAuth type.
        ARouter.getInstance().build("/fingerprint/manage/add/two")
                .withString("KeyId", keyId)
                .withInt("Status", 1)
                .navigation();
        // Finished so that pressing back on step two does not return to this instruction screen.
        finish();
    }
}
