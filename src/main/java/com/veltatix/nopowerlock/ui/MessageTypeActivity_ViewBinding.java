package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class MessageTypeActivity_ViewBinding implements Unbinder {
  private MessageTypeActivity target;

  /**
   * Every clickable view is kept so unbind can remove its listener.
   */
  private View tvClearClickView;

  private View ivBackClickView;

  private View llType1ClickView;

  private View llType2ClickView;

  private View llType3ClickView;

  @UiThread
  public MessageTypeActivity_ViewBinding(MessageTypeActivity target) {
    // Binds against the decor view, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageTypeActivity_ViewBinding(final MessageTypeActivity target, View source) {
    this.target = target;

    View view;
    // Each clickable view is found once, cast to its field type, stored and given a listener. A
    // missing id or a wrong type throws here.
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'onTvClearClicked'");
    target.tvClear = Utils.castView(view, R.id.tv_clear, "field 'tvClear'", TextView.class);
    tvClearClickView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // opens only one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvClearClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onIvBackClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvBackClicked();
      }
    });
    // v1 to v3 are bound as plain Views without a cast, since only their visibility is changed.
    target.v1 = Utils.findRequiredView(source, R.id.v_1, "field 'v1'");
    view = Utils.findRequiredView(source, R.id.ll_type1, "field 'llType1' and method 'onLlType1Clicked'");
    target.llType1 = Utils.castView(view, R.id.ll_type1, "field 'llType1'", LinearLayout.class);
    llType1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlType1Clicked();
      }
    });
    target.v2 = Utils.findRequiredView(source, R.id.v_2, "field 'v2'");
    view = Utils.findRequiredView(source, R.id.ll_type2, "field 'llType2' and method 'onLlType2Clicked'");
    target.llType2 = Utils.castView(view, R.id.ll_type2, "field 'llType2'", LinearLayout.class);
    llType2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlType2Clicked();
      }
    });
    target.v3 = Utils.findRequiredView(source, R.id.v_3, "field 'v3'");
    view = Utils.findRequiredView(source, R.id.ll_type3, "field 'llType3' and method 'onLlType3Clicked'");
    target.llType3 = Utils.castView(view, R.id.ll_type3, "field 'llType3'", LinearLayout.class);
    llType3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlType3Clicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageTypeActivity target = this.target;
    // Only the first unbind succeeds; a second one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClear = null;
    target.ivBack = null;
    target.v1 = null;
    target.llType1 = null;
    target.v2 = null;
    target.llType2 = null;
    target.v3 = null;
    target.llType3 = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which keep a
    // reference to the activity.
    tvClearClickView.setOnClickListener(null);
    tvClearClickView = null;
    ivBackClickView.setOnClickListener(null);
    ivBackClickView = null;
    llType1ClickView.setOnClickListener(null);
    llType1ClickView = null;
    llType2ClickView.setOnClickListener(null);
    llType2ClickView = null;
    llType3ClickView.setOnClickListener(null);
    llType3ClickView = null;
  }
}
