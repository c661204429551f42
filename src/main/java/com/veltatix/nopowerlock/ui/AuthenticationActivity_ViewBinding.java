/*
 * ButterKnife binder for AuthenticationActivity. The constructor looks up the phone label, the
 * code input and the code button, stores them on the activity, and wires the code and sure buttons
 * to onTvCodeClicked and onTvSureClicked. unbind clears the fields and listeners, and it may be
 * called only once.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

/**
 * Binds the phone, code and button views of AuthenticationActivity and its two click handlers.
 */
public class AuthenticationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a repeated unbind can be detected.
   */
  private AuthenticationActivity target;

  /**
   * The clicked views are kept so unbind can detach their listeners.
   */
  private View tvCodeView;

  private View tvSureView;

  public AuthenticationActivity_ViewBinding(AuthenticationActivity target) {
    // When no root view is given, the decor view is searched, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public AuthenticationActivity_ViewBinding(final AuthenticationActivity target, View source) {
    this.target = target;

    View view;
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    // tv_code serves as both a field and a click target, so it is looked up once and then cast. A
    // missing view throws with this description.
    view = Utils.findRequiredView(source, R.id.tv_code, "field 'tvCode' and method 'onTvCodeClicked'");
    // castView throws if the view found is not a TextView.
    target.tvCode = Utils.castView(view, R.id.tv_code, "field 'tvCode'", TextView.class);
    tvCodeView = view;
    // The debouncing listener lets only one of several rapid taps through to the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCodeClicked();
      }
    });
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
    AuthenticationActivity target = this.target;
    // A second unbind throws instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhone = null;
    target.etCode = null;
    target.tvCode = null;

    // Listeners are removed before the references are dropped, so the buttons no longer call back
    // into the activity.
    tvCodeView.setOnClickListener(null);
    tvCodeView = null;
    tvSureView.setOnClickListener(null);
    tvSureView = null;
  }
}
