/*
 * Lists the spaces a staff user can be authorised for, page by page, and lets the user tick some
 * and continue to the next step. Filters come from the area popup (lockAreaPop), from a search
 * screen that answers with a type 6 SearchValueEvent, and from pull-to-refresh, which clears the
 * area. Each change calls requestData, which appends the returned page to authSpaceListVos, the
 * list the adapter draws from. Ticks are stored on each item, so select-all and the next step read
 * them straight from that list.
 */
package com.veltatix.nopowerlock.ui.staff;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.base.BasePage;
import com.veltatix.nopowerlock.bean.vo.AreaVo;
import com.veltatix.nopowerlock.bean.vo.add.AuthSpaceListVo;
import com.veltatix.nopowerlock.event.SearchValueEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.popwindow.LockInstallAreaWindow;
import com.veltatix.nopowerlock.stateswitch.DefaultEmptyView;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.veltatix.nopowerlock.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 授权管理-添加授权空间
 */
@Route(path = "/author/space/add")
public class AuthorSpaceAddActivity extends BaseActivity implements LockInstallAreaWindow.LockAreaPopInterface, OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_office)
    TextView tvOffice;
    @BindView(R.id.layout_state)
    StateLayout layoutState;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Filled from the route extras of the same name. userId goes into every list request, and all
     * three are passed on to the next step.
     */
    @Autowired(name = "UserId")
    String userId = "";
    @Autowired(name = "Name")
    String name = "";
    @Autowired(name = "Office")
    String office = "";
    private LockInstallAreaWindow lockInstallAreaWindow;
    private HelperAdapter adapter;
    private ArrayList<AuthSpaceListVo> authSpaceListVos = new ArrayList<>();
    private ListView list_view;
    /**
     * Selected area id from the popup. Null means no area filter, and it also decides the label
     * style when the popup closes.
     */
    private String areaId;
    private String searchValue = "";
    /**
     * Last page requested. A reset load sets it back to 1, and each load-more increments it first.
     */
    private int pageNo = 1;

    @Override
    protected int getResId() {
        return R.layout.activity_author_space_add;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Registered here and unregistered in onDestroy, so search results arrive only while the
        // activity is alive.
        EventBus.getDefault().register(this);
        layoutState.setEmptyStateView(new DefaultEmptyView(this, R.layout.view_empty_author_record, "暂无授权空间"));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // The list sits inside the state layout's content view, so it is looked up there.
        list_view = layoutState.getContentView().findViewById(R.id.list_view);
        tvName.setText(name);
        tvOffice.setText(office);
    }

    @Override
    protected void doWork() {
        super.doWork();
        // The popup is one fifth of the screen width, for example 216 pixels on a 1080-pixel
        // display.
        int popWidth = getWindowManager().getDefaultDisplay().getWidth() / 5;
        lockInstallAreaWindow = new LockInstallAreaWindow(this, popWidth);
        lockInstallAreaWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On close, keep the blue style and up arrow if an area is chosen. Otherwise
                // return to black with the down arrow.
                if (areaId != null) {
                    tvArea.setTextColor(getResources().getColor(R.color.blue_submit));
                    tvArea.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_up), null);
                } else {
                    tvArea.setTextColor(getResources().getColor(R.color.black_333));
                    tvArea.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_down), null);
                }
            }
        });
        lockInstallAreaWindow.setLockAreaPopInterface(this);

        //适配器
        adapter = new HelperAdapter<AuthSpaceListVo>(this, authSpaceListVos, new int[]{R.layout.item_author_space_add}) {
            @Override
            public void HelpConvert(HelperViewHolder holder, final int position, final AuthSpaceListVo vo) {
                holder.setText(R.id.tv_area, vo.getName() + " (" + vo.getAreaName() + ")");
                holder.setText(R.id.tv_office, "管理部门：" + vo.getOfficeName());
                holder.setText(R.id.tv_address, vo.getAddress());
                holder.setImageResource(R.id.iv_select, vo.isCheck() ? R.mipmap.download_offline_key_selected : R.mipmap.download_offline_key_unselected);
                //选中
                holder.setOnClickListener(R.id.iv_select, v -> {
                    // The tick is stored on the item, and the whole list redraws to swap the icon.
                    vo.setCheck(!vo.isCheck());
                    notifyDataSetChanged();
                });

            }
        };
        list_view.setAdapter(adapter);

        //请求区域列表
        HashMap<String, Object> areaMap = new HashMap<>();
        RxRetrofitHelper.create(RetrofitManager.create(API.class).getAreaList(areaMap))
                .subscribe(new ResultObserverBack<List<AreaVo>>() {
                    @Override
                    protected void onSuccess(List<AreaVo> areaVos) {
                        lockInstallAreaWindow.setData(areaVos);
                    }
                });

        //请求数据
        dialogShow("");
        requestData(true, 1);
    }


    /**
     * With isReset true, the list is emptied and redrawn before the request and the field pageNo
     * returns to 1, so the next load-more asks for page 2. With false, the page is added after the
     * rows already shown. pageSize is fixed at 10, so page 3 holds items 21 to 30.
     */
    private void requestData(boolean isReset, int pageNo) {
        if (isReset) {
            authSpaceListVos.clear();
            adapter.notifyDataSetChanged();
            this.pageNo = 1;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("spaceName", searchValue);
        map.put("sysUserId", userId);
        map.put("pageNo", pageNo);
        map.put("pageSize", 10);
        // sysAreaId is left out entirely when no area is chosen.
        if (areaId != null) {
            map.put("sysAreaId", areaId);
        }
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").userSpaceList(map))
                .subscribe(new ResultObserverBack<BasePage<AuthSpaceListVo>>() {
                    @Override
                    protected void onSuccess(BasePage<AuthSpaceListVo> data) {
                        List<AuthSpaceListVo> list = data.getList();
                        // A null list leaves the rows and the state view unchanged. The empty view
                        // shows only when no rows are held in total, so an empty later page keeps
                        // the content visible.
                        if (list != null) {
                            authSpaceListVos.addAll(list);
                            layoutState.switchState(authSpaceListVos.size() == 0 ? StateLayout.State.EMPTY : StateLayout.State.CONTENT);
                        }
                        adapter.notifyDataSetChanged();
                        dialogCancel();
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }

    /**
     * Highlights the label with the up arrow, then hands the label and popup to setPopHeight. The
     * dismiss listener set in doWork restores the style.
     */
    @OnClick(R.id.tv_area)
    public void onTvAreaClicked() {
        //区域选择
        tvArea.setTextColor(getResources().getColor(R.color.blue_submit));
        tvArea.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_up), null);
        setPopHeight(tvArea, lockInstallAreaWindow);
    }

    /**
     * The answer comes back as a SearchValueEvent, and onEventMainThread reacts only to the same
     * type 6.
     */
    @OnClick(R.id.tv_search)
    public void onTvSearchClicked() {
        //搜索
        ARouter.getInstance().build("/search/value/flag").withInt("Type", 6).navigation();
    }

    /**
     * Collects the ids of ticked rows in list order. With none ticked it shows a toast and stays
     * on this screen.
     */
    @OnClick(R.id.cl_operation)
    public void onClOperationClicked() {
        //下一步
        ArrayList<String> ids = new ArrayList<>();
        for (AuthSpaceListVo vo : authSpaceListVos) {
            if (vo.isCheck()) {
                ids.add(vo.getId());
            }
        }
        if (ids.size() == 0) {
            ToastUtil.show("请选择授权空间");
            return;
        }
        ARouter.getInstance().build("/author/space/add/next")
                .withStringArrayList("Ids", ids)
                .withString("UserId", userId)
                .withString("Name", name)
                .withString("Office", office)
                .navigation();
    }

    /**
     * If every row is ticked they are all cleared, otherwise all are ticked. For three rows with
     * two ticked, one tap ticks all three and a second tap clears them. An empty list counts as
     * all ticked, and nothing changes.
     */
    @OnClick(R.id.tv_button)
    public void onTvButtonClicked() {
        //全选
        boolean allChecked = true;
        for (AuthSpaceListVo vo : authSpaceListVos) {
            if (!vo.isCheck()) {
                allChecked = false;
                break;
            }
        }
        for (AuthSpaceListVo vo : authSpaceListVos) {
            if (allChecked) {
                vo.setCheck(false);
            } else {
                vo.setCheck(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The new search text replaces the old one and the list reloads from page 1, keeping any
     * chosen area.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchValueEvent event) {
        if (event != null && event.getType() == 6) {
            searchValue = event.getName();
            dialogShow();
            requestData(true, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by the area popup with the chosen id. The list reloads from page 1 with that area and
     * the current search text.
     */
    @Override
    public void lockAreaPop(String id) {
        this.areaId = id;
        dialogShow();
        requestData(true, 1);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

        // Drops the area filter and resets the popup and label, but keeps the search text.
        this.areaId = null;
        lockInstallAreaWindow.reset();
        tvArea.setTextColor(getResources().getColor(R.color.black_333));
        tvArea.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_down), null);
        requestData(true, 1);

        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Incrementing before the call means that after the first page, load-more asks for page 2,
        // then 3.
        requestData(false, ++pageNo);
        refreshLayout.finishLoadMore();
    }
}
