/*
 * Binds ControllerListActivity's state layout, refresh layout, add button and name label to its
 * layout, and routes the add button's clicks to onTvButtonClicked. unbind clears those fields and
 * removes the listener.
 */
package com.veltatix.nopowerlock.ui.space;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ControllerListActivity_ViewBinding implements Unbinder {
  private ControllerListActivity target;

  private View tvButtonView;

  /**
   * Searches from the window's decor view, so every bound id must exist in the activity's view
   * tree.
   */
  public ControllerListActivity_ViewBinding(ControllerListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ControllerListActivity_ViewBinding(final ControllerListActivity target, View source) {
    this.target = target;

    View view;
    target.layoutState = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'layoutState'", StateLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // tv_button is both a field and a click target, so the view is found once here and then cast
    // for the field and kept for the listener.
    view = Utils.findRequiredView(source, R.id.tv_button, "field 'tv_button' and method 'onTvButtonClicked'");
    target.tv_button = Utils.castView(view, R.id.tv_button, "field 'tv_button'", TextView.class);
    tvButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvButtonClicked();
      }
    });
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
  }

  @Override
  public void unbind() {
    ControllerListActivity target = this.target;
    // A second unbind throws; target is cleared right after, which is what makes the check work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutState = null;
    target.refreshLayout = null;
    target.tv_button = null;
    target.tv_name = null;

    // Detaching the listener drops its hold on the activity through the captured target.
    tvButtonView.setOnClickListener(null);
    tvButtonView = null;
  }
}
