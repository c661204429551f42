/*
 * Attaches debounced click listeners to the three buttons of the space-created screen, forwarding
 * them to onTvAddLockClicked, onTvAddControllerClicked and onTvFinishClicked. No view is stored on
 * the activity. The clicked views are kept here only so that unbind can take their listeners off
 * again, and unbind throws if it is called a second time.
 */
package com.veltatix.nopowerlock.ui.space;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class NewAddSpaceSuccessActivity_ViewBinding implements Unbinder {
  private NewAddSpaceSuccessActivity target;

  private View tvAddLockView;

  private View tvAddControllerView;

  private View tvFinishView;

  /**
   * Searches from the window's decor view, so the layout must be set before this runs.
   */
  public NewAddSpaceSuccessActivity_ViewBinding(NewAddSpaceSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewAddSpaceSuccessActivity_ViewBinding(final NewAddSpaceSuccessActivity target, View source) {
    this.target = target;

    View view;
    // Throws if tv_add_lock is absent from the root; the quoted text only labels that error.
    view = Utils.findRequiredView(source, R.id.tv_add_lock, "method 'onTvAddLockClicked'");
    tvAddLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvAddLockClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_controller, "method 'onTvAddControllerClicked'");
    tvAddControllerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvAddControllerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_finish, "method 'onTvFinishClicked'");
    tvFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvFinishClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // target doubles as the bound flag: null means unbind has already run.
    NewAddSpaceSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners drops the references they hold to the activity.
    tvAddLockView.setOnClickListener(null);
    tvAddLockView = null;
    tvAddControllerView.setOnClickListener(null);
    tvAddControllerView = null;
    tvFinishView.setOnClickListener(null);
    tvFinishView = null;
  }
}
