/*
 * Binds InspectionPlanActivity's tab layout and pager by id, and routes clicks on iv_button to
 * onViewClicked through a debounced listener. The button has no field in the activity, so this
 * object keeps the view in ivButtonClick only to remove the listener on unbind. unbind may be
 * called only once.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.veltatix.nopowerlock.R;

public class InspectionPlanActivity_ViewBinding implements Unbinder {
  private InspectionPlanActivity target;

  private View ivButtonClick;

  public InspectionPlanActivity_ViewBinding(InspectionPlanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InspectionPlanActivity_ViewBinding(final InspectionPlanActivity target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager2.class);
    // Only the click method is bound here, but the lookup still fails at bind time if iv_button is
    // absent.
    view = Utils.findRequiredView(source, R.id.iv_button, "method 'onViewClicked'");
    ivButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    InspectionPlanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;

    // Detaching the listener drops its captured reference to the activity.
    ivButtonClick.setOnClickListener(null);
    ivButtonClick = null;
  }
}
