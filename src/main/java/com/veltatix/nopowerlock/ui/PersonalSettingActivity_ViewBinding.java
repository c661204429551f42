/*
 * Binds PersonalSettingActivity's five view fields and sends clicks on four of them to the
 * matching click methods; tvUserName gets no listener. Each clickable view is found with
 * findRequiredView, cast to its field's type, kept in a view field, and given a
 * DebouncingOnClickListener. That listener ignores further clicks until it re-enables itself on
 * the main thread, so a quick double tap runs the handler once. Lookups throw if an id is missing
 * or the view has the wrong type. unbind nulls the activity fields, removes the four listeners and
 * nulls the kept views, and a second call throws IllegalStateException.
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

public class PersonalSettingActivity_ViewBinding implements Unbinder {
  private PersonalSettingActivity target;

  /**
   * Clickable views are kept here so unbind can still remove their listeners after the activity
   * fields are set to null.
   */
  private View viewCircleView;

  private View viewLlEdit;

  private View viewLlPass;

  private View viewTvOutLogin;

  public PersonalSettingActivity_ViewBinding(PersonalSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonalSettingActivity_ViewBinding(final PersonalSettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.circle_view, "field 'circleView' and method 'onViewClicked'");
    target.circleView = Utils.castView(view, R.id.circle_view, "field 'circleView'", ImageView.class);
    viewCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The activity is captured as a final parameter, so the listener calls it directly rather
        // than through the target field that unbind clears.
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit, "field 'llEdit' and method 'onLlEditClicked'");
    target.llEdit = Utils.castView(view, R.id.ll_edit, "field 'llEdit'", SettingItemView.class);
    viewLlEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlEditClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pass, "field 'llPass' and method 'onLlPassClicked'");
    target.llPass = Utils.castView(view, R.id.ll_pass, "field 'llPass'", SettingItemView.class);
    viewLlPass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlPassClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_out_login, "field 'tvOutLogin' and method 'onTvOutLoginClicked'");
    target.tvOutLogin = Utils.castView(view, R.id.tv_out_login, "field 'tvOutLogin'", TextView.class);
    viewTvOutLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvOutLoginClicked();
      }
    });
    // Bound without a listener because the layout needs no click handling for it; a missing
    // tv_userName id still throws.
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_userName, "field 'tvUserName'", TextView.class);
  }

  @Override
  public void unbind() {
    PersonalSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circleView = null;
    target.llEdit = null;
    target.llPass = null;
    target.tvOutLogin = null;
    target.tvUserName = null;

    // Listeners are removed through the kept views, because the matching activity fields were set
    // to null above.
    viewCircleView.setOnClickListener(null);
    viewCircleView = null;
    viewLlEdit.setOnClickListener(null);
    viewLlEdit = null;
    viewLlPass.setOnClickListener(null);
    viewLlPass = null;
    viewTvOutLogin.setOnClickListener(null);
    viewTvOutLogin = null;
  }
}
