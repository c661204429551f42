/*
 * Binds the next button of the PassLssueTwoActivity layout to its click handler, and detaches it
 * on unbind. The one-argument constructor searches the window's decor view, and the lookup throws
 * if the id is missing.
 */
package com.veltatix.nopowerlock.ui.mykey;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class PassLssueTwoActivity_ViewBinding implements Unbinder {
  private PassLssueTwoActivity target;

  /**
   * The view is kept so that unbind can remove its listener.
   */
  private View clNextView;

  public PassLssueTwoActivity_ViewBinding(PassLssueTwoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PassLssueTwoActivity_ViewBinding(final PassLssueTwoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cl_next, "method 'onViewClicked'");
    clNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // target is nulled first, so a second unbind throws rather than touching the cleared view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    clNextView.setOnClickListener(null);
    clNextView = null;
  }
}
