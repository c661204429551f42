/*
 * Connects ControllerNewAddThreeActivity's model, id and MAC labels, its name field and its back
 * and confirm buttons to its layout, and undoes this in unbind(). Each lookup searches the given
 * root, or the activity window's decor view for the one-argument constructor, and throws
 * IllegalStateException when a view is missing or of the wrong type.
 */
package com.veltatix.nopowerlock.ui.space;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class ControllerNewAddThreeActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind(), so a second unbind() throws.
   */
  private ControllerNewAddThreeActivity target;

  /**
   * The two button views are kept only so that unbind() can detach their listeners.
   */
  private View tvUpView;

  private View tvSureView;

  public ControllerNewAddThreeActivity_ViewBinding(ControllerNewAddThreeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ControllerNewAddThreeActivity_ViewBinding(final ControllerNewAddThreeActivity target, View source) {
    this.target = target;

    View view;
    target.tvModel = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'tvModel'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    target.tvMac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tvMac'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_up, "method 'onTvUpClicked'");
    tvUpView = view;
    // Clicks are debounced, so a second tap that arrives before the first has been handled is
    // dropped; on confirm this helps keep one press from sending the add request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvUpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onTvSureClicked'");
    tvSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSureClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ControllerNewAddThreeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvModel = null;
    target.tvId = null;
    target.tvMac = null;
    target.etName = null;

    // Listeners are cleared before the references are dropped, so the buttons no longer call into
    // the unbound activity.
    tvUpView.setOnClickListener(null);
    tvUpView = null;
    tvSureView.setOnClickListener(null);
    tvSureView = null;
  }
}
