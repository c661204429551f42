/*
 * Wires a FirmwareUpdateActivity to its layout: the constructor looks up two field views and the
 * update button under the given root and writes them into the activity, and unbind() clears those
 * fields and the button's listener. The one-argument constructor searches the window's decor view,
 * so the content view must already be set, or the required lookups throw IllegalStateException.
 */
package com.veltatix.nopowerlock.ui.mykey;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.stateswitch.StateLayout;

/**
 * Binds the current version, the version list's state layout and the update button.
 */
public class FirmwareUpdateActivity_ViewBinding implements Unbinder {
  private FirmwareUpdateActivity target;

  private View tvUpdateView;

  public FirmwareUpdateActivity_ViewBinding(FirmwareUpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FirmwareUpdateActivity_ViewBinding(final FirmwareUpdateActivity target, View source) {
    this.target = target;

    View view;
    target.tvCurrent = Utils.findRequiredViewAsType(source, R.id.tv_current, "field 'tvCurrent'", TextView.class);
    target.layoutState = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'layoutState'", StateLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_update, "method 'onTvUpdateClicked'");
    tvUpdateView = view;
    // Clicks go through a debouncing listener, so a second tap that arrives before the first has
    // been handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvUpdateClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FirmwareUpdateActivity target = this.target;
    // A second unbind() fails here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCurrent = null;
    target.layoutState = null;

    tvUpdateView.setOnClickListener(null);
    tvUpdateView = null;
  }
}
