/*
 * Binds the model label into KeyNewAddActivity and sends clicks on the model row and the next
 * button to its handlers through debouncing listeners. unbind clears the label field, detaches
 * both listeners and nulls the target, so a second unbind throws.
 */
package com.veltatix.nopowerlock.ui.add;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class KeyNewAddActivity_ViewBinding implements Unbinder {
  private KeyNewAddActivity target;

  private View clModelView;

  private View tvNextView;

  public KeyNewAddActivity_ViewBinding(KeyNewAddActivity target) {
    // The decor view is the search root, so the activity's content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public KeyNewAddActivity_ViewBinding(final KeyNewAddActivity target, View source) {
    this.target = target;

    View view;
    target.tvSelectModel = Utils.findRequiredViewAsType(source, R.id.tv_select_model, "field 'tvSelectModel'", TextView.class);
    // cl_model and tv_next are click targets only, not fields; their views are kept here just so
    // unbind can remove the listeners.
    view = Utils.findRequiredView(source, R.id.cl_model, "method 'onClModelClicked'");
    clModelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClModelClicked();
      }
    });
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
    KeyNewAddActivity target = this.target;
    // Guards against a repeated unbind, whose view references would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSelectModel = null;

    clModelView.setOnClickListener(null);
    clModelView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
  }
}
