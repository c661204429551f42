/*
 * Connects FingerprintManageActivity's annotated fields to views found under a source view, which
 * defaults to the window's decor view. Clicks on tv_add, tv_delete and tv_button are routed to
 * their handler methods through debouncing listeners. Each clickable view is also kept in a field
 * so unbind can detach its listener. unbind clears every bound field on the target and may run
 * only once; a second call throws IllegalStateException.
 */
package com.veltatix.nopowerlock.ui.mykey;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FingerprintManageActivity_ViewBinding implements Unbinder {
  private FingerprintManageActivity target;

  /**
   * Held so unbind can remove the tv_add click listener; the two fields below do the same for
   * tv_delete and tv_button.
   */
  private View view2131296939;

  private View view2131296988;

  private View view2131296964;

  public FingerprintManageActivity_ViewBinding(FingerprintManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FingerprintManageActivity_ViewBinding(final FingerprintManageActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has the wrong type, quoting the
    // field name in the message.
    target.layoutState = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'layoutState'", StateLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onTvAddClicked'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    view2131296939 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvAddClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onTvDeleteClicked'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    view2131296988 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_button, "field 'tv_button' and method 'onTvButtonClicked'");
    target.tv_button = Utils.castView(view, R.id.tv_button, "field 'tv_button'", TextView.class);
    view2131296964 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvButtonClicked();
      }
    });
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
  }

  @Override
  public void unbind() {
    FingerprintManageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the check above.
    this.target = null;

    target.layoutState = null;
    target.refreshLayout = null;
    target.tvAdd = null;
    target.tvDelete = null;
    target.tv_button = null;
    target.tv_status = null;

    // Removing the listeners stops these views from holding the activity through their click
    // callbacks.
    view2131296939.setOnClickListener(null);
    view2131296939 = null;
    view2131296988.setOnClickListener(null);
    view2131296988 = null;
    view2131296964.setOnClickListener(null);
    view2131296964 = null;
  }
}
