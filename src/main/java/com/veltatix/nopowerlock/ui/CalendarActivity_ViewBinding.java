/*
 * Connects CalendarActivity's fields and click handlers to views in a given hierarchy, and later
 * detaches them. The constructor looks up each required view by id and stores it in the activity.
 * Clickable views get debouncing listeners that forward to the activity's handler methods. Those
 * views are also kept here, so unbind can still remove their listeners after the activity's fields
 * are nulled. unbind may run only once per binding.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.view.MyCalendar;

public class CalendarActivity_ViewBinding implements Unbinder {
  private CalendarActivity target;

  private View tvSingleView;

  private View tvReselectView;

  private View tvSeeView;

  /**
   * Uses the window's decor view as the source, so the layout must already be set on the window
   * before this runs.
   */
  public CalendarActivity_ViewBinding(CalendarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CalendarActivity_ViewBinding(final CalendarActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and the quoted description goes into that
    // error message.
    target.myCalendar = Utils.findRequiredViewAsType(source, R.id.myCalendar, "field 'myCalendar'", MyCalendar.class);
    view = Utils.findRequiredView(source, R.id.tv_single, "field 'tvSingle' and method 'onViewClicked'");
    target.tvSingle = Utils.castView(view, R.id.tv_single, "field 'tvSingle'", TextView.class);
    tvSingleView = view;
    // Butter Knife's DebouncingOnClickListener suppresses rapid repeat clicks before calling
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reselect, "field 'tvReselect' and method 'onTvReselectClicked'");
    target.tvReselect = Utils.castView(view, R.id.tv_reselect, "field 'tvReselect'", TextView.class);
    tvReselectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvReselectClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_see, "field 'tvSee' and method 'onTvSeeClicked'");
    target.tvSee = Utils.castView(view, R.id.tv_see, "field 'tvSee'", TextView.class);
    tvSeeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSeeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CalendarActivity target = this.target;
    // target is nulled below, so a second unbind call fails here instead of touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myCalendar = null;
    target.tvSingle = null;
    target.tvReselect = null;
    target.tvSee = null;

    // Listeners are removed through the references held here, because the activity's fields were
    // already nulled above.
    tvSingleView.setOnClickListener(null);
    tvSingleView = null;
    tvReselectView.setOnClickListener(null);
    tvReselectView = null;
    tvSeeView.setOnClickListener(null);
    tvSeeView = null;
  }
}
