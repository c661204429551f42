/*
 * Looks up the activity's views by id, stores them in its fields and attaches the click handlers
 * for the manage, cancel and delete buttons. unbind reverses this: it nulls the fields and
 * detaches the listeners. Debouncing listeners collapse rapid repeat taps into a single call.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The instance keeps the target and the three clickable views so that unbind can detach exactly
 * the listeners it attached.
 */
public class OfflineKeyDetailActivity_ViewBinding implements Unbinder {
  private OfflineKeyDetailActivity target;

  private View tvButtonView;

  private View tvCancelView;

  private View tvDeleteView;

  @UiThread
  public OfflineKeyDetailActivity_ViewBinding(OfflineKeyDetailActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfflineKeyDetailActivity_ViewBinding(final OfflineKeyDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has a
    // different type, so a layout change that drops a bound view fails here.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // tv_button is both stored in a field and wired to onTvButtonClicked, so the view is first
    // fetched untyped and then cast.
    view = Utils.findRequiredView(source, R.id.tv_button, "field 'tv_button' and method 'onTvButtonClicked'");
    target.tv_button = Utils.castView(view, R.id.tv_button, "field 'tv_button'", TextView.class);
    tvButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvButtonClicked();
      }
    });
    target.tv_key = Utils.findRequiredViewAsType(source, R.id.tv_key, "field 'tv_key'", TextView.class);
    target.tv_key_id = Utils.findRequiredViewAsType(source, R.id.tv_key_id, "field 'tv_key_id'", TextView.class);
    target.cl_operation = Utils.findRequiredViewAsType(source, R.id.cl_operation, "field 'cl_operation'", ConstraintLayout.class);
    target.layoutState = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'layoutState'", StateLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // tv_cancel and tv_delete are only wired to their handlers and are not stored in activity
    // fields.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onTvCancelClicked'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onTvDeleteClicked'");
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvDeleteClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineKeyDetailActivity target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.tvName = null;
    target.tvStatus = null;
    target.tvNum = null;
    target.tvTime = null;
    target.tv_button = null;
    target.tv_key = null;
    target.tv_key_id = null;
    target.cl_operation = null;
    target.layoutState = null;
    target.refreshLayout = null;

    // Removing the listeners keeps the views from referring back to the activity after unbinding.
    tvButtonView.setOnClickListener(null);
    tvButtonView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
  }
}
