/*
 * Binds InstallDeviceActivity's three text views and its sure_install layout by id, and makes a
 * debounced click on that layout call onViewClicked. The layout view is stored both in the
 * activity's sureInstall field and in sureInstallClick here. This lets unbind detach the listener
 * after clearing the activity's fields. A second unbind throws IllegalStateException.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class InstallDeviceActivity_ViewBinding implements Unbinder {
  private InstallDeviceActivity target;

  private View sureInstallClick;

  public InstallDeviceActivity_ViewBinding(InstallDeviceActivity target) {
    // The decor view is the search root, so ids resolve anywhere in the activity window.
    this(target, target.getWindow().getDecorView());
  }

  public InstallDeviceActivity_ViewBinding(final InstallDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    // One lookup serves both the field and the click binding. It fails at bind time if the id is
    // absent or the view is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.sure_install, "field 'sureInstall' and method 'onViewClicked'");
    target.sureInstall = Utils.castView(view, R.id.sure_install, "field 'sureInstall'", LinearLayout.class);
    sureInstallClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    InstallDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvId = null;
    target.tvAddress = null;
    target.sureInstall = null;

    sureInstallClick.setOnClickListener(null);
    sureInstallClick = null;
  }
}
