package com.veltatix.nopowerlock.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds and clears the two views of UnLockApplyFragment. The constructor uses ButterKnife's
 * findRequiredViewAsType to find layout_state and refresh_layout in the source view as a
 * StateLayout and a SmartRefreshLayout, and writes them into the fragment's package-visible
 * fields. unbind sets both fields and the held target to null, and a second call throws
 * IllegalStateException.
 */
public class UnLockApplyFragment_ViewBinding implements Unbinder {
  private UnLockApplyFragment target;

  public UnLockApplyFragment_ViewBinding(UnLockApplyFragment target, View source) {
    this.target = target;

    target.layoutState = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'layoutState'", StateLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    UnLockApplyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutState = null;
    target.refreshLayout = null;
  }
}
