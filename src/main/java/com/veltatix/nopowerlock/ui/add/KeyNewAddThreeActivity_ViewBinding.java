/*
 * Binds the six labels of KeyNewAddThreeActivity and sends clicks on the back and confirm buttons
 * to onTvUpClicked and onTvSureClicked through debouncing listeners. The one-argument constructor
 * searches the window's decor view, so the content view must be set first. unbind nulls the
 * labels, detaches both listeners and clears the target, and a second call throws.
 */
package com.veltatix.nopowerlock.ui.add;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class KeyNewAddThreeActivity_ViewBinding implements Unbinder {
  private KeyNewAddThreeActivity target;

  private View tvUpView;

  private View tvSureView;

  public KeyNewAddThreeActivity_ViewBinding(KeyNewAddThreeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public KeyNewAddThreeActivity_ViewBinding(final KeyNewAddThreeActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType both requires the id in the layout and checks that the view is a
    // TextView, throwing with the quoted field name if either fails.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    target.tvImei = Utils.findRequiredViewAsType(source, R.id.tv_imei, "field 'tvImei'", TextView.class);
    target.tvModel = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'tvModel'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvHardVersion = Utils.findRequiredViewAsType(source, R.id.tv_hard_version, "field 'tvHardVersion'", TextView.class);
    // tv_up and tv_sure are bound only as click targets; their views are kept here so unbind can
    // remove the listeners.
    view = Utils.findRequiredView(source, R.id.tv_up, "method 'onTvUpClicked'");
    tvUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvUpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onTvSureClicked'");
    tvSureView = view;
    // Debouncing keeps a quick double tap on confirm from calling onTvSureClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSureClicked();
      }
    });
  }

  @Override
  public void unbind() {
    KeyNewAddThreeActivity target = this.target;
    // A null target means unbind already ran; the view references below would then be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvId = null;
    target.tvImei = null;
    target.tvModel = null;
    target.tvVersion = null;
    target.tvHardVersion = null;

    // After this, a click on back or confirm no longer reaches the activity.
    tvUpView.setOnClickListener(null);
    tvUpView = null;
    tvSureView.setOnClickListener(null);
    tvSureView = null;
  }
}
