/*
 * Binds the five text fields of the authorisation details screen and routes debounced clicks on
 * tv_delay to onTvDelayClicked. The constructor stores each found view into the activity. unbind
 * later nulls those fields and detaches the delay listener, and it throws if it has already run.
 */
package com.veltatix.nopowerlock.ui.staff;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class AuthorSpaceDetailsActivity_ViewBinding implements Unbinder {
  private AuthorSpaceDetailsActivity target;

  private View tvDelayView;

  public AuthorSpaceDetailsActivity_ViewBinding(AuthorSpaceDetailsActivity target) {
    // Ids are searched under the window's decor view, which needs the layout to be set already.
    this(target, target.getWindow().getDecorView());
  }

  public AuthorSpaceDetailsActivity_ViewBinding(final AuthorSpaceDetailsActivity target, View source) {
    this.target = target;

    View view;
    // Throws if tv_name is missing or is not a TextView, naming the field in the message.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvOffice = Utils.findRequiredViewAsType(source, R.id.tv_office, "field 'tvOffice'", TextView.class);
    target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", TextView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEnd'", TextView.class);
    // tv_delay is bound only for its click, so no activity field receives it; the view is kept
    // here for unbind.
    view = Utils.findRequiredView(source, R.id.tv_delay, "method 'onTvDelayClicked'");
    tvDelayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvDelayClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AuthorSpaceDetailsActivity target = this.target;
    // target is nulled first, so any later unbind throws at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvOffice = null;
    target.tvReason = null;
    target.tvStart = null;
    target.tvEnd = null;

    // Clearing the listener removes its reference to the activity.
    tvDelayView.setOnClickListener(null);
    tvDelayView = null;
  }
}
