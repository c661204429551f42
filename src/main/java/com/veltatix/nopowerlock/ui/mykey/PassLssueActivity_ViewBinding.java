/*
 * Connects the two issue-option text views in the PassLssueActivity layout to its click handlers,
 * and later detaches them. The one-argument constructor searches the activity window's decor view.
 * Each lookup throws if its id is missing from the layout. unbind must follow a binding and may
 * run only once.
 */
package com.veltatix.nopowerlock.ui.mykey;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class PassLssueActivity_ViewBinding implements Unbinder {
  private PassLssueActivity target;

  /**
   * The view is kept after binding so that unbind can remove its listener.
   */
  private View tvKeyLssueView;

  private View tvPhoneLssueView;

  public PassLssueActivity_ViewBinding(PassLssueActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PassLssueActivity_ViewBinding(final PassLssueActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_key_lssue, "method 'onTvKeyLssueClicked'");
    tvKeyLssueView = view;
    // ButterKnife's debouncing listener drops a second tap that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvKeyLssueClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_phone_lssue, "method 'onTvPhoneLssueClicked'");
    tvPhoneLssueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvPhoneLssueClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared first, so a second unbind throws instead of calling into views that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvKeyLssueView.setOnClickListener(null);
    tvKeyLssueView = null;
    tvPhoneLssueView.setOnClickListener(null);
    tvPhoneLssueView = null;
  }
}
