/*
 * Connects DownloadOfflineKeyActivity to its layout. The constructor finds each required view
 * under the source view, stores it in the activity's fields, and attaches debouncing listeners
 * that call the four click methods. unbind undoes both steps and may run only once.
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

public class DownloadOfflineKeyActivity_ViewBinding implements Unbinder {
  private DownloadOfflineKeyActivity target;

  /**
   * Each clickable view is kept so that unbind can remove its listener later.
   */
  private View view7f0902b8;

  private View view7f09034b;

  private View view7f0902c4;

  private View view7f0900ac;

  public DownloadOfflineKeyActivity_ViewBinding(DownloadOfflineKeyActivity target) {
    // The window's decor view is used as the search root, so views anywhere in the activity layout
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  public DownloadOfflineKeyActivity_ViewBinding(final DownloadOfflineKeyActivity target,
      View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.layoutState = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'layoutState'", StateLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // tv_area is both a field and a click target. findRequiredView throws with this description
    // when the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.tv_area, "field 'tvArea' and method 'onTvAreaClicked'");
    target.tvArea = Utils.castView(view, R.id.tv_area, "field 'tvArea'", TextView.class);
    view7f0902b8 = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvAreaClicked();
      }
    });
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onTvSearchClicked'");
    view7f09034b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSearchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_button, "method 'onTvButtonClicked'");
    view7f0902c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvButtonClicked();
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
    DownloadOfflineKeyActivity target = this.target;
    // A second call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.layoutState = null;
    target.refreshLayout = null;
    target.tvArea = null;
    target.tv_desc = null;

    // Removing the listeners means the views no longer hold the anonymous classes that reference
    // the activity.
    view7f0902b8.setOnClickListener(null);
    view7f0902b8 = null;
    view7f09034b.setOnClickListener(null);
    view7f09034b = null;
    view7f0902c4.setOnClickListener(null);
    view7f0902c4 = null;
    view7f0900ac.setOnClickListener(null);
    view7f0900ac = null;
  }
}
