/*
 * Lets the user choose between two ways of issuing a password for one key, and opens the matching
 * screen through ARouter. The key id and code come from the fields the generated Autowired class
 * fills in.
 */
package com.veltatix.nopowerlock.ui.mykey;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;

public class PassLssueActivity extends BaseActivity {

    @Autowired(name = "KeyId")
    String keyId;
    @Autowired(name = "Code")
    int code;

    @Override
    protected int getResId() {
        return R.layout.activity_pass_lssue;
    }

    @OnClick(R.id.tv_key_lssue)
    public void onTvKeyLssueClicked() {
        // Only the key id goes to the "two" route, since PassLssueTwoActivity reads no code.
        ARouter.getInstance().build("/pass/manage/lssue/two")
                .withString("KeyId", keyId)
                .navigation();
    }

    @OnClick(R.id.tv_phone_lssue)
    public void onTvPhoneLssueClicked() {
        // The phone screen reads both values under these same extra names, so they are forwarded
        // unchanged.
        ARouter.getInstance().build("/pass/manage/lssue/phone")
                .withInt("Code", code)
                .withString("KeyId", keyId)
                .navigation();
    }
}
