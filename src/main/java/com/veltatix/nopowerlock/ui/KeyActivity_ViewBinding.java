/*
 * Connects KeyActivity's views to its fields and routes taps on ll_box to onViewClicked, then
 * undoes all of it in unbind. The constructor looks up each view under a root view and fails at
 * once if a required one is missing. unbind clears the target reference first, so calling it a
 * second time throws instead of running on a stale activity.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.veltatix.nopowerlock.view.BaseTitleBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class KeyActivity_ViewBinding implements Unbinder {
  private KeyActivity target;

  private View llBoxView;

  public KeyActivity_ViewBinding(KeyActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public KeyActivity_ViewBinding(final KeyActivity target, View source) {
    this.target = target;

    target.baseBar = Utils.findRequiredViewAsType(source, R.id.base_bar, "field 'baseBar'", BaseTitleBarView.class);
    target.layoutState = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'layoutState'", StateLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_box, "method 'onViewClicked'");
    llBoxView = view;
    // The anonymous listener captures target, so it keeps the activity reachable until unbind
    // removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    KeyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseBar = null;
    target.layoutState = null;
    target.refreshLayout = null;

    llBoxView.setOnClickListener(null);
    llBoxView = null;
  }
}
