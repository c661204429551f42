/*
 * Binds InspectionDetailMapActivity's expandable list and map container from the layout by id, and
 * clears both fields on unbind. There are no click handlers, so unbind only nulls fields.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class InspectionDetailMapActivity_ViewBinding implements Unbinder {
  private InspectionDetailMapActivity target;

  public InspectionDetailMapActivity_ViewBinding(InspectionDetailMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InspectionDetailMapActivity_ViewBinding(InspectionDetailMapActivity target, View source) {
    this.target = target;

    // Either lookup throws if the id is missing or the view is not of the stated type.
    target.expendListView = Utils.findRequiredViewAsType(source, R.id.expend_list_view, "field 'expendListView'", ExpandableListView.class);
    target.cl_map = Utils.findRequiredViewAsType(source, R.id.cl_map, "field 'cl_map'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    InspectionDetailMapActivity target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expendListView = null;
    target.cl_map = null;
  }
}
