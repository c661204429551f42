/*
 * Looks up tv_type and tv_pass and stores them as TextViews, throwing if either is missing or of
 * another class; unbind() nulls both and throws if run twice.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

/**
 * Binds the two text views of ShowPassActivity.
 */
public class ShowPassActivity_ViewBinding implements Unbinder {
  private ShowPassActivity target;

  public ShowPassActivity_ViewBinding(ShowPassActivity target) {
    // Uses the decor view, so the layout must be set as content first.
    this(target, target.getWindow().getDecorView());
  }

  public ShowPassActivity_ViewBinding(ShowPassActivity target, View source) {
    this.target = target;

    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvPass = Utils.findRequiredViewAsType(source, R.id.tv_pass, "field 'tvPass'", TextView.class);
  }

  @Override
  public void unbind() {
    ShowPassActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvType = null;
    target.tvPass = null;
  }
}
