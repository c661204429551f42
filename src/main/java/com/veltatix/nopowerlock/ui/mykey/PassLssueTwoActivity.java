/*
 * A step screen for issuing a password through a key. Its next button passes the injected key id
 * on to the "/fingerprint/manage/add/two" route.
 */
package com.veltatix.nopowerlock.ui.mykey;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;

@Route(path = "/pass/manage/lssue/two")
public class PassLssueTwoActivity extends BaseActivity {

    @Autowired(name = "KeyId")
    String keyId;

    @Override
    protected int getResId() {
        return R.layout.activity_pass_lssue_two;
    }

    @OnClick(R.id.cl_next)
    public void onViewClicked() {
        // The next screen gets the key id plus a fixed Status of 2.
        ARouter.getInstance().build("/fingerprint/manage/add/two")
                .withString("KeyId", keyId)
                .withInt("Status", 2)
                .navigation();
    }
}
