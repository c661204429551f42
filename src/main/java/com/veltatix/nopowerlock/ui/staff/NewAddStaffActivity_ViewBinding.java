/*
 * Binds the staff form screen's views to the activity's fields and routes four taps to its handler
 * methods, using ButterKnife. The constructor looks up every view by id, casts it to the field's
 * type and assigns it to the activity. For the delete, role, office and save views it also keeps
 * the view so that a listener can be attached now and removed later. unbind() reverses all of this
 * once: it clears the fields, detaches the four listeners and drops the activity reference, so a
 * second call fails.
 */
package com.veltatix.nopowerlock.ui.staff;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class NewAddStaffActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); a null value is how unbind() detects that it
   * has already run.
   */
  private NewAddStaffActivity target;

  /**
   * Each of the four click* fields keeps its view only so unbind() can take the listener off it
   * again.
   */
  private View clickTvDelete;

  private View clickClRole;

  private View clickClOffice;

  private View clickTvSave;

  public NewAddStaffActivity_ViewBinding(NewAddStaffActivity target) {
    // With no explicit root, the search starts from the window's decor view, so the activity's
    // content view must already be set when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public NewAddStaffActivity_ViewBinding(final NewAddStaffActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws when the id is absent from the layout or the
    // view has another type; the quoted description is used in that error message.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etLoginName = Utils.findRequiredViewAsType(source, R.id.et_login_name, "field 'etLoginName'", EditText.class);
    target.et_pass = Utils.findRequiredViewAsType(source, R.id.et_pass, "field 'et_pass'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    target.et_card = Utils.findRequiredViewAsType(source, R.id.et_card, "field 'et_card'", EditText.class);
    target.et_control_card = Utils.findRequiredViewAsType(source, R.id.et_control_card, "field 'et_control_card'", EditText.class);
    target.et_identity = Utils.findRequiredViewAsType(source, R.id.et_identity, "field 'et_identity'", EditText.class);
    target.etRole = Utils.findRequiredViewAsType(source, R.id.et_role, "field 'etRole'", TextView.class);
    target.etOffice = Utils.findRequiredViewAsType(source, R.id.et_office, "field 'etOffice'", TextView.class);
    target.switchOfficeDirector = Utils.findRequiredViewAsType(source, R.id.switch_office_director, "field 'switchOfficeDirector'", Switch.class);
    target.switchApproval = Utils.findRequiredViewAsType(source, R.id.switch_approval, "field 'switchApproval'", Switch.class);
    target.switchInstall = Utils.findRequiredViewAsType(source, R.id.switch_install, "field 'switchInstall'", Switch.class);
    target.switchSpaceManage = Utils.findRequiredViewAsType(source, R.id.switch_space_manage, "field 'switchSpaceManage'", Switch.class);
    target.switchUserManage = Utils.findRequiredViewAsType(source, R.id.switch_user_manage, "field 'switchUserManage'", Switch.class);
    View view;
    // A single lookup serves both the tvDelete field and the click handler, so the field and the
    // listener always refer to the same view.
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onTvDeleteClicked'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    clickTvDelete = view;
    // ButterKnife's debouncing listener ignores repeated taps that arrive before the main thread
    // re-enables clicks, so a double tap calls onTvDeleteClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvDeleteClicked();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.cl_pass = Utils.findRequiredViewAsType(source, R.id.cl_pass, "field 'cl_pass'", ConstraintLayout.class);
    // cl_role, like cl_office below, is stored as a field on the activity and also acts as a tap
    // target.
    view = Utils.findRequiredView(source, R.id.cl_role, "field 'cl_role' and method 'onClRoleClicked'");
    target.cl_role = Utils.castView(view, R.id.cl_role, "field 'cl_role'", ConstraintLayout.class);
    clickClRole = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClRoleClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_office, "field 'cl_office' and method 'onClOfficeClicked'");
    target.cl_office = Utils.castView(view, R.id.cl_office, "field 'cl_office'", ConstraintLayout.class);
    clickClOffice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClOfficeClicked();
      }
    });
    target.cl_office_director = Utils.findRequiredViewAsType(source, R.id.cl_office_director, "field 'cl_office_director'", ConstraintLayout.class);
    target.cl_approval = Utils.findRequiredViewAsType(source, R.id.cl_approval, "field 'cl_approval'", ConstraintLayout.class);
    target.cl_install = Utils.findRequiredViewAsType(source, R.id.cl_install, "field 'cl_install'", ConstraintLayout.class);
    target.cl_space_manage = Utils.findRequiredViewAsType(source, R.id.cl_space_manage, "field 'cl_space_manage'", ConstraintLayout.class);
    target.cl_user_manage = Utils.findRequiredViewAsType(source, R.id.cl_user_manage, "field 'cl_user_manage'", ConstraintLayout.class);
    target.iv_role = Utils.findRequiredViewAsType(source, R.id.iv_role, "field 'iv_role'", ImageView.class);
    // The save view is bound only for its click, so it has no field on the activity; its listener
    // is reachable only through clickTvSave.
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onTvSaveClicked'");
    clickTvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSaveClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NewAddStaffActivity target = this.target;
    // Calling unbind twice throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the views are cleared, so the binding no longer holds the
    // activity even if a later step throws.
    this.target = null;

    // Nulling the fields releases the views held by the activity, so it must not touch these
    // fields after unbind.
    target.etName = null;
    target.etLoginName = null;
    target.et_pass = null;
    target.etPhone = null;
    target.etEmail = null;
    target.etAddress = null;
    target.et_card = null;
    target.et_control_card = null;
    target.et_identity = null;
    target.etRole = null;
    target.etOffice = null;
    target.switchOfficeDirector = null;
    target.switchApproval = null;
    target.switchInstall = null;
    target.switchSpaceManage = null;
    target.switchUserManage = null;
    target.tvDelete = null;
    target.tv_title = null;
    target.cl_pass = null;
    target.cl_role = null;
    target.cl_office = null;
    target.cl_office_director = null;
    target.cl_approval = null;
    target.cl_install = null;
    target.cl_space_manage = null;
    target.cl_user_manage = null;
    target.iv_role = null;

    // Removing the listeners matters because each anonymous listener captures target and would
    // otherwise keep the activity alive through the view.
    clickTvDelete.setOnClickListener(null);
    clickTvDelete = null;
    clickClRole.setOnClickListener(null);
    clickClRole = null;
    clickClOffice.setOnClickListener(null);
    clickClOffice = null;
    clickTvSave.setOnClickListener(null);
    clickTvSave = null;
  }
}
