/*
 * Connects OpenLockRecordActivity's three view fields to the views with the matching ids. The
 * one-argument constructor searches the window's decor view, and findRequiredViewAsType throws if
 * an id is missing or the view has the wrong type. unbind nulls the fields and may succeed once:
 * target is cleared first, so a second call throws IllegalStateException.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class OpenLockRecordActivity_ViewBinding implements Unbinder {
  private OpenLockRecordActivity target;

  public OpenLockRecordActivity_ViewBinding(OpenLockRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OpenLockRecordActivity_ViewBinding(OpenLockRecordActivity target, View source) {
    this.target = target;

    target.layoutState = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'layoutState'", StateLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.list_view = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'list_view'", ListView.class);
  }

  @Override
  public void unbind() {
    OpenLockRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutState = null;
    target.refreshLayout = null;
    target.list_view = null;
  }
}
