/*
 * Connects AuthorSpaceAddActivity to its layout. It finds the five views the activity keeps as
 * fields and routes taps on the area label, search, next-step area and select-all button to the
 * matching methods. The private view fields hold only what unbind must later clear.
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

public class AuthorSpaceAddActivity_ViewBinding implements Unbinder {
  private AuthorSpaceAddActivity target;

  private View view2131296952;

  private View view2131297099;

  private View view2131296428;

  private View view2131296964;

  /**
   * Without a root view, the activity's decor view is searched, which covers its whole window.
   */
  public AuthorSpaceAddActivity_ViewBinding(AuthorSpaceAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AuthorSpaceAddActivity_ViewBinding(final AuthorSpaceAddActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent, so a layout missing one of these views
    // fails here at once rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.tv_area, "field 'tvArea' and method 'onTvAreaClicked'");
    target.tvArea = Utils.castView(view, R.id.tv_area, "field 'tvArea'", TextView.class);
    view2131296952 = view;
    // The debouncing listener drops repeated taps that arrive in quick succession before calling
    // the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvAreaClicked();
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvOffice = Utils.findRequiredViewAsType(source, R.id.tv_office, "field 'tvOffice'", TextView.class);
    target.layoutState = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'layoutState'", StateLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // Search, next step and select-all are bound only as click targets, so the activity gets no
    // field for them.
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onTvSearchClicked'");
    view2131297099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSearchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_operation, "method 'onClOperationClicked'");
    view2131296428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClOperationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_button, "method 'onTvButtonClicked'");
    view2131296964 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AuthorSpaceAddActivity target = this.target;
    // A second unbind throws, because the first call clears target before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvArea = null;
    target.tvName = null;
    target.tvOffice = null;
    target.layoutState = null;
    target.refreshLayout = null;

    // Removing each listener ends its link to the activity through target.
    view2131296952.setOnClickListener(null);
    view2131296952 = null;
    view2131297099.setOnClickListener(null);
    view2131297099 = null;
    view2131296428.setOnClickListener(null);
    view2131296428 = null;
    view2131296964.setOnClickListener(null);
    view2131296964 = null;
  }
}
