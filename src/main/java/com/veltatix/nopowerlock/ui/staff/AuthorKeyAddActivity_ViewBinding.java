/*
 * Connects an AuthorKeyAddActivity's annotated fields and click handlers to views found under a
 * root view, and undoes that in unbind. Construction looks up each view by id, stores tvArea,
 * layoutState and refreshLayout on the activity, and sets debounced click listeners that call
 * onTvAreaClicked, onTvSearchClicked and onClOperationClicked.
 */
package com.veltatix.nopowerlock.ui.staff;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AuthorKeyAddActivity_ViewBinding implements Unbinder {
  private AuthorKeyAddActivity target;

  private View view7f0902b8;

  private View view7f09034b;

  private View view7f0900ac;

  /**
   * Uses the window's decor view as the root, so the activity's content view must be set before
   * this runs.
   */
  public AuthorKeyAddActivity_ViewBinding(AuthorKeyAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AuthorKeyAddActivity_ViewBinding(final AuthorKeyAddActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the given description if the view is missing, so a layout without one
    // of these ids stops binding.
    view = Utils.findRequiredView(source, R.id.tv_area, "field 'tvArea' and method 'onTvAreaClicked'");
    target.tvArea = Utils.castView(view, R.id.tv_area, "field 'tvArea'", TextView.class);
    // The clickable views are kept so that unbind can remove their listeners.
    view7f0902b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvAreaClicked();
      }
    });
    target.layoutState = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'layoutState'", StateLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onTvSearchClicked'");
    view7f09034b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSearchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_operation, "method 'onClOperationClicked'");
    view7f0900ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClOperationClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AuthorKeyAddActivity target = this.target;
    // A second unbind call throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvArea = null;
    target.layoutState = null;
    target.refreshLayout = null;

    view7f0902b8.setOnClickListener(null);
    view7f0902b8 = null;
    view7f09034b.setOnClickListener(null);
    view7f09034b = null;
    view7f0900ac.setOnClickListener(null);
    view7f0900ac = null;
  }
}
