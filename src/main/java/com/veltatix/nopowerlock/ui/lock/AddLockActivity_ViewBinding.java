/*
 * Connects AddLockActivity to its layout. The constructor looks up fourteen views by id into the
 * activity's fields. It also attaches debounced click listeners to three views, and these call the
 * activity's handlers. unbind reverses both steps. Lookups are strict, so a missing id or a view
 * of the wrong class fails at construction with an exception naming the field or method. The
 * binding keeps the three clickable views itself until unbind, which may run only once.
 */
package com.veltatix.nopowerlock.ui.lock;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.view.GridShowAllView;

public class AddLockActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private AddLockActivity target;

  /**
   * Views kept only so unbind can detach their listeners; cl_model and tv_save are never stored on
   * the activity.
   */
  private View clControllerView;

  private View clModelView;

  private View tvSaveView;

  /**
   * Uses the window's decor view as the search root, so ids anywhere in the activity's window are
   * found.
   */
  public AddLockActivity_ViewBinding(AddLockActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddLockActivity_ViewBinding(final AddLockActivity target, View source) {
    this.target = target;

    View view;
    target.etModel = Utils.findRequiredViewAsType(source, R.id.et_model, "field 'etModel'", TextView.class);
    target.etType = Utils.findRequiredViewAsType(source, R.id.et_type, "field 'etType'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etController = Utils.findRequiredViewAsType(source, R.id.et_controller, "field 'etController'", TextView.class);
    // cl_controller is both a field and a click target, so it is found once as a plain View and
    // then cast, one lookup serving both uses.
    view = Utils.findRequiredView(source, R.id.cl_controller, "field 'clController' and method 'onClControllerClicked'");
    target.clController = Utils.castView(view, R.id.cl_controller, "field 'clController'", ConstraintLayout.class);
    clControllerView = view;
    // The debouncing listener collapses rapid repeated taps into a single handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClControllerClicked();
      }
    });
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", TextView.class);
    target.clAddress = Utils.findRequiredViewAsType(source, R.id.cl_address, "field 'clAddress'", ConstraintLayout.class);
    target.cl_grid = Utils.findRequiredViewAsType(source, R.id.cl_grid, "field 'cl_grid'", ConstraintLayout.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", GridShowAllView.class);
    target.switchInputId = Utils.findRequiredViewAsType(source, R.id.switch_input_id, "field 'switchInputId'", Switch.class);
    target.etId = Utils.findRequiredViewAsType(source, R.id.et_id, "field 'etId'", EditText.class);
    target.clIdStatus = Utils.findRequiredViewAsType(source, R.id.cl_id_status, "field 'clIdStatus'", ConstraintLayout.class);
    target.et_input_id = Utils.findRequiredViewAsType(source, R.id.et_input_id, "field 'et_input_id'", EditText.class);
    target.cl_ple_id = Utils.findRequiredViewAsType(source, R.id.cl_ple_id, "field 'cl_ple_id'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.cl_model, "method 'onClModelClicked'");
    clModelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClModelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onTvSaveClicked'");
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSaveClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AddLockActivity target = this.target;
    // Clearing target first makes a second unbind throw here instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etModel = null;
    target.etType = null;
    target.etName = null;
    target.etController = null;
    target.clController = null;
    target.etAddress = null;
    target.clAddress = null;
    target.cl_grid = null;
    target.gridView = null;
    target.switchInputId = null;
    target.etId = null;
    target.clIdStatus = null;
    target.et_input_id = null;
    target.cl_ple_id = null;

    // Removing the listeners drops the anonymous classes' references to the activity, which they
    // captured through the final target parameter.
    clControllerView.setOnClickListener(null);
    clControllerView = null;
    clModelView.setOnClickListener(null);
    clModelView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
  }
}
