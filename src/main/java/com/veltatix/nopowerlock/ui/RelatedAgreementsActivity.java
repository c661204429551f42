/*
 * Holds three tappable entries: two open WebActivity on fixed agreement pages, and one opens
 * SystemDescriptionActivity. Clicks arrive through the ButterKnife binding for cl_1, cl_2 and
 * cl_3.
 */
package com.veltatix.nopowerlock.ui;

import android.content.Intent;

import butterknife.OnClick;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;

public class RelatedAgreementsActivity extends BaseActivity {
    @Override
    protected int getResId() {
        return R.layout.activity_related_agreements;
    }

    @OnClick(R.id.cl_1)
    public void onPrivacyClicked() {
        //   隐私协议
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", "http://agreements.example/privacy.html");
        // Both agreement pages pass the same type value to WebActivity along with the url.
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    @OnClick(R.id.cl_2)
    public void onUserAgreementClicked() {
        //  用户协议
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url",
                "https://docs.example/software_license_and_service_agreement.html");
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    @OnClick(R.id.cl_3)
    public void onSystemDescriptionClicked() {
        //   系统介绍
        Intent intent = new Intent(this, SystemDescriptionActivity.class);
        startActivity(intent);
    }
}
