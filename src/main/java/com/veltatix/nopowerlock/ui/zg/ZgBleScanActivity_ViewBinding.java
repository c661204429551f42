/*
 * The constructor finds the views under a root view and writes them into the activity's fields,
 * using tv_search both as a field and as a debounced click target. unbind reverses this by
 * clearing the fields and the listener, and it refuses to run twice.
 */
package com.veltatix.nopowerlock.ui.zg;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the state layout, refresh layout and search button of ZgBleScanActivity, and routes clicks
 * on tv_search to onTvSearchClicked.
 */
public class ZgBleScanActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  private ZgBleScanActivity target;

  /**
   * The same view as target.tv_search, kept separately so that unbind can still detach its
   * listener after the activity field is nulled.
   */
  private View tvSearchView;

  public ZgBleScanActivity_ViewBinding(ZgBleScanActivity target) {
    // Roots the search at the decor view, so the content view must exist first.
    this(target, target.getWindow().getDecorView());
  }

  public ZgBleScanActivity_ViewBinding(final ZgBleScanActivity target, View source) {
    this.target = target;

    View view;
    target.layoutState = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'layoutState'", StateLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // Found once untyped, then checked as a TextView for the field and reused for the listener, so
    // one lookup serves both.
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tv_search' and method 'onTvSearchClicked'");
    target.tv_search = Utils.castView(view, R.id.tv_search, "field 'tv_search'", TextView.class);
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSearchClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ZgBleScanActivity target = this.target;
    // Throws when unbind runs a second time, since target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutState = null;
    target.refreshLayout = null;
    target.tv_search = null;

    // This reference is held here, not on the activity, so it still reaches the view after the
    // fields above are cleared.
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
  }
}
