/*
 * Fills UnLockDetailsActivity's view fields from its layout. Most are display-only TextViews,
 * RelativeLayout rows, two LinearLayouts and an image. tv_refuse, tv_sure and tv_end_task are also
 * stored as fields and get debounced click listeners. The order of lookups has no effect, since
 * each one is independent. What matters is that every id exists in the layout with the stated
 * class, or the constructor throws before finishing. unbind() releases everything in two passes:
 * fields on the activity first, then the listeners held here.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

/**
 * Binds the views of UnLockDetailsActivity and routes clicks on tv_refuse, tv_sure and tv_end_task to
 * their handlers; unbind() reverses every assignment made in the constructor.
 */
public class UnLockDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), whose null check relies on it.
   */
  private UnLockDetailsActivity target;

  /**
   * Only the three clickable views are held; display-only views need no cleanup beyond nulling the
   * activity's fields.
   */
  private View tvRefuseView;
  private View tvSureView;
  private View tvEndTaskView;

  public UnLockDetailsActivity_ViewBinding(UnLockDetailsActivity target) {
    // Searches the window's decor view, so setContentView must have run; a lookup before that
    // fails on the first required id.
    this(target, target.getWindow().getDecorView());
  }

  public UnLockDetailsActivity_ViewBinding(final UnLockDetailsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field when the id is missing or the view
    // has a different class, so a layout change that removes or retypes a view fails here at once.
    target.tvApprovalUserName = Utils.findRequiredViewAsType(source, R.id.tv_approvalUserName, "field 'tvApprovalUserName'", TextView.class);
    // rl_ ids must be RelativeLayouts in the layout; changing their layout type breaks the cast.
    target.rlApprovalTime = Utils.findRequiredViewAsType(source, R.id.rl_approvalTime, "field 'rlApprovalTime'", RelativeLayout.class);
    target.tvApplyUserName = Utils.findRequiredViewAsType(source, R.id.tv_applyUserName, "field 'tvApplyUserName'", TextView.class);
    target.tvApplyUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_applyUserPhone, "field 'tvApplyUserPhone'", TextView.class);
    target.tvOfficeName = Utils.findRequiredViewAsType(source, R.id.tv_officeName, "field 'tvOfficeName'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_startTime, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_endTime, "field 'tvEndTime'", TextView.class);
    target.tvApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_applyTime, "field 'tvApplyTime'", TextView.class);
    target.tvApprovalTime = Utils.findRequiredViewAsType(source, R.id.tv_approvalTime, "field 'tvApprovalTime'", TextView.class);
    target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", TextView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
    target.rlInValidTime = Utils.findRequiredViewAsType(source, R.id.rl_inValidTime, "field 'rlInValidTime'", RelativeLayout.class);
    target.rlValidTime = Utils.findRequiredViewAsType(source, R.id.rl_validTime, "field 'rlValidTime'", RelativeLayout.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    // ll_finish_task, and ll_bottom further down, are typed as LinearLayout, so they must stay
    // LinearLayouts in the layout.
    target.llFinishTask = Utils.findRequiredViewAsType(source, R.id.ll_finish_task, "field 'llFinishTask'", LinearLayout.class);
    target.tvLockName = Utils.findRequiredViewAsType(source, R.id.tv_lockName, "field 'tvLockName'", TextView.class);
    target.tvApplyCode = Utils.findRequiredViewAsType(source, R.id.tv_applyCode, "field 'tvApplyCode'", TextView.class);
    target.tvAreaName = Utils.findRequiredViewAsType(source, R.id.tv_areaName, "field 'tvAreaName'", TextView.class);
    target.tvLockModel = Utils.findRequiredViewAsType(source, R.id.tv_lockModel, "field 'tvLockModel'", TextView.class);
    target.tvLockCode = Utils.findRequiredViewAsType(source, R.id.tv_lockCode, "field 'tvLockCode'", TextView.class);
    target.tvLockType = Utils.findRequiredViewAsType(source, R.id.tv_lockType, "field 'tvLockType'", TextView.class);
    target.tvRefuseReason = Utils.findRequiredViewAsType(source, R.id.tv_refuseReason, "field 'tvRefuseReason'", TextView.class);
    target.rlRefuseReason = Utils.findRequiredViewAsType(source, R.id.rl_refuseReason, "field 'rlRefuseReason'", RelativeLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    // One lookup serves both the field and the listener: the view is cast for the field, and the
    // raw reference is kept for unbind().
    view = Utils.findRequiredView(source, R.id.tv_refuse, "field 'tvRefuse' and method 'onTvRefuseClicked'");
    target.tvRefuse = Utils.castView(view, R.id.tv_refuse, "field 'tvRefuse'", TextView.class);
    tvRefuseView = view;
    // Debouncing drops a rapid second tap, so a quick double tap on refuse calls onTvRefuseClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvRefuseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onTvSureClicked'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    tvSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSureClicked();
      }
    });
    // More display fields come after the listeners; placing them here has no effect on behaviour.
    target.tvValidTime = Utils.findRequiredViewAsType(source, R.id.tv_validTime, "field 'tvValidTime'", TextView.class);
    target.tvInValidTime = Utils.findRequiredViewAsType(source, R.id.tv_inValidTime, "field 'tvInValidTime'", TextView.class);
    target.tvFinishTime = Utils.findRequiredViewAsType(source, R.id.tv_finishTime, "field 'tvFinishTime'", TextView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.tvSpaceName = Utils.findRequiredViewAsType(source, R.id.tv_spaceName, "field 'tvSpaceName'", TextView.class);
    target.tvSpaceAddress = Utils.findRequiredViewAsType(source, R.id.tv_spaceAddress, "field 'tvSpaceAddress'", TextView.class);
    // The end-task button gets the same field-plus-listener binding as refuse and sure.
    view = Utils.findRequiredView(source, R.id.tv_end_task, "field 'tvEndTask' and method 'onTvEndTaskClicked'");
    target.tvEndTask = Utils.castView(view, R.id.tv_end_task, "field 'tvEndTask'", TextView.class);
    tvEndTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvEndTaskClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UnLockDetailsActivity target = this.target;
    // A second unbind() throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so activity code that runs later and touches
    // them fails with NullPointerException.
    target.tvApprovalUserName = null;
    target.rlApprovalTime = null;
    target.tvApplyUserName = null;
    target.tvApplyUserPhone = null;
    target.tvOfficeName = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvApplyTime = null;
    target.tvApprovalTime = null;
    target.tvReason = null;
    target.tvRemark = null;
    target.rlInValidTime = null;
    target.rlValidTime = null;
    target.ivImage = null;
    target.llFinishTask = null;
    target.tvLockName = null;
    target.tvApplyCode = null;
    target.tvAreaName = null;
    target.tvLockModel = null;
    target.tvLockCode = null;
    target.tvLockType = null;
    target.tvRefuseReason = null;
    target.rlRefuseReason = null;
    target.tvStatus = null;
    target.tvRefuse = null;
    target.tvSure = null;
    target.tvValidTime = null;
    target.tvInValidTime = null;
    target.tvFinishTime = null;
    target.llBottom = null;
    target.tvSpaceName = null;
    target.tvSpaceAddress = null;
    target.tvEndTask = null;

    // The listeners are anonymous classes holding the activity; removing them lets the views
    // outlive it without keeping it reachable.
    tvRefuseView.setOnClickListener(null);
    tvRefuseView = null;
    tvSureView.setOnClickListener(null);
    tvSureView = null;
    tvEndTaskView.setOnClickListener(null);
    tvEndTaskView = null;
  }
}
