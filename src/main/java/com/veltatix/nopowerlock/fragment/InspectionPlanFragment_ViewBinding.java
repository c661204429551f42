/*
 * Binds the fragment's state layout, refresh layout and date label from the inflated view, and
 * connects both arrow images to the fragment's month-step handlers through debouncing click
 * listeners. The constructor does all of the binding at once; unbind reverses it by clearing those
 * fields and detaching the listeners.
 */
package com.veltatix.nopowerlock.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class InspectionPlanFragment_ViewBinding implements Unbinder {
  private InspectionPlanFragment target;

  /**
   * The arrow views are kept so that unbind can remove their click listeners, one field for each
   * clickable view.
   */
  private View view7f090161;

  private View view7f09016a;

  public InspectionPlanFragment_ViewBinding(final InspectionPlanFragment target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if an id is missing or the view has the wrong type, and the
    // error names the field or method involved.
    target.layoutState = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'layoutState'", StateLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onIvLeftClicked'");
    view7f090161 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvLeftClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right, "method 'onIvRightClicked'");
    view7f09016a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvRightClicked();
      }
    });
  }

  @Override
  public void unbind() {
    InspectionPlanFragment target = this.target;
    // A second unbind call fails at once because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutState = null;
    target.refreshLayout = null;
    target.tv_date = null;

    // Detaching the listeners stops the arrow views from holding on to the fragment after unbind.
    view7f090161.setOnClickListener(null);
    view7f090161 = null;
    view7f09016a.setOnClickListener(null);
    view7f09016a = null;
  }
}
