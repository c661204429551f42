/*
 * Connects the space-editing screen's views to the activity's fields and routes four clicks to its
 * handlers. The constructor looks up each view by id under a root view and stores it into the
 * activity. It then attaches a debouncing listener that forwards to onTvAreaClicked,
 * onTvOfficeClicked, onTvSureClicked or onTvDeleteClicked. The clicked views are also kept here so
 * that unbind can detach their listeners. unbind must follow the constructor exactly once: it
 * clears the activity's view fields and the listeners, and a second call throws.
 */
package com.veltatix.nopowerlock.ui.space;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.view.BaseTitleBarView;
import com.veltatix.nopowerlock.view.FlowViewGroup;

public class NewAddSpaceActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind nulls it, which is how a repeat call is
   * detected.
   */
  private NewAddSpaceActivity target;

  /**
   * The clickable views are kept so unbind can remove their listeners; tv_office and tv_sure are
   * bound only for clicks and have no field on the activity.
   */
  private View tvAreaView;

  private View tvOfficeView;

  private View tvSureView;

  private View tvDeleteView;

  /**
   * Uses the window's decor view as root, so ids are searched across the whole window; the content
   * view must already be set or the required lookups fail.
   */
  public NewAddSpaceActivity_ViewBinding(NewAddSpaceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewAddSpaceActivity_ViewBinding(final NewAddSpaceActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the root or the view is not of the
    // given class; the quoted text only names the binding in that error.
    target.baseBar = Utils.findRequiredViewAsType(source, R.id.base_bar, "field 'baseBar'", BaseTitleBarView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    target.etLongitude = Utils.findRequiredViewAsType(source, R.id.et_longitude, "field 'etLongitude'", EditText.class);
    target.etLatitude = Utils.findRequiredViewAsType(source, R.id.et_latitude, "field 'etLatitude'", EditText.class);
    target.flowOffice = Utils.findRequiredViewAsType(source, R.id.flow_office, "field 'flowOffice'", FlowViewGroup.class);
    // tv_area serves both as a field and as a click target, so it is found once untyped, then cast
    // for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.tv_area, "field 'tvArea' and method 'onTvAreaClicked'");
    target.tvArea = Utils.castView(view, R.id.tv_area, "field 'tvArea'", TextView.class);
    tvAreaView = view;
    // The debouncing listener drops clicks that arrive before the main thread has processed the
    // previous one, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvAreaClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_office, "method 'onTvOfficeClicked'");
    tvOfficeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvOfficeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onTvSureClicked'");
    tvSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSureClicked();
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
  }

  @Override
  public void unbind() {
    NewAddSpaceActivity target = this.target;
    // A second unbind finds target already null and throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseBar = null;
    target.etName = null;
    target.tvArea = null;
    target.etAddress = null;
    target.etLongitude = null;
    target.etLatitude = null;
    target.flowOffice = null;
    target.tvDelete = null;

    // Listeners are cleared because each one holds the activity; otherwise a view kept alive
    // elsewhere would keep the activity with it.
    tvAreaView.setOnClickListener(null);
    tvAreaView = null;
    tvOfficeView.setOnClickListener(null);
    tvOfficeView = null;
    tvSureView.setOnClickListener(null);
    tvSureView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
  }
}
