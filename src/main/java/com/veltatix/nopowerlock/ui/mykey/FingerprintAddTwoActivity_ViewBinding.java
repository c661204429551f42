/*
 * Finds FingerprintAddTwoActivity's tip, name and remark views and assigns them to its fields. It
 * also attaches debouncing click listeners that call onCl1Clicked and onClSureClicked, and unbind
 * reverses all of it once.
 */
package com.veltatix.nopowerlock.ui.mykey;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

/**
 * Binds the tip, the chosen user and the remark, the user row and the confirm button.
 */
public class FingerprintAddTwoActivity_ViewBinding implements Unbinder {
  private FingerprintAddTwoActivity target;

  private View cl1View;

  private View clSureView;

  /**
   * Searches the activity's decor view, so the layout must already be set when this runs.
   */
  public FingerprintAddTwoActivity_ViewBinding(FingerprintAddTwoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FingerprintAddTwoActivity_ViewBinding(final FingerprintAddTwoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view is not of the given type, so a
    // layout change that drops one of these views fails at bind time.
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", TextView.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cl_1, "method 'onCl1Clicked'");
    cl1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCl1Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_sure, "method 'onClSureClicked'");
    clSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClSureClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FingerprintAddTwoActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTip = null;
    target.etName = null;
    target.etRemark = null;

    // The listeners are cleared so the views stop referencing the activity through these anonymous
    // classes.
    cl1View.setOnClickListener(null);
    cl1View = null;
    clSureView.setOnClickListener(null);
    clSureView = null;
  }
}
