/*
 * Binds the key-management screen's views into KeyManageMentActivity and sends clicks on four text
 * views to the activity's handler methods, following ButterKnife's Unbinder contract. The
 * constructor finds each view in the source tree and casts it into a target field. Clickable views
 * also get a DebouncingOnClickListener that calls the matching handler. unbind undoes this by
 * nulling the target's fields and detaching the listeners. The binding keeps its own references to
 * the clickable views so their listeners can still be removed after the target's fields are
 * cleared.
 */
package com.veltatix.nopowerlock.ui.add;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class KeyManageMentActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as cleared.
   */
  private KeyManageMentActivity target;

  private View tvAllSelectView;

  private View tvAddView;

  private View tvDeleteView;

  private View tvButtonView;

  public KeyManageMentActivity_ViewBinding(KeyManageMentActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public KeyManageMentActivity_ViewBinding(final KeyManageMentActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description string names
    // the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.tv_all_select, "field 'tvAllSelect' and method 'onTvAllSelectClicked'");
    target.tvAllSelect = Utils.castView(view, R.id.tv_all_select, "field 'tvAllSelect'", TextView.class);
    tvAllSelectView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap runs
    // onTvAllSelectClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvAllSelectClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onTvAddClicked'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    tvAddView = view;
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
    // tv_title is bound as a field only, with no click handler, so no view reference is kept for
    // it.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_button, "field 'tv_button' and method 'onTvButtonClicked'");
    target.tv_button = Utils.castView(view, R.id.tv_button, "field 'tv_button'", TextView.class);
    tvButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvButtonClicked();
      }
    });
    target.cl_operation = Utils.findRequiredViewAsType(source, R.id.cl_operation, "field 'cl_operation'", ConstraintLayout.class);
    target.layoutState = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'layoutState'", StateLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    KeyManageMentActivity target = this.target;
    // A second unbind throws here instead of failing on the listener references that were already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAllSelect = null;
    target.tvAdd = null;
    target.tvDelete = null;
    target.tv_title = null;
    target.tv_button = null;
    target.cl_operation = null;
    target.layoutState = null;
    target.refreshLayout = null;

    // Listeners are detached through the binding's own references, so a click arriving after
    // unbind no longer calls into the activity.
    tvAllSelectView.setOnClickListener(null);
    tvAllSelectView = null;
    tvAddView.setOnClickListener(null);
    tvAddView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
    tvButtonView.setOnClickListener(null);
    tvButtonView = null;
  }
}
