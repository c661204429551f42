/*
 * Binds LockDeviceActivity's annotated fields to views from its layout and routes clicks on the
 * type label, model label and search bar to the activity's handlers. The constructor looks up each
 * required view by id, casts it to the field's type and stores it on the target. For the three
 * clickable views it keeps its own reference, so unbind can detach their listeners as it nulls the
 * target's fields.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class LockDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which makes a second unbind call fail.
   */
  private LockDeviceActivity target;

  private View lockTypeView;
  private View lockModelView;
  private View llSearchView;

  public LockDeviceActivity_ViewBinding(LockDeviceActivity target) {
    // Uses the activity window's decor view as the root in which the ids are looked up.
    this(target, target.getWindow().getDecorView());
  }

  public LockDeviceActivity_ViewBinding(final LockDeviceActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_lock_type, "field 'tvLockType' and method 'onTvLockTypeClicked'");
    target.tvLockType = Utils.castView(view, R.id.tv_lock_type, "field 'tvLockType'", TextView.class);
    lockTypeView = view;
    // DebouncingOnClickListener filters out repeated rapid clicks before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvLockTypeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_lock_model, "field 'tvLockModel' and method 'onTvLockModelClicked'");
    target.tvLockModel = Utils.castView(view, R.id.tv_lock_model, "field 'tvLockModel'", TextView.class);
    lockModelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvLockModelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onLlSearchClicked'");
    target.llSearch = Utils.castView(view, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    llSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlSearchClicked();
      }
    });
    // Views with no click handler are looked up and cast in a single step and are not kept in this
    // class.
    target.layoutState = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'layoutState'", StateLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    LockDeviceActivity target = this.target;
    // Unbinding twice is rejected, since the view references below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLockType = null;
    target.tvLockModel = null;
    target.llSearch = null;
    target.layoutState = null;
    target.refreshLayout = null;

    // Listeners are removed from the views so they no longer call into the activity.
    lockTypeView.setOnClickListener(null);
    lockTypeView = null;
    lockModelView.setOnClickListener(null);
    lockModelView = null;
    llSearchView.setOnClickListener(null);
    llSearchView = null;
  }
}
