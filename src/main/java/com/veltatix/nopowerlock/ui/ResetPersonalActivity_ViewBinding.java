/*
 * Binds ResetPersonalActivity's title bar, input field and confirm button from the layout and
 * routes confirm clicks to onViewClicked. unbind clears those fields and the listener and can run
 * only once.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.view.BaseTitleBarView;

public class ResetPersonalActivity_ViewBinding implements Unbinder {
  private ResetPersonalActivity target;

  private View tvSureView;

  /**
   * Searches from the window's decor view, so the content view has to be set before this runs.
   */
  public ResetPersonalActivity_ViewBinding(ResetPersonalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResetPersonalActivity_ViewBinding(final ResetPersonalActivity target, View source) {
    this.target = target;

    View view;
    target.baseBar = Utils.findRequiredViewAsType(source, R.id.base_bar, "field 'baseBar'", BaseTitleBarView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    // The raw View is kept in tvSureView so unbind can still detach the listener after the
    // activity's field is cleared.
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onViewClicked'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    tvSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ResetPersonalActivity target = this.target;
    // A null target means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseBar = null;
    target.etContent = null;
    target.tvSure = null;

    tvSureView.setOnClickListener(null);
    tvSureView = null;
  }
}
