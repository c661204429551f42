/*
 * Connects ResetPhoneActivity to its layout. The phone label, the code and new-number inputs, and
 * the code and confirm buttons are looked up by id into the activity's fields. The two buttons
 * call onTvCodeClicked and onTvSureClicked. unbind undoes this once and throws if called again.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class ResetPhoneActivity_ViewBinding implements Unbinder {
  private ResetPhoneActivity target;

  private View tvCodeView;

  private View tvSureView;

  /**
   * Takes the window's decor view as root, which requires the activity's content view to be set
   * already.
   */
  public ResetPhoneActivity_ViewBinding(ResetPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResetPhoneActivity_ViewBinding(final ResetPhoneActivity target, View source) {
    this.target = target;

    View view;
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    // Each lookup throws if the id is missing or the view has the wrong type, so the layout and
    // the fields must stay in step.
    view = Utils.findRequiredView(source, R.id.tv_code, "field 'tvCode' and method 'onTvCodeClicked'");
    target.tvCode = Utils.castView(view, R.id.tv_code, "field 'tvCode'", TextView.class);
    tvCodeView = view;
    // The debouncing listener ignores further clicks until it re-enables itself after the current
    // one, so a quick double tap does not send two code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCodeClicked();
      }
    });
    target.etNewPhone = Utils.findRequiredViewAsType(source, R.id.et_new_phone, "field 'etNewPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onTvSureClicked'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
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
    ResetPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhone = null;
    target.etCode = null;
    target.tvCode = null;
    target.etNewPhone = null;
    target.tvSure = null;

    // Listeners are detached so the views no longer hold objects that reference the activity.
    tvCodeView.setOnClickListener(null);
    tvCodeView = null;
    tvSureView.setOnClickListener(null);
    tvSureView = null;
  }
}
