/*
 * Wires the activity's layout to the activity. The constructor looks up each view by id, stores it
 * in the activity's fields, and attaches debounced click listeners that forward to the activity's
 * handler methods; unbind later reverses all of that. Every lookup is required, so a layout that
 * lacks one of these ids, or holds one with the wrong widget type, makes construction throw
 * instead of leaving a null field. Views that carry a listener are also kept here so that unbind
 * can detach the listener, and unbind may be called at most once per binding.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class LockDeviceDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views. The constructor sets it and unbind clears it, which is how a
   * second unbind call is detected.
   */
  private LockDeviceDetailActivity target;

  /**
   * Held only so that unbind can remove this view's click listener; the other View fields below
   * serve the same purpose.
   */
  private View tvSpaceAddressView;

  private View tvSetWifiView;

  private View ivUnlockView;

  private View tvOperationView;

  private View tvControllerOpenLockView;

  private View tvPassView;

  private View tvFaceUnlockView;

  private View tvOtgOpenLockView;

  private View tvOtgCloseLockView;

  private View tvBluetoothOpenLockView;

  private View tvFarOpenLockView;

  /**
   * Searches the whole window by using the decor view as the root, so any view in the activity's
   * content can be found. The activity must already have its content view set, or the required
   * lookups throw.
   */
  public LockDeviceDetailActivity_ViewBinding(LockDeviceDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LockDeviceDetailActivity_ViewBinding(final LockDeviceDetailActivity target, View source) {
    this.target = target;

    // Each required lookup throws with the quoted description in its message when the id is absent
    // from source or the view is not the requested type, so a layout mismatch shows up at bind
    // time rather than as a later null.
    target.tvLockId = Utils.findRequiredViewAsType(source, R.id.tv_lock_id, "field 'tvLockId'", TextView.class);
    target.tvLockName = Utils.findRequiredViewAsType(source, R.id.tv_lock_name, "field 'tvLockName'", TextView.class);
    target.tvLockModel = Utils.findRequiredViewAsType(source, R.id.tv_lock_model, "field 'tvLockModel'", TextView.class);
    target.rl_controller = Utils.findRequiredViewAsType(source, R.id.rl_controller, "field 'rl_controller'", RelativeLayout.class);
    target.tv_author = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tv_author'", TextView.class);
    target.tvSpaceName = Utils.findRequiredViewAsType(source, R.id.tv_space_name, "field 'tvSpaceName'", TextView.class);
    target.tvSpaceCode = Utils.findRequiredViewAsType(source, R.id.tv_space_code, "field 'tvSpaceCode'", TextView.class);
    target.tvSpaceArea = Utils.findRequiredViewAsType(source, R.id.tv_space_area, "field 'tvSpaceArea'", TextView.class);
    target.ivLockType = Utils.findRequiredViewAsType(source, R.id.iv_lock_type, "field 'ivLockType'", ImageView.class);
    target.tvLockType = Utils.findRequiredViewAsType(source, R.id.tv_lock_type, "field 'tvLockType'", TextView.class);
    target.tvEle = Utils.findRequiredViewAsType(source, R.id.tv_ele, "field 'tvEle'", TextView.class);
    target.ivEle = Utils.findRequiredViewAsType(source, R.id.iv_ele, "field 'ivEle'", ImageView.class);
    target.tvKeyName = Utils.findRequiredViewAsType(source, R.id.tv_key_name, "field 'tvKeyName'", TextView.class);
    target.tvKeyEle = Utils.findRequiredViewAsType(source, R.id.tv_key_ele, "field 'tvKeyEle'", TextView.class);
    target.ivKeyEle = Utils.findRequiredViewAsType(source, R.id.iv_key_ele, "field 'ivKeyEle'", ImageView.class);
    // Shared scratch variable. For clickable views the plain lookup is done first, so the same
    // instance can be cast into the activity field, remembered for unbind and given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_space_address, "field 'tvSpaceAddress' and method 'onTvSpaceAddressClicked'");
    target.tvSpaceAddress = Utils.castView(view, R.id.tv_space_address, "field 'tvSpaceAddress'", TextView.class);
    tvSpaceAddressView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSpaceAddressClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_unlock, "field 'ivUnlock' and method 'onIvUnlockClicked'");
    target.ivUnlock = Utils.castView(view, R.id.iv_unlock, "field 'ivUnlock'", ImageView.class);
    ivUnlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvUnlockClicked();
      }
    });
    target.cl_key_lock = Utils.findRequiredViewAsType(source, R.id.cl_key_lock, "field 'cl_key_lock'", ConstraintLayout.class);
    target.cl_bluetooth_key_lock = Utils.findRequiredViewAsType(source, R.id.cl_bluetooth_key_lock, "field 'cl_bluetooth_key_lock'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_operation, "field 'tvOperation' and method 'onTvOperationClicked'");
    target.tvOperation = Utils.castView(view, R.id.tv_operation, "field 'tvOperation'", TextView.class);
    tvOperationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvOperationClicked();
      }
    });
    target.cl_bluetooth_lock = Utils.findRequiredViewAsType(source, R.id.cl_bluetooth_lock, "field 'cl_bluetooth_lock'", ConstraintLayout.class);
    target.cl_network = Utils.findRequiredViewAsType(source, R.id.cl_network, "field 'cl_network'", ConstraintLayout.class);
    target.cl_controller = Utils.findRequiredViewAsType(source, R.id.cl_controller, "field 'cl_controller'", ConstraintLayout.class);
    // Handler names do not always match the view id: this view calls onTvControllerClicked, and
    // tv_pass below calls onIvPass.
    view = Utils.findRequiredView(source, R.id.tv_controller_open_lock, "field 'tv_controller_open_lock' and method 'onTvControllerClicked'");
    target.tv_controller_open_lock = Utils.castView(view, R.id.tv_controller_open_lock, "field 'tv_controller_open_lock'", TextView.class);
    tvControllerOpenLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvControllerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pass, "field 'tv_pass' and method 'onIvPass'");
    target.tv_pass = Utils.castView(view, R.id.tv_pass, "field 'tv_pass'", TextView.class);
    tvPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvPass();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_set_wifi, "field 'tv_set_wifi' and method 'onTvSetWifiClicked'");
    target.tv_set_wifi = Utils.castView(view, R.id.tv_set_wifi, "field 'tv_set_wifi'", TextView.class);
    tvSetWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSetWifiClicked();
      }
    });
    target.cl_otg_lock_status = Utils.findRequiredViewAsType(source, R.id.cl_otg_lock_status, "field 'cl_otg_lock_status'", ConstraintLayout.class);
    target.cl_face_unlock = Utils.findRequiredViewAsType(source, R.id.cl_face_unlock, "field 'cl_face_unlock'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_face_unlock, "field 'tv_face_unlock' and method 'onTvFaceUnlock'");
    target.tv_face_unlock = Utils.castView(view, R.id.tv_face_unlock, "field 'tv_face_unlock'", TextView.class);
    tvFaceUnlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvFaceUnlock();
      }
    });
    // Found without a cast because the activity has no field for this view. Only the click
    // forwarding and the reference for unbind are set up here, and the next three views are
    // handled the same way.
    view = Utils.findRequiredView(source, R.id.tv_otg_open_lock, "method 'onTvOTGOpenClicked'");
    tvOtgOpenLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvOTGOpenClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_otg_close_lock, "method 'onTvOTGCloseClicked'");
    tvOtgCloseLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvOTGCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bluetooth_open_lock, "method 'onTvLockClicked'");
    tvBluetoothOpenLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvLockClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_far_open_lock, "method 'onTvFarLockClicked'");
    tvFarOpenLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvFarLockClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target into a local and nulls the field before anything else, so a repeated call
    // throws IllegalStateException before it touches any view.
    LockDeviceDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to the views. The four click-only views
    // have no field to clear here.
    target.tvLockId = null;
    target.tvLockName = null;
    target.tvLockModel = null;
    target.rl_controller = null;
    target.tv_author = null;
    target.tvSpaceName = null;
    target.tvSpaceCode = null;
    target.tvSpaceArea = null;
    target.tvSpaceAddress = null;
    target.ivLockType = null;
    target.tvLockType = null;
    target.tvEle = null;
    target.ivEle = null;
    target.tvKeyName = null;
    target.tvKeyEle = null;
    target.ivKeyEle = null;
    target.ivUnlock = null;
    target.cl_key_lock = null;
    target.cl_bluetooth_key_lock = null;
    target.tvOperation = null;
    target.cl_bluetooth_lock = null;
    target.cl_network = null;
    target.cl_controller = null;
    target.tv_controller_open_lock = null;
    target.tv_pass = null;
    target.tv_set_wifi = null;
    target.cl_otg_lock_status = null;
    target.cl_face_unlock = null;
    target.tv_face_unlock = null;

    // Removing each listener releases the anonymous listener that captured the activity, and a
    // click after unbind no longer reaches a handler. The View reference is nulled after its
    // listener is detached.
    tvSpaceAddressView.setOnClickListener(null);
    tvSpaceAddressView = null;
    ivUnlockView.setOnClickListener(null);
    ivUnlockView = null;
    tvOperationView.setOnClickListener(null);
    tvOperationView = null;
    tvControllerOpenLockView.setOnClickListener(null);
    tvControllerOpenLockView = null;
    tvPassView.setOnClickListener(null);
    tvPassView = null;
    tvSetWifiView.setOnClickListener(null);
    tvSetWifiView = null;
    tvFaceUnlockView.setOnClickListener(null);
    tvFaceUnlockView = null;
    tvOtgOpenLockView.setOnClickListener(null);
    tvOtgOpenLockView = null;
    tvOtgCloseLockView.setOnClickListener(null);
    tvOtgCloseLockView = null;
    tvBluetoothOpenLockView.setOnClickListener(null);
    tvBluetoothOpenLockView = null;
    tvFarOpenLockView.setOnClickListener(null);
    tvFarOpenLockView = null;
  }
}
