/*
 * Shows a list of unlock applications filtered by a status value and an isMine flag that a caller
 * sets through setStatus. doWork hooks up the refresh and load-more callbacks, the loading, empty
 * and error views of the StateLayout, and a HelperAdapter that draws unLockApplyVoList.
 * requestFragmentData shows the loading state and starts a fresh request through
 * API.getUnlockApplyList. The response is appended to that same list, which the adapter draws.
 * Tapping a row opens UnLockDetailsActivity with that row's id and the current filter values. The
 * request parameters are read from the fields when the request is built, so setStatus has to run
 * before requestFragmentData.
 */
package com.veltatix.nopowerlock.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.blankj.utilcode.utils.ToastUtils;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BaseFragment;
import com.veltatix.nopowerlock.bean.vo.UnLockApplyVo;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.stateswitch.DefaultEmptyView;
import com.veltatix.nopowerlock.stateswitch.DefaultErrorView;
import com.veltatix.nopowerlock.stateswitch.DefaultIngView;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.veltatix.nopowerlock.ui.UnLockDetailsActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开锁申请界面
 */
public class UnLockApplyFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener, AdapterView.OnItemClickListener {

    @BindView(R.id.layout_state)
    StateLayout layoutState;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Not bound by ButterKnife; doWork looks it up inside the StateLayout's content view.
     */
    private ListView list_view;

    /**
     * The upper bound that onLoadMore compares curPage with.
     */
    private int pageNum = 0;

    /**
     * isMine and status are sent as request parameters and passed on to the details screen.
     * curPage is set back to 1 by onRefresh and pre-incremented by onLoadMore.
     */
    protected int isMine, status, curPage = 1;
    private HelperAdapter adapter;
    /**
     * The one list shared by the adapter, by requestData (which clears it and appends to it) and
     * by onItemClick (which reads it by position).
     */
    private List<UnLockApplyVo> unLockApplyVoList = new ArrayList<>();

    @Override
    protected int getResId() {
        return R.layout.base_state_list_view;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    protected void doWork() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        layoutState.setEmptyStateView(new DefaultEmptyView(getContext()));
        layoutState.setIngStateView(new DefaultIngView(getContext()));
        layoutState.setErrorStateView(new DefaultErrorView(getContext()));

        list_view = (ListView) layoutState.getContentView().findViewById(R.id.list_view);
        list_view.setOnItemClickListener(this);
        adapter = new HelperAdapter<UnLockApplyVo>(getContext(), unLockApplyVoList, new int[]{R.layout.item_unlock_apply}) {
            @Override
            public void HelpConvert(HelperViewHolder holder, final int position, final UnLockApplyVo vo) {
                // The last row gets LayoutParams with a 20 px top margin and an 80 px bottom
                // margin, which leaves space below the final item. Other rows get no LayoutParams
                // here.
                if (position == adapter.getCount() - 1) {
                    LinearLayout view = holder.getView(R.id.ll_all);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearParams.topMargin = 20;
                    linearParams.bottomMargin = 80;
                    view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
                }

                holder.setText(R.id.tv_code, vo.getCode());
                holder.setText(R.id.tv_officeName, vo.getOfficeName());
                holder.setText(R.id.tv_userName, vo.getUserName());
                holder.setText(R.id.tv_spaceName, vo.getSpaceName());
                holder.setText(R.id.tv_lockName, vo.getLockName());
                holder.setText(R.id.tv_lockModel, vo.getLockModel());
                holder.setText(R.id.tv_startTime, vo.getStartTime());
                holder.setText(R.id.tv_endTime, vo.getEndTime());
                holder.setText(R.id.tv_reason, vo.getReason());
                // The label comes from the fragment's status filter, not from the row's data, so
                // every row shows the same text. A value outside 1–6 leaves tv_status as it was.
                switch (status) {
                    // 1待审批，2进行中，3已结束，4已超时，5已拒绝，6已失效
                    case 1:
                        holder.setText(R.id.tv_status, "待审批");
                        break;
                    case 2:
                        holder.setText(R.id.tv_status, "进行中");
                        break;
                    case 3:
                        holder.setText(R.id.tv_status, "已结束");
                        break;
                    case 4:
                        holder.setText(R.id.tv_status, "已超时");
                        break;
                    case 5:
                        holder.setText(R.id.tv_status, "已拒绝");
                        break;
                    case 6:
                        holder.setText(R.id.tv_status, "已失效");
                        break;
                }
            }
        };
        list_view.setAdapter(adapter);
    }

    /**
     * Public entry point. layoutState is checked for null because this can be called before the
     * views are bound. After that it always runs a refresh load.
     */
    public void requestFragmentData() {
        if (layoutState != null) {
            layoutState.switchState(StateLayout.State.ING);
        }
        requestData(true);
    }

    /**
     * With isRefresh true, the list is emptied and redrawn before the request goes out, so new
     * rows are not added after old ones. With false, the response is appended to what is already
     * shown.
     */
    private void requestData(boolean isRefresh) {
        if (isRefresh) {
            unLockApplyVoList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        Map<String, Object> map = new HashMap<>();
        map.put("isMine", isMine);
        map.put("status", status);

        RxRetrofitHelper.create(RetrofitManager.create(API.class).getUnlockApplyList(map))
                .subscribe(new ResultObserverBack<List<UnLockApplyVo>>() {
                    @Override
                    protected void onSuccess(List<UnLockApplyVo> unLockApplyVos) {
                        // The response is appended, so on a refresh this fills the list that was
                        // just cleared.
                        unLockApplyVoList.addAll(unLockApplyVos);
                        adapter.notifyDataSetChanged();
                    }
                });
        // Switches to the content state as soon as subscribe returns. This does not wait for
        // onSuccess.
        if (layoutState != null) {
            layoutState.switchState(StateLayout.State.CONTENT);
        }
    }

    /**
     * Only stores the values. They take effect on the next requestData.
     */
    public void setStatus(int status, int isMine) {
        this.status = status;
        this.isMine = isMine;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        curPage = 1;
        requestData(true);
        // Called right after requestData returns rather than from onSuccess, so the refresh
        // indicator stops without waiting for the response.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // curPage is incremented before the comparison. For example, with pageNum at 0, the first
        // load-more raises curPage from 1 to 2, which is greater than 0, so the last-page toast is
        // shown and no request is made.
        if (++curPage > pageNum) {
            ToastUtils.showShortToast(getContext(), "当前已经是最后一页了");
        } else {
            requestData(false);
        }
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // position indexes unLockApplyVoList, the list the adapter draws.
        UnLockApplyVo vo = unLockApplyVoList.get(position);
        Intent intent = new Intent(getContext(), UnLockDetailsActivity.class);
        intent.putExtra("id", vo.getId());
        intent.putExtra("status", status);
        intent.putExtra("isMine", isMine);
        startActivity(intent);
    }
}
