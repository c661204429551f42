/*
 * ButterKnife binding for the key details screen. It assigns nine labels to the activity. Three of
 * them, rename, fingerprint and password, also get click listeners that call the matching
 * onTv…Clicked method. Those three views are kept in this object so unbind can remove their
 * listeners as well as null the activity's fields.
 */
package com.veltatix.nopowerlock.ui.add;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

/**
 * Binds the key's record fields and the rename, fingerprint and password links.
 */
public class KeyDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound. unbind uses it to detect a second call.
   */
  private KeyDetailsActivity target;

  /**
   * Kept only so unbind can detach the listener; the same applies to the two view fields below.
   */
  private View tvRenameView;

  private View tvFingerprintView;

  private View tvPassView;

  public KeyDetailsActivity_ViewBinding(KeyDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public KeyDetailsActivity_ViewBinding(final KeyDetailsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or is not a TextView. The quoted text names the
    // field in that error.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    target.tvModel = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'tvModel'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvHardVersion = Utils.findRequiredViewAsType(source, R.id.tv_hard_version, "field 'tvHardVersion'", TextView.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tvUser'", TextView.class);
    // The clickable views are found first as plain Views and then cast. The error text names both
    // the field and the click method that need the view.
    view = Utils.findRequiredView(source, R.id.tv_rename, "field 'tvRename' and method 'onTvRenameClicked'");
    target.tvRename = Utils.castView(view, R.id.tv_rename, "field 'tvRename'", TextView.class);
    tvRenameView = view;
    // ButterKnife's debouncing listener ignores a click that arrives right after another, so a
    // double tap does not open the dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvRenameClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fingerprint, "field 'tvFingerprint' and method 'onTvFingerprintClicked'");
    target.tvFingerprint = Utils.castView(view, R.id.tv_fingerprint, "field 'tvFingerprint'", TextView.class);
    tvFingerprintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvFingerprintClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pass, "field 'tvPass' and method 'onTvPassClicked'");
    target.tvPass = Utils.castView(view, R.id.tv_pass, "field 'tvPass'", TextView.class);
    tvPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvPassClicked();
      }
    });
  }

  @Override
  public void unbind() {
    KeyDetailsActivity target = this.target;
    // A second unbind throws instead of touching already cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvId = null;
    target.tvModel = null;
    target.tvVersion = null;
    target.tvHardVersion = null;
    target.tvUser = null;
    target.tvRename = null;
    target.tvFingerprint = null;
    target.tvPass = null;

    // Removing the listeners drops the anonymous classes that still reference the activity.
    tvRenameView.setOnClickListener(null);
    tvRenameView = null;
    tvFingerprintView.setOnClickListener(null);
    tvFingerprintView = null;
    tvPassView.setOnClickListener(null);
    tvPassView = null;
  }
}
