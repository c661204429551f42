/*
 * Shows one day's unlock records, page by page, with three filters: a date chosen in a
 * year-month-day picker, an online/offline type and a lock status chosen in an UnLockRecordWindow,
 * and a search value that arrives over EventBus. initExtra registers for events, makes today the
 * query date, and builds the picker and the filter window; doWork creates the adapter and makes
 * the first request. Each filter change empties the list and asks for page 1 through requestData.
 * requestData sends queryDate as both the start and end date with a page size of 10 and appends
 * the page it gets back. onRefresh resets every filter to its default before reloading, and
 * onDestroy unregisters from EventBus.
 */
package com.veltatix.nopowerlock.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.base.BaseFragment;
import com.veltatix.nopowerlock.base.BasePage;
import com.veltatix.nopowerlock.bean.vo.UnLockRecordVo;
import com.veltatix.nopowerlock.event.SearchValueEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.popwindow.UnLockRecordWindow;
import com.veltatix.nopowerlock.stateswitch.DefaultEmptyView;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.veltatix.nopowerlock.ui.MessageTypeActivity;
import com.veltatix.nopowerlock.ui.UnLockRecordDetailActivity;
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
 * 开锁记录界面
 */
public class UnLockRecordFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, UnLockRecordWindow.UnLockRecordPopInterface, AdapterView.OnItemClickListener {
    @BindView(R.id.layout_state)
    StateLayout layoutState;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.status_bar)
    View statusBar;
    @BindView(R.id.iv_message)
    ImageView ivMessage;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_select)
    TextView tvSelect;

    private ListView list_view;

    /**
     * The same yyyy-MM-dd pattern is used for the text in tvTime and for the date sent to the
     * server.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * today holds today's value, fixed when initExtra runs. queryDate is the day currently
     * queried. The dismiss listener compares them to decide whether to drop the picker's
     * highlight.
     */
    private String queryDate, today;

    private HelperAdapter adapter;
    private List<UnLockRecordVo> unLockRecordVoList = new ArrayList<>();

    private UnLockRecordWindow unLockRecordWindow;
    private TimePickerView startPickerView;

    /**
     * 0 for openLockType and openLockStatus is the value that onRefresh restores and that the
     * filter window's dismiss listener treats as "no filter". pageNo is the last page requested:
     * requestData sets it back to 1 on a refresh, and onLoadMore pre-increments it.
     */
    private int openLockType = 0, openLockStatus = 0, pageNo = 1;
    /**
     * The search text from a SearchValueEvent. While it is null, the value key is left out of the
     * request.
     */
    private String mValue;

    @Override
    protected int getResId() {
        return R.layout.fragment_unlock_record;
    }

    @Override
    public void initImmersionBar() {
    }

    @Override
    protected void initExtra(Bundle extra) {
        // EventBus refuses to register the same subscriber twice, so this call must stay paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initStatusBar(statusBar);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        layoutState.setEmptyStateView(new DefaultEmptyView(getContext(), R.layout.view_default_empty_unlock_record));
        list_view = (ListView) layoutState.getContentView().findViewById(R.id.list_view);
        list_view.setOnItemClickListener(this);

        // Now is used both as the picker's starting selection and as the latest date it allows.
        final Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Date data = selectedDate.getTime();
        queryDate = today = simpleDateFormat.format(data);
        tvTime.setText(today);
        Calendar startDate = Calendar.getInstance();
        // Moves the earliest selectable date back two years and keeps the month and day. For
        // example, if the current year is Y, the range starts in Y-2 on today's month and day.
        startDate.set(startDate.get(Calendar.YEAR) - 2, startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE));

        // The picker shows only the year, month and day columns. Picking a date stores it in
        // queryDate, shows it in tvTime, opens the loading dialog and reloads from page 1.
        startPickerView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                queryDate = simpleDateFormat.format(date);
                tvTime.setText(queryDate);
                dialogShow("加载中");
                requestData(true, 1);
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")//取消按钮文字
                .setCancelColor(getResources().getColor(R.color.black_333))
                .setSubmitText("确定")//确认按钮文字
                .setDate(selectedDate)
                .setRangDate(startDate, selectedDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")
                .build();

        // When the picker closes, the highlighted style that onTvTimeClicked set is removed only
        // if the query date is still today. A different date keeps tvTime blue with the up arrow.
        startPickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (today.equals(queryDate)) {
                    tvTime.setTextColor(getResources().getColor(R.color.black_333));
                    tvTime.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_down), null);
                }
            }
        });
        // The first array gives the labels for the type filter and the second gives the labels for
        // the status filter. The chosen values come back through screenRecordStatus.
        unLockRecordWindow = new UnLockRecordWindow(getContext(), new String[]{"全部", "在线", "离线"}, new String[]{"全部", "锁已打开", "锁已关闭", "开锁指令执行成功"});
        unLockRecordWindow.setUnLockRecordPopInterface(this);
        unLockRecordWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The same rule as for the date: the highlight stays while either filter is not 0.
                if (openLockType == 0 && openLockStatus == 0) {
                    tvSelect.setTextColor(getResources().getColor(R.color.black_333));
                    tvSelect.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_down), null);
                }
            }
        });
    }

    @Override
    protected void doWork() {

        adapter = new HelperAdapter<UnLockRecordVo>(getContext(), unLockRecordVoList, new int[]{R.layout.item_unlock_record}) {
            @Override
            public void HelpConvert(HelperViewHolder holder, final int position, final UnLockRecordVo vo) {

                // The last row gets an extra 80 px bottom margin. Every other row gets new
                // LayoutParams with only the 20 px top margin, so only the final row keeps the
                // bottom margin.
                if (position == unLockRecordVoList.size() - 1) {
                    LinearLayout view = holder.getView(R.id.ll_all);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearParams.topMargin = 20;
                    linearParams.bottomMargin = 80;
                    view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
                } else {
                    LinearLayout view = holder.getView(R.id.ll_all);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearParams.topMargin = 20;
                    view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
                }

                holder.setText(R.id.tv_openLockDate, vo.getOpenLockDate());
                holder.setText(R.id.tv_spaceName, vo.getSpaceName());
                holder.setText(R.id.tv_lockName, vo.getLockName());
                holder.setText(R.id.tv_lockCode, vo.getLockCode());
                vo.getReasonConfig();
                // This local variable hides the field of the same name. Type 1 is shown as online,
                // and any other value as offline.
                int openLockType = vo.getOpenLockType();
                if (openLockType == 1) {
                    holder.setText(R.id.tv_openLockType, "在线");
                    holder.setTextColorRes(R.id.tv_openLockType, R.color.blue_5e);
                    holder.setBackgroundColorRes(R.id.tv_openLockType, R.drawable.rectangle_light_blue_3);
                } else {
                    holder.setText(R.id.tv_openLockType, "离线");
                    holder.setTextColorRes(R.id.tv_openLockType, R.color.red_50);
                    holder.setBackgroundColorRes(R.id.tv_openLockType, R.drawable.rectangle_light_red_3);
                }
                int openLockStatus = vo.getOpenLockStatus();
                // Statuses 1–3 each set the text, the color and the icon. Any other value leaves
                // those views unchanged.
                switch (openLockStatus) {
                    case 1:
                        holder.setText(R.id.tv_openLockStatus, "锁已打开");
                        holder.setTextColorRes(R.id.tv_openLockStatus, R.color.blue_5e);
                        holder.setImageResource(R.id.iv_status, R.mipmap.unlock_record_open);
                        break;
                    case 2:
                        holder.setText(R.id.tv_openLockStatus, "锁已关闭");
                        holder.setTextColorRes(R.id.tv_openLockStatus, R.color.red_50);
                        holder.setImageResource(R.id.iv_status, R.mipmap.unlock_record_close);
                        break;
                    case 3:
                        holder.setText(R.id.tv_openLockStatus, "开锁指令执行成功");
                        holder.setTextColorRes(R.id.tv_openLockStatus, R.color.orange_79);
                        holder.setImageResource(R.id.iv_status, R.mipmap.unlock_record_success);
                        break;
                }
            }
        };
        list_view.setAdapter(adapter);
        dialogShow("加载中");
        requestData(true, 1);
    }

    /**
     * The pageNo parameter is the value sent to the server; this.pageNo is only set back to 1 on a
     * refresh. For example, after the first page, onLoadMore raises the field from 1 to 2 and
     * passes 2 here.
     */
    private void requestData(boolean isRefresh, int pageNo) {
        if (isRefresh) {
            unLockRecordVoList.clear();
            adapter.notifyDataSetChanged();
            this.pageNo = 1;
        }
        Map<String, Object> map = new HashMap<>();
        // Using the same value for startDate and endDate limits the query to one day.
        map.put("startDate", queryDate);
        map.put("endDate", queryDate);
        map.put("openLockStatus", openLockStatus);
        map.put("openLockType", openLockType);
        map.put("pageNo", pageNo);
        map.put("pageSize", 10);
        if (mValue != null) {
            map.put("value", mValue);
        }
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").getOpenLockRecord(map))
                .subscribe(new ResultObserverBack<BasePage<UnLockRecordVo>>() {
                    @Override
                    protected void onSuccess(BasePage<UnLockRecordVo> page) {
                        List<UnLockRecordVo> list = page.getList();
                        // If the page's list is null, the state view is left as it is. Otherwise
                        // EMPTY is chosen only when the whole list is empty. For example, a
                        // refresh that returns 0 items shows EMPTY, but a load-more that returns 0
                        // items after 10 rows keeps CONTENT.
                        if (list != null) {
                            unLockRecordVoList.addAll(list);
                            layoutState.switchState(unLockRecordVoList.size() == 0 ? StateLayout.State.EMPTY : StateLayout.State.CONTENT);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    // Closes the loading dialog that the callers open with dialogShow before they
                    // call requestData.
                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Sets the date, type, status and search filters back to their defaults and restores the
        // default styles of both header labels, then loads page 1.
        queryDate = today;
        tvTime.setText(today);
        openLockType = openLockStatus = 0;
        unLockRecordWindow.reset();
        mValue = null;
        tvTime.setTextColor(getResources().getColor(R.color.black_333));
        tvTime.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_down), null);
        tvSelect.setTextColor(getResources().getColor(R.color.black_333));
        tvSelect.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_down), null);
        requestData(true, 1);
        // Called right after requestData returns, without waiting for the response.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Advances the page without checking any upper bound.
        requestData(false, ++pageNo);
        refreshLayout.finishLoadMore();
    }

    @OnClick(R.id.tv_time)
    public void onTvTimeClicked() {
        // The filter window is closed first so that it and the date picker are not open at the
        // same time.
        if (unLockRecordWindow.isShowing()) {
            unLockRecordWindow.dismiss();
        }
        tvTime.setTextColor(getResources().getColor(R.color.blue_submit));
        tvTime.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_up), null);
        startPickerView.show(true);
    }

    @OnClick(R.id.tv_select)
    public void onTvSelectClicked() {
        tvSelect.setTextColor(getResources().getColor(R.color.blue_submit));
        tvSelect.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_up), null);
        if (unLockRecordWindow != null) {
            // On Android N and later, y is the bottom edge of tvSelect in window coordinates, and
            // the window is shown at that point. From N_MR1 on, its height is also set to the real
            // display height minus y. For example, with a 1920 px display and y = 300, the height
            // is 1620. Before N, it opens as a plain drop-down under tvSelect.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                int[] location = new int[2];
                tvSelect.getLocationInWindow(location);
                int y = location[1] + tvSelect.getHeight();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    BaseActivity activity = (BaseActivity) getActivity();
                    // getActivity returns null once the fragment is detached; in that case the
                    // height is left unchanged.
                    if (activity != null) {
                        activity.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
                        int displayHeight = outMetrics.heightPixels;
                        unLockRecordWindow.setHeight(displayHeight - y);
                    }
                }
                unLockRecordWindow.showAtLocation(tvSelect, Gravity.NO_GRAVITY, 0, y);
            } else {
                unLockRecordWindow.showAsDropDown(tvSelect);
            }
        }
    }

    /**
     * Called by UnLockRecordWindow with the chosen filters, which replace the current ones before
     * the list reloads from page 1.
     */
    @Override
    public void screenRecordStatus(int openLockType, int openLockStatus) {
        this.openLockType = openLockType;
        this.openLockStatus = openLockStatus;
        dialogShow("加载中");
        requestData(true, 1);
    }

    @OnClick(R.id.ll_search)
    public void onLlSearchClicked() {
        // Opens the search screen with Type 3. The search text comes back as a SearchValueEvent,
        // which onEventMainThread accepts only when its type is 3.
        ARouter.getInstance()
                .build("/search/value/flag")
                .withInt("Type", 3)
                .navigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchValueEvent event) {
        // Events of any other type are ignored. A matching event replaces the search text and
        // reloads from page 1.
        if (event != null && event.getType() == 3) {
            mValue = event.getName();
            dialogShow("加载中");
            requestData(true, 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        UnLockRecordVo unLockRecordVo = unLockRecordVoList.get(position);
        Intent intent = new Intent(getContext(), UnLockRecordDetailActivity.class);
        // Intent has no putExtra overload for a plain Object, so UnLockRecordVo must be
        // Serializable or Parcelable for this call to compile.
        intent.putExtra("data", unLockRecordVo);
        startActivity(intent);
    }

    @OnClick(R.id.iv_message)
    public void onViewClicked() {
        startActivity(new Intent(getContext(), MessageTypeActivity.class));
    }
}
