/*
 * Finds FingerprintDetailsActivity's name, power, code and remark views and assigns them to its
 * fields. It makes tv_sure call onTvSureClicked through a debouncing listener, and unbind clears
 * both the fields and the listener.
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
 * Binds the fingerprint grant's fields and the save button.
 */
public class FingerprintDetailsActivity_ViewBinding implements Unbinder {
  private FingerprintDetailsActivity target;

  private View tvSureView;

  /**
   * Binds against the decor view, so it only works after the layout is set.
   */
  public FingerprintDetailsActivity_ViewBinding(FingerprintDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FingerprintDetailsActivity_ViewBinding(final FingerprintDetailsActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type throws here, failing at bind time rather than later
    // in initView.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPower = Utils.findRequiredViewAsType(source, R.id.tv_power, "field 'tvPower'", TextView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onTvSureClicked'");
    tvSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSureClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FingerprintDetailsActivity target = this.target;
    // Unbinding twice throws instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvPower = null;
    target.etRemark = null;
    target.tvCode = null;

    // Removing the listener drops the view's reference to the activity held by the anonymous
    // class.
    tvSureView.setOnClickListener(null);
    tvSureView = null;
  }
}
