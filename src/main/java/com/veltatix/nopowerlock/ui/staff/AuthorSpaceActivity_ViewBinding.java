/*
 * Binds AuthorSpaceActivity's views and click handlers from a source view, and clears them again
 * in unbind. The constructor looks up each required id and casts it into the matching target
 * field. For the add, delete and manage buttons it installs a debouncing listener that forwards to
 * the activity's handler, and keeps those views so unbind can remove the listeners. unbind nulls
 * every bound field and listener and may run only once.
 */
package com.veltatix.nopowerlock.ui.staff;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AuthorSpaceActivity_ViewBinding implements Unbinder {
  private AuthorSpaceActivity target;

  private View tvAddView;

  private View tvDeleteView;

  private View tvButtonView;

  public AuthorSpaceActivity_ViewBinding(AuthorSpaceActivity target) {
    // The window's decor view serves as the search root for all ids.
    this(target, target.getWindow().getDecorView());
  }

  public AuthorSpaceActivity_ViewBinding(final AuthorSpaceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description if the id is missing or the view
    // has the wrong type.
    target.layoutState = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'layoutState'", StateLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onTvAddClicked'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    tvAddView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // double tap does not open two add screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvAddClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onTvDeleteClicked'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_button, "field 'tv_button' and method 'onTvButtonClicked'");
    target.tv_button = Utils.castView(view, R.id.tv_button, "field 'tv_button'", TextView.class);
    tvButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AuthorSpaceActivity target = this.target;
    // A second unbind finds target null and throws, so each binding is cleared at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutState = null;
    target.refreshLayout = null;
    target.tv_name = null;
    target.tvAdd = null;
    target.tvDelete = null;
    target.tv_button = null;

    tvAddView.setOnClickListener(null);
    tvAddView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
    tvButtonView.setOnClickListener(null);
    tvButtonView = null;
  }
}
