/*
 * Connects MyKeyActivity's six labels and four clickable links to its layout. The constructor
 * finds every view under the given root, failing with IllegalStateException when one is missing or
 * of the wrong type. It writes the labels into the activity's fields and keeps each link so that
 * unbind() can later detach its listener. The one-argument form searches the activity window's
 * decor view, so the content view must be set first.
 */
package com.veltatix.nopowerlock.ui.mykey;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

/**
 * Binds the key's record fields and the info, fingerprint, password and firmware links.
 */
public class MyKeyActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind(), which is how a repeated unbind() is detected.
   */
  private MyKeyActivity target;

  /**
   * The four link views are kept only so that unbind() can clear their click listeners.
   */
  private View tvInfoView;

  private View tvFingerprintView;

  private View tvPassView;

  private View tvFirmwareView;

  public MyKeyActivity_ViewBinding(MyKeyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyKeyActivity_ViewBinding(final MyKeyActivity target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    target.tvModel = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'tvModel'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvHardVersion = Utils.findRequiredViewAsType(source, R.id.tv_hard_version, "field 'tvHardVersion'", TextView.class);
    target.tvEle = Utils.findRequiredViewAsType(source, R.id.tv_ele, "field 'tvEle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_info, "method 'onTvInfoClicked'");
    tvInfoView = view;
    // Each link's listener is debounced, so a tap that arrives before the previous one has been
    // handled is dropped, which helps keep a double tap from opening the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvInfoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fingerprint, "method 'onTvFingerprintClicked'");
    tvFingerprintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvFingerprintClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pass, "method 'onTvPassClicked'");
    tvPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvPassClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_firmware, "method 'onTvFirmwareClicked'");
    tvFirmwareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvFirmwareClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MyKeyActivity target = this.target;
    // Calling unbind() twice throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to views of the torn-down layout.
    target.tvName = null;
    target.tvId = null;
    target.tvModel = null;
    target.tvVersion = null;
    target.tvHardVersion = null;
    target.tvEle = null;

    // Each listener is removed before its view reference is dropped, so a late click no longer
    // reaches the unbound activity.
    tvInfoView.setOnClickListener(null);
    tvInfoView = null;
    tvFingerprintView.setOnClickListener(null);
    tvFingerprintView = null;
    tvPassView.setOnClickListener(null);
    tvPassView = null;
    tvFirmwareView.setOnClickListener(null);
    tvFirmwareView = null;
  }
}
