/*
 * Shows one month's patrol plans, finished or unfinished depending on the status argument, in a
 * paged list with pull-to-refresh. initExtra registers with EventBus, sets up the empty view and
 * fixes today's month, and doWork attaches the adapter and loads page 1. requestData sends the
 * month, status, page and any chosen dates to the patrol list API and appends the rows it gets
 * back. The arrow clicks move the calendar by one month and reload. A CalendarTimeEvent with the
 * same status supplies explicit dates instead. All reloads read the shared state kept in calendar,
 * nowDate, year, month and selectDate.
 */
package com.veltatix.nopowerlock.fragment;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BaseFragment;
import com.veltatix.nopowerlock.base.BasePage;
import com.veltatix.nopowerlock.bean.vo.InspectionPlanVo;
import com.veltatix.nopowerlock.event.CalendarTimeEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.stateswitch.DefaultEmptyView;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.veltatix.nopowerlock.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 巡检记录-计划-已完成/未完成 展示页
 */
public class InspectionPlanFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.layout_state)
    StateLayout layoutState;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_date)
    TextView tv_date;

    private ListView list_view;
    /**
     * The raw page status: requestData sends server status 2 when this is 0 and 1 for any other
     * value, including this default of 2. CalendarTimeEvent.getStatus is compared against this raw
     * value, not the mapped one.
     */
    @Autowired(name = "Status")
    int status = 2;
    private HelperAdapter adapter;
    /**
     * The backing list shared with the adapter; a fresh load clears it and each page appends to
     * it, so row positions index straight into it.
     */
    private List<InspectionPlanVo> inspectionPlanVoList = new ArrayList<>();
    /**
     * The last page requested; onLoadMore increments it before asking, and every fresh load resets
     * it to 1.
     */
    private int pageNo = 1;
    /**
     * year and month hold the displayed month and are refreshed by upDate; curYear and curMonth
     * stay fixed at the month when the page opened, which caps the right arrow.
     */
    public int year, month, curYear, curMonth;
    private Calendar calendar;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
    /**
     * Formats a full day so that today's date can be compared with each plan's time when colouring
     * unfinished rows.
     */
    private SimpleDateFormat monthDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private String currDate = "";
    private String nowDate = "";

    @Override
    protected int getResId() {
        return R.layout.fragment_inspection_plan_list;
    }

    @Override
    protected void initExtra(Bundle savedInstanceState) {
        super.initExtra(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so calendar events are only received
        // while the view exists.
        EventBus.getDefault().register(this);

        layoutState.setEmptyStateView(new DefaultEmptyView(getContext(), R.layout.view_default_empty_unlock_record,
                "本月没有未完成任务\n您可以点击“箭头”查询往期的记录，或是\n" +
                        "点击右上角日历，查询您的往期巡检计划"));

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // The list sits inside the state layout's content view, so it is looked up here rather
        // than bound by ButterKnife.
        list_view = layoutState.getContentView().findViewById(R.id.list_view);

        calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        curYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to match the value upDate stores in month.
        curMonth = calendar.get(Calendar.MONTH) + 1;
        currDate = monthDateFormat.format(calendar.getTime());

        // Fills nowDate, year and month before doWork issues the first request, which reads
        // nowDate.
        upDate();
    }

    @Override
    public void initImmersionBar() {
    }

    @Override
    protected void doWork() {
        list_view.setAdapter(adapter = new HelperAdapter<InspectionPlanVo>(getContext(), inspectionPlanVoList,
                new int[]{R.layout.item_inspection_plan}) {
            @Override
            public void HelpConvert(HelperViewHolder helper, int position, InspectionPlanVo item) {
                helper.setText(R.id.tv_time, item.getTime());
                helper.setText(R.id.tv_taskName, item.getTaskName());
                // Shows finished and unfinished counts as "finished/unfinished", for example 3
                // finished and 2 unfinished gives "3/2(已巡/未巡)".
                helper.setText(R.id.tv_num, item.getFinishNum() + "/" + item.getUnFinishNum() + "(已巡/未巡)");
                helper.setText(R.id.tv_patrolTime, item.getPatrolTime());
                // Cycle codes 1, 2 and 3 map to daily, weekly and monthly text; any other code
                // sets no text on this row.
                switch (item.getTaskCycle()) {
                    case 1:
                        helper.setText(R.id.tv_taskCycle, "每天");
                        break;
                    case 2:
                        helper.setText(R.id.tv_taskCycle, "每周");
                        break;
                    case 3:
                        helper.setText(R.id.tv_taskCycle, "每月");
                        break;
                }
                switch (item.getStatus()) {
                    case 1:
                        helper.setText(R.id.tv_status, "已完成");
                        helper.setTextColorRes(R.id.tv_status, R.color.green_67);
                        break;
                    case 2:
                        helper.setText(R.id.tv_status, "未完成");
                        // An unfinished plan whose time string equals today's currDate is shown in
                        // blue; any other unfinished plan is shown in red.
                        helper.setTextColorRes(R.id.tv_status, currDate.equals(item.getTime()) ? R.color.blue_submit : R.color.red_e7);
                        break;
                }
            }
        });
        // Opens the detail route with the clicked plan's ID, using the list position as an index
        // into the shared list.
        list_view.setOnItemClickListener((parent, view, position, id) ->
                ARouter.getInstance()
                        .build("/inspection/plan/detail")
                        .withString("ID", inspectionPlanVoList.get(position).getId())
                        .navigation());

        // Shows the loading dialog that observerCancel in requestData closes once the call ends.
        dialogShow();
        requestData(true, 1);
    }

    private String[] selectDate;

    /**
     * Loads one page into the shared list. When isInit is true it first empties the list and
     * resets pageNo, so stale rows never mix with a new month or date choice.
     */
    private void requestData(boolean isInit, int pageNum) {
        if (isInit) {
            inspectionPlanVoList.clear();
            adapter.notifyDataSetChanged();
            pageNo = 1;
        }
        Map<String, Object> map = new HashMap<>();
        // Sends the first day of the displayed month, built by appending "-01" to the yyyy-MM
        // text.
        map.put("searchTime", nowDate + "-01");
        map.put("status", status == 0 ? 2 : 1);
        map.put("time", 0);
        map.put("pageNo", pageNum);
        map.put("pageSize", 10);
        // Chosen dates are sent only after a calendar event; the arrow handlers set selectDate
        // back to null so that plain month browsing omits them.
        if (selectDate != null) {
            map.put("times", selectDate);
        }

        RxRetrofitHelper.create(RetrofitManager.create(API.class).getPatrolList(map))
                .subscribe(new ResultObserverBack<BasePage<InspectionPlanVo>>() {
                    @Override
                    protected void onSuccess(BasePage<InspectionPlanVo> responseData) {
                        List<InspectionPlanVo> list = responseData.getList();
                        // A null list leaves the state view as it was. After a load-more, the
                        // state switches to empty only if the whole list is still empty, not
                        // merely the new page.
                        if (list != null) {
                            inspectionPlanVoList.addAll(list);

                            layoutState.switchState(inspectionPlanVoList.size() == 0 ? StateLayout.State.EMPTY : StateLayout.State.CONTENT);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        requestData(true, 1);
        // The refresh indicator is stopped as soon as the request is sent, not when the response
        // arrives.
        refreshLayout.finishRefresh();
    }

    @OnClick(R.id.iv_left)
    public void onIvLeftClicked() {
        // Steps back one month with no lower limit; upDate must run before requestData so that the
        // new month is what gets sent.
        calendar.add(Calendar.MONTH, -1);
        upDate();
        selectDate = null;
        dialogShow();
        requestData(true, 1);
    }

    @OnClick(R.id.iv_right)
    public void onIvRightClicked() {
        // Compares the displayed month with the month the page opened in, so the view cannot move
        // past that month.
        if (year == curYear && month == curMonth) {
            ToastUtil.show("不可选择未来没发生的月份");
            return;
        }
        calendar.add(Calendar.MONTH, 1);
        upDate();
        selectDate = null;
        dialogShow();
        requestData(true, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CalendarTimeEvent event) {
        if (event != null) {
            // Events for a different status are ignored, so only a page whose status matches
            // reacts to the chosen dates.
            if (event.getStatus() == status) {
                List<String> list = event.getDate();
                // Copies the chosen dates into an array, which requestData sends as "times" until
                // an arrow click clears it.
                selectDate = list.toArray(new String[list.size()]);
                dialogShow();
                requestData(true, 1);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The pre-increment asks for the next page; after the first load pageNo is 1, so this
        // requests page 2.
        requestData(false, ++pageNo);
        refreshLayout.finishLoadMore();
    }


    /**
     * Derives the display and request month from the calendar. For example, "yyyy-MM" text has its
     * dash replaced by a dot for the label, and year and month are stored 1-based for the
     * right-arrow check.
     */
    private void upDate() {
        nowDate = simpleDateFormat.format(calendar.getTime());
        tv_date.setText(nowDate.replace("-", "."));

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
    }
}
