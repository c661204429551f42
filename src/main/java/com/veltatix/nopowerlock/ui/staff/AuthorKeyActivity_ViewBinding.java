/*
 * Connects AuthorKeyActivity to its layout. Each bound field is looked up by id and cast to its
 * declared type, and the four action views get click listeners that forward to the activity's
 * @OnClick methods. unbind reverses this by nulling the fields and detaching those listeners, and
 * it can succeed only once per binding.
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

public class AuthorKeyActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. A null value marks the binding as already cleared.
   */
  private AuthorKeyActivity target;

  /**
   * The four clickable views are kept so that unbind can remove their listeners after the
   * activity's fields are nulled.
   */
  private View view7f0902ab;

  private View view7f0902dc;

  private View view7f0902b0;

  private View view7f0902c4;

  public AuthorKeyActivity_ViewBinding(AuthorKeyActivity target) {
    // Searches from the window's decor view, so any view in the activity's content can be bound.
    this(target, target.getWindow().getDecorView());
  }

  public AuthorKeyActivity_ViewBinding(final AuthorKeyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.layoutState = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'layoutState'", StateLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onTvAddClicked'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    view7f0902ab = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still being
    // dispatched, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvAddClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onTvDeleteClicked'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    view7f0902dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all_select, "field 'tvAllSelect' and method 'onTvAllSelectClicked'");
    target.tvAllSelect = Utils.castView(view, R.id.tv_all_select, "field 'tvAllSelect'", TextView.class);
    view7f0902b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvAllSelectClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_button, "field 'tv_button' and method 'onTvButtonClicked'");
    target.tv_button = Utils.castView(view, R.id.tv_button, "field 'tv_button'", TextView.class);
    view7f0902c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvButtonClicked();
      }
    });
    // tv_name has no click handler, so only the field is bound.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
  }

  @Override
  public void unbind() {
    AuthorKeyActivity target = this.target;
    // A second unbind throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutState = null;
    target.refreshLayout = null;
    target.tvAdd = null;
    target.tvDelete = null;
    target.tvAllSelect = null;
    target.tv_button = null;
    target.tv_name = null;

    // Each listener is cleared before its reference is dropped, so the views no longer call into
    // the activity.
    view7f0902ab.setOnClickListener(null);
    view7f0902ab = null;
    view7f0902dc.setOnClickListener(null);
    view7f0902dc = null;
    view7f0902b0.setOnClickListener(null);
    view7f0902b0 = null;
    view7f0902c4.setOnClickListener(null);
    view7f0902c4 = null;
  }
}
