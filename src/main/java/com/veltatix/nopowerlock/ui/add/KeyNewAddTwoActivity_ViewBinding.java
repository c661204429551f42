/*
 * Connects the activity's annotated fields to views in its layout and attaches debounced click
 * listeners, with tv_up calling onTvUpClicked and tv_search calling onTvSearchClicked. tv_search
 * gets a listener but no field. unbind reverses everything, setting the fields to null and
 * detaching both listeners.
 */
package com.veltatix.nopowerlock.ui.add;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class KeyNewAddTwoActivity_ViewBinding implements Unbinder {
  private KeyNewAddTwoActivity target;

  /**
   * The clickable views are kept here only so that unbind can remove their listeners.
   */
  private View tvUpView;

  private View tvSearchView;

  public KeyNewAddTwoActivity_ViewBinding(KeyNewAddTwoActivity target) {
    // The one-argument form uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  public KeyNewAddTwoActivity_ViewBinding(final KeyNewAddTwoActivity target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if the layout lacks an id, so a missing view fails when the
    // activity starts rather than later.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv_2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_up, "field 'tv_up' and method 'onTvUpClicked'");
    target.tv_up = Utils.castView(view, R.id.tv_up, "field 'tv_up'", TextView.class);
    tvUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvUpClicked();
      }
    });
    target.layoutState = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'layoutState'", StateLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onTvSearchClicked'");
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
    KeyNewAddTwoActivity target = this.target;
    // Clearing target makes a second unbind throw instead of touching views that are already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_2 = null;
    target.tv_up = null;
    target.layoutState = null;
    target.refreshLayout = null;

    tvUpView.setOnClickListener(null);
    tvUpView = null;
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
  }
}
