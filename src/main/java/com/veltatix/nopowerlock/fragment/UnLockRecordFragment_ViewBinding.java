/*
 * Connects an UnLockRecordFragment to its layout. The constructor looks up each required child
 * view inside the source view, stores it in the fragment's fields and attaches a debounced click
 * listener to four of them, each calling a fragment handler. Those four clickable views are also
 * kept in this object's own fields so that unbind can later detach their listeners. unbind runs
 * once, after the constructor; it clears the fragment's view fields and the listeners so the views
 * can be released.
 */
package com.veltatix.nopowerlock.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class UnLockRecordFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null value marks the bindings as already cleared.
   */
  private UnLockRecordFragment target;

  private View view7f080156;

  private View view7f080207;

  private View view7f0801ca;

  private View view7f080170;

  public UnLockRecordFragment_ViewBinding(final UnLockRecordFragment target, View source) {
    this.target = target;

    View view;
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.layoutState = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'layoutState'", StateLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // findRequiredView fails if the id is missing from source; the description string names the
    // field and handler for that error.
    view = Utils.findRequiredView(source, R.id.tv_time, "field 'tvTime' and method 'onTvTimeClicked'");
    target.tvTime = Utils.castView(view, R.id.tv_time, "field 'tvTime'", TextView.class);
    view7f080156 = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one has
    // finished, so a fast double tap runs onTvTimeClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTimeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select, "field 'tvSelect' and method 'onTvSelectClicked'");
    target.tvSelect = Utils.castView(view, R.id.tv_select, "field 'tvSelect'", TextView.class);
    view7f080207 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSelectClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onLlSearchClicked'");
    target.llSearch = Utils.castView(view, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    view7f0801ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlSearchClicked();
      }
    });
    // This listener calls onViewClicked, a handler name that does not follow the field's name.
    view = Utils.findRequiredView(source, R.id.iv_message, "field 'ivMessage' and method 'onViewClicked'");
    target.ivMessage = Utils.castView(view, R.id.iv_message, "field 'ivMessage'", ImageView.class);
    view7f080170 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UnLockRecordFragment target = this.target;
    // A second call to unbind throws here rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.layoutState = null;
    target.refreshLayout = null;
    target.tvTime = null;
    target.tvSelect = null;
    target.llSearch = null;
    target.ivMessage = null;

    // Removing each listener drops the anonymous class and its captured reference to the fragment.
    view7f080156.setOnClickListener(null);
    view7f080156 = null;
    view7f080207.setOnClickListener(null);
    view7f080207 = null;
    view7f0801ca.setOnClickListener(null);
    view7f0801ca = null;
    view7f080170.setOnClickListener(null);
    view7f080170 = null;
  }
}
