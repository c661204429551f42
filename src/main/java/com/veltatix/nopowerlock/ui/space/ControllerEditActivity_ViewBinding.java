/*
 * Binds ControllerEditActivity's four labels and its name field to views in its layout, and routes
 * clicks on the confirm button to onViewClicked. unbind undoes this by clearing the fields and
 * removing the listener.
 */
package com.veltatix.nopowerlock.ui.space;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class ControllerEditActivity_ViewBinding implements Unbinder {
  private ControllerEditActivity target;

  private View sureView;

  /**
   * Searches from the window's decor view, so every bound id must exist somewhere in the
   * activity's view tree.
   */
  public ControllerEditActivity_ViewBinding(ControllerEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ControllerEditActivity_ViewBinding(final ControllerEditActivity target, View source) {
    this.target = target;

    View view;
    target.tvModel = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'tvModel'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvImei = Utils.findRequiredViewAsType(source, R.id.tv_imei, "field 'tvImei'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    // The confirm view is stored only so unbind can detach its listener later.
    // DebouncingOnClickListener filters rapid repeat taps, so one tap starts one update request.
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onViewClicked'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ControllerEditActivity target = this.target;
    // A second unbind throws; target is cleared right after this check, which is what makes a
    // repeat call detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvModel = null;
    target.tvNum = null;
    target.tvImei = null;
    target.tvId = null;
    target.etName = null;

    // Removing the listener drops the click listener's hold on the activity.
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
