/*
 * Connects MissionDetailActivity's views and click handlers. The constructor looks up each
 * required view by id in the window's decor view or a given root and assigns it to the activity's
 * field. It also sets debounced listeners on the two panels and the start button, and these
 * listeners call the activity's handlers. Those three clickable views are kept so that unbind can
 * detach their listeners. unbind clears every bound field and listener, and a second call throws
 * IllegalStateException.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.view.MyListView;

public class MissionDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; null marks bindings that were already released.
   */
  private MissionDetailActivity target;

  /**
   * Kept only so that unbind can remove its click listener.
   */
  private View fillInspectionReportView;
  private View resetStatusView;
  private View startTaskView;

  public MissionDetailActivity_ViewBinding(MissionDetailActivity target) {
    // Searches the whole window's decor view for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public MissionDetailActivity_ViewBinding(final MissionDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when an id is missing or its view has another type, so the
    // layout must contain every bound id.
    target.tvTaskDate = Utils.findRequiredViewAsType(source, R.id.tv_taskDate, "field 'tvTaskDate'", TextView.class);
    target.tvTaskCode = Utils.findRequiredViewAsType(source, R.id.tv_taskCode, "field 'tvTaskCode'", TextView.class);
    target.tvTaskStatus = Utils.findRequiredViewAsType(source, R.id.tv_taskStatus, "field 'tvTaskStatus'", TextView.class);
    target.tvTaskCycle = Utils.findRequiredViewAsType(source, R.id.tv_taskCycle, "field 'tvTaskCycle'", TextView.class);
    target.tvTaskNum = Utils.findRequiredViewAsType(source, R.id.tv_taskNum, "field 'tvTaskNum'", TextView.class);
    target.tvPatrolDate = Utils.findRequiredViewAsType(source, R.id.tv_patrolDate, "field 'tvPatrolDate'", TextView.class);
    target.tv_userName = Utils.findRequiredViewAsType(source, R.id.tv_userName, "field 'tv_userName'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", MyListView.class);
    // The panel is both a field and a click target, so it is found once and then cast, and that
    // same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.ll_fill_inspection_report, "field 'llFillInspectionReport' and method 'onTvFillInspectionReportClicked'");
    target.llFillInspectionReport = Utils.castView(view, R.id.ll_fill_inspection_report, "field 'llFillInspectionReport'", LinearLayout.class);
    fillInspectionReportView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not show the dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvFillInspectionReportClicked();
      }
    });
    target.tvFillInspectionReport = Utils.findRequiredViewAsType(source, R.id.tv_fill_inspection_report, "field 'tvFillInspectionReport'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_reset_status, "field 'll_reset_status' and method 'onResetStatusClicked'");
    target.ll_reset_status = Utils.castView(view, R.id.ll_reset_status, "field 'll_reset_status'", LinearLayout.class);
    resetStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetStatusClicked();
      }
    });
    target.tvWriteReportTitle = Utils.findRequiredViewAsType(source, R.id.tv_write_report_title, "field 'tvWriteReportTitle'", TextView.class);
    target.tvWriteReportContent = Utils.findRequiredViewAsType(source, R.id.tv_write_report_content, "field 'tvWriteReportContent'", TextView.class);
    target.llWriteReport = Utils.findRequiredViewAsType(source, R.id.ll_write_report, "field 'llWriteReport'", LinearLayout.class);
    // The start button has no field; only its listener is bound.
    view = Utils.findRequiredView(source, R.id.tv_start_task, "method 'onTvStartTaskClicked'");
    startTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvStartTaskClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MissionDetailActivity target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTaskDate = null;
    target.tvTaskCode = null;
    target.tvTaskStatus = null;
    target.tvTaskCycle = null;
    target.tvTaskNum = null;
    target.tvPatrolDate = null;
    target.tv_userName = null;
    target.listView = null;
    target.llFillInspectionReport = null;
    target.tvFillInspectionReport = null;
    target.ll_reset_status = null;
    target.tvWriteReportTitle = null;
    target.tvWriteReportContent = null;
    target.llWriteReport = null;

    // Removing the listeners stops these views from calling back into the activity after unbind.
    fillInspectionReportView.setOnClickListener(null);
    fillInspectionReportView = null;
    resetStatusView.setOnClickListener(null);
    resetStatusView = null;
    startTaskView.setOnClickListener(null);
    startTaskView = null;
  }
}
