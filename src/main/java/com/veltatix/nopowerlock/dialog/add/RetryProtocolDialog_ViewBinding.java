/*
 * Connects the quit and sure views of a RetryProtocolDialog layout to its onClick method, and
 * later disconnects them. The constructor looks up both views by id and fails if either is absent;
 * unbind clears the listeners and the stored references.
 */
package com.veltatix.nopowerlock.dialog.add;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class RetryProtocolDialog_ViewBinding implements Unbinder {
  private RetryProtocolDialog target;

  private View tvQuitView;

  private View tvSureView;

  public RetryProtocolDialog_ViewBinding(RetryProtocolDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_quit, "method 'onClick'");
    tvQuitView = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier one is still being
    // handled, so a fast double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onClick'");
    tvSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvQuitView.setOnClickListener(null);
    tvQuitView = null;
    tvSureView.setOnClickListener(null);
    tvSureView = null;
  }
}
