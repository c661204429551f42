/*
 * Connects DeviceIdActivity's input field and confirm button to views in a given hierarchy, and
 * detaches them again in unbind. The confirm button gets a debouncing click listener that calls
 * onViewClicked. The button view is also kept here, so unbind can remove that listener after the
 * activity's fields are cleared. A second unbind on the same binding throws.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class DeviceIdActivity_ViewBinding implements Unbinder {
  private DeviceIdActivity target;

  private View tvSureView;

  /**
   * Takes views from the window's decor view, so the activity's layout must already be set.
   */
  public DeviceIdActivity_ViewBinding(DeviceIdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceIdActivity_ViewBinding(final DeviceIdActivity target, View source) {
    this.target = target;

    View view;
    target.etDeviceId = Utils.findRequiredViewAsType(source, R.id.et_device_id, "field 'etDeviceId'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onViewClicked'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    tvSureView = view;
    // Rapid repeat taps are suppressed, so a quick double tap triggers onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceIdActivity target = this.target;
    // Guards against unbinding twice, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etDeviceId = null;
    target.tvSure = null;

    tvSureView.setOnClickListener(null);
    tvSureView = null;
  }
}
