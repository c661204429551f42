/*
 * Binds LoginActivity's annotated fields and click methods to its layout. The constructor finds
 * each required view under the source view, casts it into the matching field, and attaches a
 * debouncing click listener that calls the activity's handler. It also keeps each clicked view, so
 * that unbind can detach the listeners later and then clear both the fields and those references.
 * Binding must happen after the layout is inflated, and unbind may run only once.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds null and throws.
   */
  private LoginActivity target;

  /**
   * Kept only so unbind can remove click listeners; views that merely fill fields need no
   * reference here.
   */
  private View tvSwitchLanguageView;
  private View ivPortSetView;
  private View tvCodeView;
  private View loginSubmitView;
  private View tvPrivacyView;
  private View tvAgreementView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches the whole window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing, and the quoted description names the field in
    // the error.
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    View view;
    // One lookup serves both the field and the click method, so the description names both.
    view = Utils.findRequiredView(source, R.id.tv_switch_language, "field 'tvSwitchLanguage' and method 'onTvSwitchLanguageClicked'");
    target.tvSwitchLanguage = Utils.castView(view, R.id.tv_switch_language, "field 'tvSwitchLanguage'", TextView.class);
    tvSwitchLanguageView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first one's frame
    // ends, so one tap cannot fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSwitchLanguageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_port_set, "field 'ivPortSet' and method 'onIvPortSetClicked'");
    target.ivPortSet = Utils.castView(view, R.id.iv_port_set, "field 'ivPortSet'", ImageView.class);
    ivPortSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvPortSetClicked();
      }
    });
    // Views without click methods are fetched and cast in one call and need no saved reference.
    target.llSwitchLanguage = Utils.findRequiredViewAsType(source, R.id.ll_switch_language, "field 'llSwitchLanguage'", RelativeLayout.class);
    target.tvPrincipalName = Utils.findRequiredViewAsType(source, R.id.tv_principal_name, "field 'tvPrincipalName'", TextView.class);
    target.tvOfflineMode = Utils.findRequiredViewAsType(source, R.id.tv_offline_mode, "field 'tvOfflineMode'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_code, "field 'tvCode' and method 'onTvCodeClicked'");
    target.tvCode = Utils.castView(view, R.id.tv_code, "field 'tvCode'", TextView.class);
    tvCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCodeClicked();
      }
    });
    target.llCode = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'llCode'", LinearLayout.class);
    target.etPass = Utils.findRequiredViewAsType(source, R.id.et_pass, "field 'etPass'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_submit, "field 'loginSubmit' and method 'onLoginSubmitClicked'");
    target.loginSubmit = Utils.castView(view, R.id.login_submit, "field 'loginSubmit'", TextView.class);
    loginSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginSubmitClicked();
      }
    });
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    // tv_privacy and tv_agreement have click handlers but no fields, so only the listener
    // reference is kept.
    view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'onTvPrivacyClicked'");
    tvPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvPrivacyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onTvAgreementClicked'");
    tvAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvAgreementClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Guards against a repeated unbind; clearing target first makes later calls fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds the views once bindings are cleared.
    target.statusBar = null;
    target.tvSwitchLanguage = null;
    target.ivPortSet = null;
    target.llSwitchLanguage = null;
    target.tvPrincipalName = null;
    target.tvOfflineMode = null;
    target.etName = null;
    target.etPhone = null;
    target.etCode = null;
    target.tvCode = null;
    target.llCode = null;
    target.etPass = null;
    target.loginSubmit = null;
    target.checkbox = null;

    // Listeners are detached before the references are dropped, so the views stop calling into the
    // activity.
    tvSwitchLanguageView.setOnClickListener(null);
    tvSwitchLanguageView = null;
    ivPortSetView.setOnClickListener(null);
    ivPortSetView = null;
    tvCodeView.setOnClickListener(null);
    tvCodeView = null;
    loginSubmitView.setOnClickListener(null);
    loginSubmitView = null;
    tvPrivacyView.setOnClickListener(null);
    tvPrivacyView = null;
    tvAgreementView.setOnClickListener(null);
    tvAgreementView = null;
  }
}
