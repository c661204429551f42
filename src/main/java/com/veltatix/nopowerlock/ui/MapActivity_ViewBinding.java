/*
 * Binds MapActivity's views by id. The constructor finds the map container, the list and the two
 * tab titles, stores them in the activity's fields, and wires the titles' clicks to
 * onTvSpaceClicked and onTvInstallClicked. unbind undoes all of this and may run only once.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class MapActivity_ViewBinding implements Unbinder {
  private MapActivity target;

  private View tvSpaceView;

  private View tvInstallView;

  public MapActivity_ViewBinding(MapActivity target) {
    // Without a source view, the activity's decor view is searched, which holds the whole content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public MapActivity_ViewBinding(final MapActivity target, View source) {
    this.target = target;

    View view;
    target.cl_map = Utils.findRequiredViewAsType(source, R.id.cl_map, "field 'cl_map'", ConstraintLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    // findRequiredView throws, with a message naming the field and method, when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.tv_space, "field 'tvSpace' and method 'onTvSpaceClicked'");
    target.tvSpace = Utils.castView(view, R.id.tv_space, "field 'tvSpace'", TextView.class);
    tvSpaceView = view;
    // The debouncing listener drops a click that comes right after another, so a quick double tap
    // does not switch and reload twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSpaceClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_install, "field 'tvInstall' and method 'onTvInstallClicked'");
    target.tvInstall = Utils.castView(view, R.id.tv_install, "field 'tvInstall'", TextView.class);
    tvInstallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvInstallClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MapActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cl_map = null;
    target.tvSpace = null;
    target.tvInstall = null;
    target.listView = null;

    tvSpaceView.setOnClickListener(null);
    tvSpaceView = null;
    tvInstallView.setOnClickListener(null);
    tvInstallView = null;
  }
}
