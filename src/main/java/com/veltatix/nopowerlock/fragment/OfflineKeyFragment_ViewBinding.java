/*
 * Looks up OfflineKeyFragment's state layout and refresh layout by id into its fields, and clears
 * them again in unbind.
 */
package com.veltatix.nopowerlock.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class OfflineKeyFragment_ViewBinding implements Unbinder {
  private OfflineKeyFragment target;

  public OfflineKeyFragment_ViewBinding(OfflineKeyFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or holds a view of another type, so a bad layout
    // fails here rather than leaving these fields null.
    target.layoutState = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'layoutState'", StateLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    OfflineKeyFragment target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutState = null;
    target.refreshLayout = null;
  }
}
