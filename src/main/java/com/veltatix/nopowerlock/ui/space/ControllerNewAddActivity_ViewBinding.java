/*
 * Binds ControllerNewAddActivity's model label and wires clicks on the model row and on the next
 * button to their handler methods. unbind clears the label field and detaches both listeners.
 */
package com.veltatix.nopowerlock.ui.space;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class ControllerNewAddActivity_ViewBinding implements Unbinder {
  private ControllerNewAddActivity target;

  private View clModelView;

  private View tvNextView;

  /**
   * Searches from the window's decor view, so each bound id must exist in the activity's view
   * tree.
   */
  public ControllerNewAddActivity_ViewBinding(ControllerNewAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ControllerNewAddActivity_ViewBinding(final ControllerNewAddActivity target, View source) {
    this.target = target;

    View view;
    target.tvSelectModel = Utils.findRequiredViewAsType(source, R.id.tv_select_model, "field 'tvSelectModel'", TextView.class);
    // The model row is used only as a click target, so the view is kept just to detach its
    // listener in unbind.
    view = Utils.findRequiredView(source, R.id.cl_model, "method 'onClModelClicked'");
    clModelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClModelClicked();
      }
    });
    // The same local variable is reused for the next button; its view goes into a separate field
    // so unbind can reach both.
    view = Utils.findRequiredView(source, R.id.tv_next, "method 'onTvNextClicked'");
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvNextClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ControllerNewAddActivity target = this.target;
    // A second unbind throws; target is cleared right after, which lets the check catch a repeat
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSelectModel = null;

    // Detaching both listeners drops their hold on the activity through the captured target.
    clModelView.setOnClickListener(null);
    clModelView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
  }
}
