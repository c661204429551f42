/*
 * Connects KeyLinkNewActivity's two list views to its fields and routes taps on search_device to
 * onSearchDevice. unbind nulls those fields and detaches the click listener, and a repeated unbind
 * throws because the target has already been cleared.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.view.MyListView;

public class KeyLinkNewActivity_ViewBinding implements Unbinder {
  private KeyLinkNewActivity target;

  private View searchDeviceView;

  public KeyLinkNewActivity_ViewBinding(KeyLinkNewActivity target) {
    // The decor view is the lookup root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public KeyLinkNewActivity_ViewBinding(final KeyLinkNewActivity target, View source) {
    this.target = target;

    View view;
    target.connected_view = Utils.findRequiredViewAsType(source, R.id.this_list_view, "field 'connected_view'", MyListView.class);
    target.connects_view = Utils.findRequiredViewAsType(source, R.id.next_list_view, "field 'connects_view'", MyListView.class);
    view = Utils.findRequiredView(source, R.id.search_device, "method 'onSearchDevice'");
    searchDeviceView = view;
    // The debouncing listener filters rapid repeat taps, so a quick double tap does not clear the
    // result lists and restart the search twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchDevice();
      }
    });
  }

  @Override
  public void unbind() {
    KeyLinkNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.connected_view = null;
    target.connects_view = null;

    // The listener captures target, so removing it stops the button from keeping the activity
    // reachable after unbind.
    searchDeviceView.setOnClickListener(null);
    searchDeviceView = null;
  }
}
