/*
 * Shows one patrol task and lets the user submit a report or a reason for it. doWork records
 * today's date as yyyy-MM-dd, attaches the row adapter, shows the progress dialog and requests the
 * detail for id. The success callback fills the header views. It then picks which report or reason
 * panel to show, from status and from whether today falls on or before the task date. Last, it
 * appends the task's spaces to the list that the adapter shares. Both clickable panels open the
 * same input dialog and set isActual to choose the endpoint, and refuseReason posts the entered
 * text and closes the screen on success.
 */
package com.veltatix.nopowerlock.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.vo.MissionDetail;
import com.veltatix.nopowerlock.dialog.UnLockingDialogFragment;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.view.MyListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the dialog callback so that text entered in unLockingDialogFragment comes back
 * through refuseReason.
 */
public class MissionDetailActivity extends BaseActivity implements UnLockingDialogFragment.OnRefuseReasonInterface {
    /**
     * Task id, filled from the "ID" extra; it is sent as "id" in every request and forwarded to
     * the map detail route.
     */
    @Autowired(name = "ID")
    String id;
    @BindView(R.id.tv_taskDate)
    TextView tvTaskDate;
    @BindView(R.id.tv_taskCode)
    TextView tvTaskCode;
    @BindView(R.id.tv_taskStatus)
    TextView tvTaskStatus;
    @BindView(R.id.tv_taskCycle)
    TextView tvTaskCycle;
    @BindView(R.id.tv_taskNum)
    TextView tvTaskNum;
    @BindView(R.id.tv_patrolDate)
    TextView tvPatrolDate;
    @BindView(R.id.tv_userName)
    TextView tv_userName;
    @BindView(R.id.ll_fill_inspection_report)
    LinearLayout llFillInspectionReport;
    @BindView(R.id.list_view)
    MyListView listView;
    @BindView(R.id.tv_fill_inspection_report)
    TextView tvFillInspectionReport;
    @BindView(R.id.ll_reset_status)
    LinearLayout ll_reset_status;
    @BindView(R.id.tv_write_report_title)
    TextView tvWriteReportTitle;
    @BindView(R.id.tv_write_report_content)
    TextView tvWriteReportContent;
    @BindView(R.id.ll_write_report)
    LinearLayout llWriteReport;

    private HelperAdapter adapter;
    /**
     * Backing list shared with the adapter; the response's spaces are appended and nothing here
     * clears it, so each successful load adds to the rows already shown.
     */
    private List<MissionDetail.SpaceVo> spaceVoList = new ArrayList<>();
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat monthDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private String currDate = "";
    private int status;//状态值(1:已完成;2:未完成)
    private boolean isDay = false;//今天日期监听值
    private boolean isOver = false;//时间监听值(当前时间是否小于等于选定的时间)

    /**
     * One dialog instance reused by both panels; the clicked panel sets its title and hint, and
     * sets isActual, before showing it.
     */
    private UnLockingDialogFragment unLockingDialogFragment = new UnLockingDialogFragment();
    /**
     * True when the dialog was opened from ll_reset_status, which routes the text to commitPatrol;
     * false routes it to upPatrolTaskSubmit.
     */
    private boolean isActual = false;

    @Override
    protected int getResId() {
        return R.layout.activity_mission_detail;
    }

    @Override
    protected void doWork() {
        // The Calendar only supplies the current moment; formatting with the day-only pattern
        // drops the time of day.
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        currDate = monthDateFormat.format(now.getTime());
        // Registers this activity to receive the dialog's entered text through refuseReason.
        unLockingDialogFragment.setOnRefuseReasonInterface(this);
        listView.setAdapter(adapter = new HelperAdapter<MissionDetail.SpaceVo>(
                this, spaceVoList, new int[]{R.layout.item_mission_detail}) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, MissionDetail.SpaceVo item) {
                // Hides the divider under the last row only.
                holder.setVisible(R.id.view_line, position != spaceVoList.size() - 1);
                String name = item.getName() + "(" + item.getCode() + ")";
                holder.setText(R.id.tv_name, name);
                holder.setText(R.id.tv_lock_code, item.getAddress());
                int status = item.getStatus();
                // Row status 0 gets the not-yet-patrolled label in blue; any other value gets the
                // patrolled label in orange.
                String statusText = status == 0 ? "未巡" : "已巡";
                holder.setText(R.id.tv_status, statusText);
                holder.setTextColorRes(R.id.tv_status, status == 0 ? R.color.blue_submit : R.color.orange_e9);
                holder.setBackgroundColorRes(R.id.tv_status, status == 0 ? R.drawable.rectangle_dark_blue : R.drawable.rectangle_dark_orange);
            }
        });
        // The progress dialog is shown before the request, and observerCancel in requestData
        // dismisses it.
        dialogShow();
        requestData();
    }

    private void requestData() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        RxRetrofitHelper.create(RetrofitManager.create(API.class).getTaskDetail(params))
                .subscribe(new ResultObserverBack<MissionDetail>() {
                    @Override
                    protected void onSuccess(MissionDetail detail) {
                        String taskDate = detail.getTaskDate();
                        // isDay is an exact string match with today, so a taskDate written in any
                        // other format counts as not today.
                        isDay = currDate.equals(taskDate);
                        try {
                            // Both strings are parsed with the same pattern, so the comparison is
                            // by day: a taskDate equal to today gives currTime == taskTime and
                            // isOver true, a taskDate of yesterday gives false, and a
                            // ParseException also leaves it false.
                            long taskTime = monthDateFormat.parse(taskDate).getTime();
                            long currTime = monthDateFormat.parse(currDate).getTime();
                            isOver = currTime <= taskTime;
                        } catch (ParseException e) {
                            e.printStackTrace();
                            isOver = false;
                        }

                        tvTaskDate.setText(taskDate);
                        tvTaskCode.setText(detail.getTaskCode());
                        status = detail.getStatus();
                        // Status 1 shows the saved report, or the fill panel if there is none.
                        // Status 2 is shown in blue while the task date is today or later. Only
                        // once that date has passed does it turn red and show the saved reason, or
                        // the fill and reset panels. Other values leave these views as the layout
                        // set them.
                        switch (status) {
                            case 1:
                                tvTaskStatus.setText("已完成");
                                tvTaskStatus.setTextColor(getResources().getColor(R.color.green_48));
                                String patrolReport = detail.getPatrolReport();
                                // A null or empty report leaves the fill panel visible so the user
                                // can write one.
                                if (TextUtils.isEmpty(patrolReport)) {
                                    llFillInspectionReport.setVisibility(View.VISIBLE);
                                } else {
                                    tvWriteReportTitle.setText("巡检报告");
                                    tvWriteReportContent.setText(patrolReport);
                                    llWriteReport.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 2:
                                tvTaskStatus.setText("未完成");
                                if (isOver) {
                                    tvTaskStatus.setTextColor(getResources().getColor(R.color.blue_submit));
                                } else {
                                    tvTaskStatus.setTextColor(getResources().getColor(R.color.red_e7));
                                    String reason = detail.getReason();
                                    if (TextUtils.isEmpty(reason)) {
                                        // Relabels the fill panel to ask for the reason, while the
                                        // reset panel offers the report path instead.
                                        tvFillInspectionReport.setText("填写未完成原因");
                                        llFillInspectionReport.setVisibility(View.VISIBLE);
                                        ll_reset_status.setVisibility(View.VISIBLE);
                                    } else {
                                        tvWriteReportTitle.setText("未完成原因");
                                        tvWriteReportContent.setText(reason);
                                        llWriteReport.setVisibility(View.VISIBLE);
                                    }
                                }
                                break;
                        }

                        // Cycle codes 1, 2 and 3 map to the daily, weekly and monthly labels; any
                        // other code leaves the text unchanged.
                        switch (detail.getTaskCycle()) {
                            case 1:
                                tvTaskCycle.setText("每天");
                                break;
                            case 2:
                                tvTaskCycle.setText("每周");
                                break;
                            case 3:
                                tvTaskCycle.setText("每月");
                                break;
                        }
                        // Shows finished over unfinished counts followed by the label; for
                        // example, 3 finished and 2 unfinished gives "3/2".
                        tvTaskNum.setText(detail.getFinishNum() + "/" + detail.getUnFinishNum() + "(已巡/未巡)");
                        tvPatrolDate.setText(detail.getPatrolTime());
                        tv_userName.setText(detail.getUserName());
                        List<MissionDetail.SpaceVo> spaceVos = detail.getSpaceVos();
                        // spaceVos must be non-null, since addAll on a null collection throws;
                        // notifyDataSetChanged then redraws the rows from the shared list.
                        spaceVoList.addAll(spaceVos);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }

    @OnClick(R.id.tv_start_task)
    public void onTvStartTaskClicked() {
        jumpInspectionDetail();
    }

    /**
     * Forwards the last received status and isDay; before the response arrives these are still 0
     * and false.
     */
    public void jumpInspectionDetail() {
        ARouter.getInstance()
                .build("/inspection/plan/map/detail")
                .withString("ID", id)
                .withInt("Status", status)
                .withBoolean("IsDay", isDay)
                .navigation();
    }


    @OnClick(R.id.ll_fill_inspection_report)
    public void onTvFillInspectionReportClicked() {
        // With isActual false, refuseReason submits through upPatrolTaskSubmit.
        isActual = false;
        if (unLockingDialogFragment != null) {
            // Status 2 asks for a reason and any other status asks for a report; refuseReason uses
            // the same test to pick the parameter key, so the prompt and the key stay in step.
            unLockingDialogFragment.setTitleAndHint(status==2?"未完成原因":"巡检报告",status==2?"请输入未完成原因（30字以内）":"请输入巡检报告（30字以内）");
            unLockingDialogFragment.show(getSupportFragmentManager(), null);

        }
    }

    @OnClick(R.id.ll_reset_status)
    public void onResetStatusClicked() {
        // The reset panel always asks for a report, which is then sent through commitPatrol.
        isActual = true;
        if (unLockingDialogFragment != null) {
            unLockingDialogFragment.setTitleAndHint("巡检报告","请输入巡检报告（30字以内）");
            unLockingDialogFragment.show(getSupportFragmentManager(), null);

        }
    }

    @Override
    public void refuseReason(String refuseReason) {
        // isActual was set by whichever panel opened the dialog, and it picks the endpoint.
        if (isActual){
            dialogShow();
            Map<String, Object> params = new HashMap<>();
            params.put("id", id);
            // A null text sends only the id.
            if (refuseReason!=null){
                params.put("patrolReport", refuseReason);
            }

            RxRetrofitHelper.create(RetrofitManager.create(API.class).commitPatrol(params))
                    .subscribe(new ResultObserverBack<String>() {
                        @Override
                        protected void onSuccess(String s) {
                            // Success closes the screen rather than reloading the detail.
                            finish();
                        }

                        @Override
                        protected void observerCancel() {
                            dialogCancel();
                        }
                    });
        }else {
            dialogShow();
            Map<String, Object> params = new HashMap<>();
            params.put("id", id);
            if (refuseReason!=null){
                // The key follows status: 2 sends "reason", anything else sends "patrolReport";
                // for example, a completed task (status 1) sends its text as patrolReport.
                params.put(status==2?"reason":"patrolReport", refuseReason);
            }

            RxRetrofitHelper.create(RetrofitManager.create(API.class).upPatrolTaskSubmit(params))
                    .subscribe(new ResultObserverBack<String>() {
                        @Override
                        protected void onSuccess(String s) {
                            finish();
                        }

                        @Override
                        protected void observerCancel() {
                            dialogCancel();
                        }
                    });
        }
    }

}
