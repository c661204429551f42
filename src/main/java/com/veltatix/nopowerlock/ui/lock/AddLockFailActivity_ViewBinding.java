/*
 * Wires AddLockFailActivity's two buttons. The constructor finds tv_lock and tv_controller and
 * gives each a debounced listener calling onTvLockClicked or onTvControllerClicked, and unbind
 * detaches both. No view is stored on the activity; the binding keeps the two views itself only
 * for unbind.
 */
package com.veltatix.nopowerlock.ui.lock;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class AddLockFailActivity_ViewBinding implements Unbinder {
  private AddLockFailActivity target;

  private View tvLockView;

  private View tvControllerView;

  public AddLockFailActivity_ViewBinding(AddLockFailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddLockFailActivity_ViewBinding(final AddLockFailActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks tv_lock, so the layout must contain both ids.
    view = Utils.findRequiredView(source, R.id.tv_lock, "method 'onTvLockClicked'");
    tvLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvLockClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_controller, "method 'onTvControllerClicked'");
    tvControllerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvControllerClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AddLockFailActivity target = this.target;
    // A second unbind fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    tvLockView.setOnClickListener(null);
    tvLockView = null;
    tvControllerView.setOnClickListener(null);
    tvControllerView = null;
  }
}
