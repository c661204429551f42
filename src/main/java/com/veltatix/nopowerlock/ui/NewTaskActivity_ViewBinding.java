/*
 * Connects NewTaskActivity's annotated fields and click handlers to its views. The constructor
 * finds each view by id under a source view (the window's decor view by default), casts it to the
 * field's type and stores it in the activity. It also attaches debouncing click listeners that
 * call onTvAreaClicked and onTvSearchClicked. unbind reverses all of this, and calling it a second
 * time throws IllegalStateException.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NewTaskActivity_ViewBinding implements Unbinder {
  private NewTaskActivity target;

  private View tvAreaClickView;

  private View tvSearchClickView;

  public NewTaskActivity_ViewBinding(NewTaskActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewTaskActivity_ViewBinding(final NewTaskActivity target, View source) {
    this.target = target;

    // A required lookup throws, naming the field, when the id is missing or the view has another
    // type.
    target.layoutState = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'layoutState'", StateLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_area, "field 'tvArea' and method 'onTvAreaClicked'");
    target.tvArea = Utils.castView(view, R.id.tv_area, "field 'tvArea'", TextView.class);
    // The clicked view is kept so unbind can detach its listener.
    tvAreaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvAreaClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onTvSearchClicked'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    tvSearchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSearchClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NewTaskActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind fails at the null check above.
    this.target = null;

    target.layoutState = null;
    target.refreshLayout = null;
    target.tvArea = null;
    target.tvSearch = null;

    tvAreaClickView.setOnClickListener(null);
    tvAreaClickView = null;
    tvSearchClickView.setOnClickListener(null);
    tvSearchClickView = null;
  }
}
