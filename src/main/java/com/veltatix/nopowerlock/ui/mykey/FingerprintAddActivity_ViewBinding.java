/*
 * Wires FingerprintAddActivity's next button to onViewClicked through a debouncing click listener,
 * and unbind undoes that. The lookup requires the layout to already contain cl_next, so binding
 * has to run after the content view is set.
 */
package com.veltatix.nopowerlock.ui.mykey;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class FingerprintAddActivity_ViewBinding implements Unbinder {
  private FingerprintAddActivity target;

  private View clNextView;

  /**
   * Uses the window's decor view as the lookup root, so the whole activity layout is searched.
   */
  public FingerprintAddActivity_ViewBinding(FingerprintAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FingerprintAddActivity_ViewBinding(final FingerprintAddActivity target, View source) {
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    clNextView.setOnClickListener(null);
    clNextView = null;
  }
}
