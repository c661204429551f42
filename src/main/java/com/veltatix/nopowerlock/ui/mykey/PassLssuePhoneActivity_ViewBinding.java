/*
 * Looks up the four views that PassLssuePhoneActivity uses as fields and four clickable views,
 * then routes their debounced clicks to the activity's handlers. The one-argument constructor
 * searches the window's decor view. Each lookup throws if its id is missing or, for fields, has
 * the wrong type. unbind undoes both field assignment and listeners, and may run only once.
 */
package com.veltatix.nopowerlock.ui.mykey;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.view.GridShowAllView;

public class PassLssuePhoneActivity_ViewBinding implements Unbinder {
  private PassLssuePhoneActivity target;

  /**
   * The clickable views are kept only so that unbind can remove their listeners, because the
   * activity holds no reference to them.
   */
  private View cl1View;

  private View clSureView;

  private View tvMiddleView;

  private View tvDeleteView;

  public PassLssuePhoneActivity_ViewBinding(PassLssuePhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PassLssuePhoneActivity_ViewBinding(final PassLssuePhoneActivity target, View source) {
    this.target = target;

    View view;
    // Fields are assigned before any listener is set, so a handler never sees them null while
    // binding lasts.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", TextView.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    target.etPass = Utils.findRequiredViewAsType(source, R.id.et_pass, "field 'etPass'", EditText.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", GridShowAllView.class);
    // The picker row, the confirm row, the zero key and the delete key are each bound the same
    // way.
    view = Utils.findRequiredView(source, R.id.cl_1, "method 'onCl1Clicked'");
    cl1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCl1Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_sure, "method 'onClSureClicked'");
    clSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClSureClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_middle, "method 'onTvMiddleClicked'");
    tvMiddleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvMiddleClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onTvDeleteClicked'");
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvDeleteClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy lets the activity's fields be cleared after this.target is nulled.
    PassLssuePhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // this.target is nulled first, so a repeated unbind throws.
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.etName = null;
    target.etRemark = null;
    target.etPass = null;
    target.gridView = null;

    // Each listener is removed before its view reference is dropped, so no view keeps calling into
    // the activity.
    cl1View.setOnClickListener(null);
    cl1View = null;
    clSureView.setOnClickListener(null);
    clSureView = null;
    tvMiddleView.setOnClickListener(null);
    tvMiddleView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
  }
}
