/*
 * Binds the two WiFi input fields of SetWifiActivity and forwards taps on tv_sure to its onClick.
 * unbind() clears the fields and the listener once and throws if it is called again.
 */
package com.veltatix.nopowerlock.ui.zg;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class SetWifiActivity_ViewBinding implements Unbinder {
  private SetWifiActivity target;

  private View clickTvSure;

  public SetWifiActivity_ViewBinding(SetWifiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetWifiActivity_ViewBinding(final SetWifiActivity target, View source) {
    this.target = target;

    target.et_wifi_name = Utils.findRequiredViewAsType(source, R.id.et_wifi_name, "field 'et_wifi_name'", EditText.class);
    target.et_wifi_pwd = Utils.findRequiredViewAsType(source, R.id.et_wifi_pwd, "field 'et_wifi_pwd'", EditText.class);
    View view;
    // tv_sure has no field; it is bound only for clicks, and the tapped view is passed on to
    // onClick.
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onClick'");
    clickTvSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetWifiActivity target = this.target;
    // The nulled target marks this binding as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_wifi_name = null;
    target.et_wifi_pwd = null;

    clickTvSure.setOnClickListener(null);
    clickTvSure = null;
  }
}
