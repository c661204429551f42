/*
 * Fills ScanActivity's view fields from its layout and attaches debounced listeners, so a quick
 * double tap calls the handler once. The three clicked views are kept in this binding's own
 * fields, because unbind() needs them to remove the listeners after it nulls the activity's
 * fields. Lookups throw at construction if an id is missing.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

/**
 * Binds the views of ScanActivity and routes clicks on iv_back, tv_can and manual_input to their
 * handlers; unbind() reverses every assignment made in the constructor.
 */
public class ScanActivity_ViewBinding implements Unbinder {
  private ScanActivity target;

  private View ivBackView;
  private View tvCanView;
  private View manualInputView;

  public ScanActivity_ViewBinding(ScanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScanActivity_ViewBinding(final ScanActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView only checks that the view exists, so any view class fits statusBar; the
    // typed lookups below also throw if the class differs.
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onIvBackClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvBackClicked();
      }
    });
    target.flMyContainer = Utils.findRequiredViewAsType(source, R.id.fl_my_container, "field 'flMyContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_can, "field 'tvCan' and method 'onTvCanClicked'");
    target.tvCan = Utils.castView(view, R.id.tv_can, "field 'tvCan'", TextView.class);
    tvCanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCanClicked();
      }
    });
    // manual_input calls onViewClicked, a handler name that doesn't follow the view's id, so
    // search for that name when changing either side.
    view = Utils.findRequiredView(source, R.id.manual_input, "field 'manualInput' and method 'onViewClicked'");
    target.manualInput = Utils.castView(view, R.id.manual_input, "field 'manualInput'", TextView.class);
    manualInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ScanActivity target = this.target;
    // target doubles as the bound flag: null means unbind() already ran, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.ivBack = null;
    target.flMyContainer = null;
    target.tvCan = null;
    target.manualInput = null;

    // Removing the listeners releases the activity they capture.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvCanView.setOnClickListener(null);
    tvCanView = null;
    manualInputView.setOnClickListener(null);
    manualInputView = null;
  }
}
