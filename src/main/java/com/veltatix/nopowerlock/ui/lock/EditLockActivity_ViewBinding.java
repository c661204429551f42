/*
 * Binds EditLockActivity's eight form views by id into its fields and connects tv_save to
 * onViewClicked through a debounced listener; unbind nulls those fields and detaches the listener.
 * Every lookup is required, so the layout must define all nine ids with the declared view classes
 * or construction throws.
 */
package com.veltatix.nopowerlock.ui.lock;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class EditLockActivity_ViewBinding implements Unbinder {
  private EditLockActivity target;

  private View tvSaveView;

  /**
   * Searches the whole window through its decor view.
   */
  public EditLockActivity_ViewBinding(EditLockActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditLockActivity_ViewBinding(final EditLockActivity target, View source) {
    this.target = target;

    View view;
    target.etModel = Utils.findRequiredViewAsType(source, R.id.et_model, "field 'etModel'", TextView.class);
    target.etType = Utils.findRequiredViewAsType(source, R.id.et_type, "field 'etType'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etId = Utils.findRequiredViewAsType(source, R.id.et_id, "field 'etId'", TextView.class);
    target.etController = Utils.findRequiredViewAsType(source, R.id.et_controller, "field 'etController'", TextView.class);
    target.clController = Utils.findRequiredViewAsType(source, R.id.cl_controller, "field 'clController'", ConstraintLayout.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", TextView.class);
    target.clAddress = Utils.findRequiredViewAsType(source, R.id.cl_address, "field 'clAddress'", ConstraintLayout.class);
    // tv_save is not a field on the activity; it is kept here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onViewClicked'");
    tvSaveView = view;
    // Rapid repeated taps on save are collapsed into one onViewClicked call, so a burst of taps
    // sends one update request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EditLockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any later unbind throw above.
    this.target = null;

    target.etModel = null;
    target.etType = null;
    target.etName = null;
    target.etId = null;
    target.etController = null;
    target.clController = null;
    target.etAddress = null;
    target.clAddress = null;

    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
  }
}
