/*
 * Binds PersonnelManageFragment's views to its fields and connects its message icon and action
 * button to its click handlers, then reverses this in unbind. Each lookup throws if its id is
 * missing from the source tree or holds a view of another type, so a bad layout fails in the
 * constructor rather than leaving a field null. unbind must follow the constructor and may run
 * only once: it nulls the fragment's fields, then removes the two listeners the constructor
 * installed.
 */
package com.veltatix.nopowerlock.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PersonnelManageFragment_ViewBinding implements Unbinder {
  private PersonnelManageFragment target;

  /**
   * These fields are kept only so that unbind can remove the click listeners, since each anonymous
   * listener holds the fragment.
   */
  private View tvButtonView;

  private View ivMessageView;

  public PersonnelManageFragment_ViewBinding(final PersonnelManageFragment target, View source) {
    this.target = target;

    View view;
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.layoutState = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'layoutState'", StateLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_companyName, "field 'tvCompanyName'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    // tv_button and iv_message each serve as both a field and a click target, so a single lookup
    // feeds both castView and setOnClickListener.
    view = Utils.findRequiredView(source, R.id.tv_button, "field 'tv_button' and method 'onTvButtonClicked'");
    target.tv_button = Utils.castView(view, R.id.tv_button, "field 'tv_button'", TextView.class);
    tvButtonView = view;
    // The debouncing listener ignores further taps until the main thread re-enables it, so a quick
    // double tap opens the add-staff route once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_message, "field 'ivMessage' and method 'onViewClicked'");
    target.ivMessage = Utils.castView(view, R.id.iv_message, "field 'ivMessage'", ImageView.class);
    ivMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PersonnelManageFragment target = this.target;
    // target is set to null before anything else, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.layoutState = null;
    target.refreshLayout = null;
    target.tvCompanyName = null;
    target.tvNum = null;
    target.tv_button = null;
    target.ivMessage = null;

    tvButtonView.setOnClickListener(null);
    tvButtonView = null;
    ivMessageView.setOnClickListener(null);
    ivMessageView = null;
  }
}
