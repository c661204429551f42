/*
 * Connects PassDetailsActivity's name and badge labels, its remark and password fields and its
 * save button to its layout, and undoes this in unbind(). Lookups search the given root, or the
 * window's decor view for the one-argument constructor, and throw IllegalStateException when a
 * view is missing or of another type.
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
 * Binds the password grant's fields and the save button.
 */
public class PassDetailsActivity_ViewBinding implements Unbinder {
  private PassDetailsActivity target;

  private View tvSureView;

  public PassDetailsActivity_ViewBinding(PassDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PassDetailsActivity_ViewBinding(final PassDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPower = Utils.findRequiredViewAsType(source, R.id.tv_power, "field 'tvPower'", TextView.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    target.etPass = Utils.findRequiredViewAsType(source, R.id.et_pass, "field 'etPass'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onTvSureClicked'");
    tvSureView = view;
    // Debounced, so a second tap that arrives before the first has been handled is dropped, which
    // helps keep a double tap from sending two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSureClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PassDetailsActivity target = this.target;
    // A repeated unbind() throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvPower = null;
    target.etRemark = null;
    target.etPass = null;

    tvSureView.setOnClickListener(null);
    tvSureView = null;
  }
}
