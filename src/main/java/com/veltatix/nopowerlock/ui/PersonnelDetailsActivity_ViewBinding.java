/*
 * Connects PersonnelDetailsActivity to its layout. It looks up each annotated view under the
 * source view, casts it to the declared type and writes it into the activity's package-private
 * fields, and it wires the edit button's click to onTvButtonClicked. unbind reverses this by
 * nulling the same fields and removing the click listener, so it must run after binding and only
 * once.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.view.SettingItemView;

public class PersonnelDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null value marks the bindings as already released.
     */
    private PersonnelDetailsActivity target;
    /**
     * Kept only so unbind can remove the click listener installed on it.
     */
    private View tvButtonView;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set when this runs.
     */
    public PersonnelDetailsActivity_ViewBinding(PersonnelDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PersonnelDetailsActivity_ViewBinding(PersonnelDetailsActivity target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws if the id is missing, and the description string names the field
        // and method in that error message.
        view = Utils.findRequiredView(source, R.id.tv_button, "field 'tv_button' and method 'onTvButtonClicked'");
        target.tv_button = Utils.castView(view, R.id.tv_button, "field 'tv_button'", TextView.class);
        tvButtonView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap starts only one
        // request and navigation.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvButtonClicked();
            }
        });

        // Each remaining view is found and cast in one step. A missing view, or one of the wrong
        // type, fails here with the field name in the message.
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvOfficeManage = Utils.findRequiredViewAsType(source, R.id.tv_office_manage, "field 'tvOfficeManage'", TextView.class);
        target.tvOfficeName = Utils.findRequiredViewAsType(source, R.id.tv_office_name, "field 'tvOfficeName'", TextView.class);
        target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
        target.tvSubName = Utils.findRequiredViewAsType(source, R.id.tv_userName, "field 'tvSubName'", TextView.class);
        target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", SettingItemView.class);
        target.llPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'llPhone'", SettingItemView.class);
        target.llEmail = Utils.findRequiredViewAsType(source, R.id.ll_email, "field 'llEmail'", SettingItemView.class);
        target.llAddress = Utils.findRequiredViewAsType(source, R.id.ll_address, "field 'llAddress'", SettingItemView.class);
        target.llRoleName = Utils.findRequiredViewAsType(source, R.id.ll_role_name, "field 'llRoleName'", SettingItemView.class);
        target.llIsOfficeName = Utils.findRequiredViewAsType(source, R.id.ll_is_office_name, "field 'llIsOfficeName'", SettingItemView.class);
        target.llIsExam = Utils.findRequiredViewAsType(source, R.id.ll_is_exam, "field 'llIsExam'", SettingItemView.class);
        target.llIsInstall = Utils.findRequiredViewAsType(source, R.id.ll_is_app_install, "field 'llIsInstall'", SettingItemView.class);
        target.llIsSpace = Utils.findRequiredViewAsType(source, R.id.ll_is_space_manage, "field 'llIsSpace'", SettingItemView.class);
        target.llIsUser = Utils.findRequiredViewAsType(source, R.id.ll_is_user_manage, "field 'llIsUser'", SettingItemView.class);
        target.ll_card = Utils.findRequiredViewAsType(source, R.id.ll_card, "field 'll_card'", SettingItemView.class);
        target.ll_control_card = Utils.findRequiredViewAsType(source, R.id.ll_control_card, "field 'll_control_card'", SettingItemView.class);
        target.ll_identity = Utils.findRequiredViewAsType(source, R.id.ll_identity, "field 'll_identity'", SettingItemView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared first, which makes a second unbind call
        // hit the exception.
        PersonnelDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_button = null;
        target.tvUserName = null;
        target.tvOfficeManage = null;
        target.tvOfficeName = null;
        target.ivHeader = null;
        target.tvSubName = null;
        target.llName = null;
        target.llPhone = null;
        target.llEmail = null;
        target.llAddress = null;
        target.llRoleName = null;
        target.llIsOfficeName = null;
        target.llIsExam = null;
        target.llIsInstall = null;
        target.llIsSpace = null;
        target.llIsUser = null;
        target.ll_card = null;
        target.ll_control_card = null;
        target.ll_identity = null;
        // Removing the listener drops the anonymous listener's reference to the activity.
        tvButtonView.setOnClickListener(null);
        tvButtonView = null;
    }
}
