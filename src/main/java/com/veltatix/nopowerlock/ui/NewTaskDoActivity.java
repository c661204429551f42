/*
 * Collects one unlock application for a space passed in through the intent: the lock (the passed
 * lock at first), a reason, a start and end time, an approver and a remark. doWork sets the pick
 * listeners and starts three separate loads: the space's locks, the reasons, and the current
 * lock's approvers. Each list stays empty until its answer arrives, and tapping its field before
 * then only shows a toast. Changing the lock clears the approver and reloads approvers for the new
 * lock, ignoring any older answer. Submit checks the fields, sends them with setLockOpenTask, then
 * posts a TaskDoRefreshEvent and finishes.
 */
package com.veltatix.nopowerlock.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.WheelData;
import com.veltatix.nopowerlock.bean.vo.ApprovalPersonVo;
import com.veltatix.nopowerlock.bean.vo.MapInfo;
import com.veltatix.nopowerlock.bean.vo.MapLockInfo;
import com.veltatix.nopowerlock.bean.vo.space.CompanyLocksVo;
import com.veltatix.nopowerlock.dialog.ApprovalDialogFragment;
import com.veltatix.nopowerlock.dialog.ListSelectDialogFragment;
import com.veltatix.nopowerlock.event.refresh.TaskDoRefreshEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 申请开锁: the application form for one lock of a space (reason, time range, approver, remark),
 * submitted with lockApply/addLockOpenTask; the lock can be changed to another one of the space.
 */
@Route(path = "/new/task/do")
public class NewTaskDoActivity extends BaseActivity {

    /**
     * Package-visible so the injector can assign them. initView reads both without a null check,
     * so they must be set by then.
     */
    @Autowired(name = "MapInfo")
    MapInfo mapInfo;
    @Autowired(name = "CompanyLocksVo")
    CompanyLocksVo companyLocksVo;

    @BindView(R.id.tv_space_name)
    TextView tvSpaceName;
    @BindView(R.id.tv_lock_name)
    TextView tvLockName;
    @BindView(R.id.tv_reason)
    TextView tvReason;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_approval)
    TextView tvApproval;
    @BindView(R.id.et_remark)
    EditText etRemark;

    /**
     * The pattern is zero-padded with 24-hour HH. The strings it makes are both shown and sent as
     * startTime and endTime.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Each list is filled once by doWork's requests, except approvalList, which reloads on a lock
     * change.
     */
    private List<MapLockInfo> lockList = new ArrayList<>();
    private List<WheelData> reasonList = new ArrayList<>();
    private List<ApprovalPersonVo> approvalList = new ArrayList<>();

    private ListSelectDialogFragment lockDialogFragment = new ListSelectDialogFragment();
    private ListSelectDialogFragment reasonDialogFragment = new ListSelectDialogFragment();
    private ApprovalDialogFragment approvalDialogFragment = new ApprovalDialogFragment();
    private TimePickerView startPickerView;
    private TimePickerView endPickerView;

    /**
     * lockId starts as the passed lock and changes when another lock is picked. reason holds the
     * picked item's name, not its id. The times and the approver stay null until picked, which
     * submit checks.
     */
    private String lockId;
    private String reason;
    private String startTime;
    private String endTime;
    private String approvalUserId;

    @Override
    protected int getResId() {
        return R.layout.activity_new_task_do;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvSpaceName.setText(mapInfo.getName());
        lockId = companyLocksVo.getId();
        tvLockName.setText(companyLocksVo.getLockName());
    }

    @Override
    protected void doWork() {
        lockDialogFragment.setOnClickFinishListener((dialogFragment, data, position) -> {
            // Picking the lock already chosen only relabels and closes. Picking another clears the
            // approver, because approvers are loaded per lock, and then reloads them.
            if (!TextUtils.equals(lockId, data.getId())) {
                lockId = data.getId();
                approvalUserId = null;
                tvApproval.setText("");
                approvalList.clear();
                loadApprovalPersons();
            }
            tvLockName.setText(data.getName());
            dialogFragment.dismiss();
        });
        reasonDialogFragment.setOnClickFinishListener((dialogFragment, data, position) -> {
            reason = data.getName();
            tvReason.setText(data.getName());
            dialogFragment.dismiss();
        });
        // Only the approver's id is sent; the name is for display.
        approvalDialogFragment.setOnSureInterface(personVo -> {
            approvalUserId = personVo.getId();
            tvApproval.setText(personVo.getName());
        });
        // Each picker writes only its own field, so start and end can be picked in any order.
        // Their order is checked only on submit.
        startPickerView = buildPicker("请选择开始时间", (date, v) -> {
            startTime = simpleDateFormat.format(date);
            tvStartTime.setText(startTime);
        });
        endPickerView = buildPicker("请选择结束时间", (date, v) -> {
            endTime = simpleDateFormat.format(date);
            tvEndTime.setText(endTime);
        });

        //空间下可申请的锁具
        Map<String, Object> lockParams = new HashMap<>();
        // Lock choices are fetched by space id and include whatever the server lists for that
        // space.
        lockParams.put("spaceInfoId", mapInfo.getId());
        RxRetrofitHelper.create(RetrofitManager.create(API.class).getNewTasLockList(lockParams))
                .subscribe(new ResultObserverBack<List<MapLockInfo>>() {
                    @Override
                    protected void onSuccess(List<MapLockInfo> list) {
                        if (list != null) {
                            lockList.addAll(list);
                        }
                    }
                });
        //开锁事由
        RxRetrofitHelper.create(RetrofitManager.create(API.class).getOpenReason(new HashMap<>()))
                .subscribe(new ResultObserverBack<List<WheelData>>() {
                    @Override
                    protected void onSuccess(List<WheelData> list) {
                        if (list != null) {
                            reasonList.addAll(list);
                        }
                    }
                });
        //审批人员
        loadApprovalPersons();
    }

    private void loadApprovalPersons() {
        // The lock id is captured when the request starts and compared when it answers. If the
        // user switches from lock A to lock B before A's approvers arrive, A's answer is dropped
        // and only B's fills the list.
        final String forLockId = lockId;
        Map<String, Object> personParams = new HashMap<>();
        personParams.put("lockId", forLockId);
        RxRetrofitHelper.create(RetrofitManager.create(API.class).getApprovalPersonList(personParams))
                .subscribe(new ResultObserverBack<List<ApprovalPersonVo>>() {
                    @Override
                    protected void onSuccess(List<ApprovalPersonVo> list) {
                        if (!TextUtils.equals(forLockId, lockId)) {
                            return;
                        }
                        approvalList.clear();
                        if (list != null) {
                            // The picker opens on the first office's members, so only offices with
                            // members are offered.
                            for (ApprovalPersonVo vo : list) {
                                if (vo.getMembers() != null && vo.getMembers().size() > 0) {
                                    approvalList.add(vo);
                                }
                            }
                        }
                    }
                });
    }

    private TimePickerView buildPicker(String title, OnTimeSelectListener listener) {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The range runs from now to the same day and time one year on, and the picker opens at
        // now. On February 29 the lenient Calendar rolls the end to March 1.
        endDate.set(endDate.get(Calendar.YEAR) + 1, endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
        // All six fields, from year to second, are shown, with Chinese unit labels.
        return new TimePickerBuilder(this, listener)
                .setType(new boolean[]{true, true, true, true, true, true})
                .setCancelText("取消")
                .setCancelColor(getResources().getColor(R.color.black_333))
                .setSubmitText("确定")
                .setTitleText(title)
                .setDate(startDate)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒").build();
    }

    @OnClick(R.id.tv_lock_name)
    public void onTvLockNameClicked() {
        // The list is empty both while its request is pending and when the space has no locks, and
        // the toast covers both.
        if (lockList.size() == 0) {
            ToastUtil.show("暂无锁具信息");
            return;
        }
        // Rows are rebuilt from lockList on each open, with the lock id as each row's id, which
        // the listener compares with lockId.
        List<WheelData> locks = new ArrayList<>();
        for (MapLockInfo info : lockList) {
            locks.add(new WheelData(info.getId(), info.getLockName()));
        }
        lockDialogFragment.setData(locks, "请选择锁具");
        lockDialogFragment.show(getFragmentManager(), null);
    }

    @OnClick(R.id.tv_reason)
    public void onTvReasonClicked() {
        if (reasonList.size() == 0) {
            ToastUtil.show("暂无开锁事由");
            return;
        }
        reasonDialogFragment.setData(reasonList, "请选择开锁事由");
        reasonDialogFragment.show(getFragmentManager(), null);
    }

    @OnClick(R.id.tv_start_time)
    public void onTvStartTimeClicked() {
        startPickerView.show(true);
    }

    @OnClick(R.id.tv_end_time)
    public void onTvEndTimeClicked() {
        endPickerView.show(true);
    }

    @OnClick(R.id.tv_approval)
    public void onTvApprovalClicked() {
        // Approvers reload after each lock change, so right after a change this can be empty until
        // the answer comes.
        if (approvalList.size() == 0) {
            ToastUtil.show("暂无审批人员");
            return;
        }
        approvalDialogFragment.setData(approvalList);
        approvalDialogFragment.show(getSupportFragmentManager(), null);
    }

    @OnClick(R.id.tv_submit)
    public void onTvSubmitClicked() {
        // Checks run in order and stop at the first failure: reason, both times, end after start,
        // then approver. An end equal to the start fails, because compareTo returns 0. The remark
        // may be empty.
        if (TextUtils.isEmpty(reason)) {
            ToastUtil.show("请选择开锁事由");
            return;
        }
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            ToastUtil.show("请选择开锁时间");
            return;
        }
        // Both times have the same fixed-width format, so text order is time order.
        if (endTime.compareTo(startTime) <= 0) {
            ToastUtil.show("结束时间必须晚于开始时间");
            return;
        }
        if (TextUtils.isEmpty(approvalUserId)) {
            ToastUtil.show("请选择审批人");
            return;
        }
        dialogShow();
        Map<String, Object> params = new HashMap<>();
        params.put("spaceInfoId", mapInfo.getId());
        params.put("lockId", lockId);
        params.put("reason", reason);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("approvalUserId", approvalUserId);
        // The remark is trimmed, so an all-space remark is sent as an empty string.
        params.put("remark", etRemark.getText().toString().trim());
        RxRetrofitHelper.create(RetrofitManager.create(API.class).setLockOpenTask(params))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        ToastUtil.show("提交成功");
                        // Closes the space list behind this screen as well.
                        EventBus.getDefault().post(new TaskDoRefreshEvent());
                        finish();
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }
}
