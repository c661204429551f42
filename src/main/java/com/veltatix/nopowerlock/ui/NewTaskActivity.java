/*
 * Shows a list of spaces fetched from the server, filtered by an area picked in a popup and by a
 * search value that arrives as an event. Tapping a row highlights it, loads that space's locks and
 * shows them in a reusable dialog fragment. The dialog calls back to open a lock, where a
 * permission check picks one of two routes, or to reset a lock over Bluetooth. The reset saves a
 * lock id and position in fields, and the later ResetLockEvent uses them to ask the dialog to
 * delete the authorization. requestData is the one reload path, shared by the first load, the area
 * popup, the search event and pull-to-refresh, and it needs the adapter that doWork creates.
 */
package com.veltatix.nopowerlock.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BasePage;
import com.veltatix.nopowerlock.base.BlueToothActivity;
import com.veltatix.nopowerlock.bean.vo.AreaVo;
import com.veltatix.nopowerlock.bean.vo.MapInfo;
import com.veltatix.nopowerlock.bean.vo.space.CompanyLocksVo;
import com.veltatix.nopowerlock.dialog.add.SpaceListDialogFragment;
import com.veltatix.nopowerlock.event.ResetLockEvent;
import com.veltatix.nopowerlock.event.SearchValueEvent;
import com.veltatix.nopowerlock.event.refresh.TaskDoRefreshEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.popwindow.LockInstallAreaWindow;
import com.veltatix.nopowerlock.stateswitch.DefaultEmptyView;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.veltatix.nopowerlock.utils.BlueToothCoUtil;
import com.veltatix.nopowerlock.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Load-more only closes its footer, because requestData brings every row in one response.
 */
public class NewTaskActivity extends BlueToothActivity implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.layout_state)
    StateLayout layoutState;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_search)
    TextView tvSearch;

    /**
     * Looked up by hand inside the StateLayout's content view rather than bound by annotation.
     */
    private ListView list_view;
    private HelperAdapter adapter;
    private List<MapInfo> spaceList = new ArrayList<>();
    /**
     * Index of the highlighted row; -1 means none, and requestData resets it to -1 before every
     * reload.
     */
    private int select = -1;
    /**
     * Space of the last tapped row, null until a row is tapped; getSpaceSingleInfo and the
     * open-lock callback both read it.
     */
    private MapInfo mapInfo;
    //弹窗
    private LockInstallAreaWindow lockInstallAreaWindow;
    //区域
    private String mArea;
    /**
     * Search filter text; null sends no "value" parameter, and pull-to-refresh clears it.
     */
    private String mValue;

    /**
     * Lock id saved by deleteLock and read later by the ResetLockEvent handler.
     */
    private String resetId = "";
    private int resetPosition = 0;
    /**
     * One dialog instance is reused for every tapped space, so its listener is set only once in
     * doWork.
     */
    private SpaceListDialogFragment spaceListDialogFragment = new SpaceListDialogFragment();


    @Override
    protected int getResId() {
        return R.layout.activity_new_task;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        layoutState.setEmptyStateView(new DefaultEmptyView(this, R.layout.view_empty_author_record, "暂无数据"));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // The list lives in the StateLayout's content view, so the layout can swap it for the
        // empty view.
        list_view = layoutState.getContentView().findViewById(R.id.list_view);
    }

    @Override
    protected void doWork() {
        // The adapter wraps spaceList itself, so every change to that list must be followed by
        // notifyDataSetChanged.
        list_view.setAdapter(adapter = new HelperAdapter<MapInfo>(NewTaskActivity.this, spaceList, new int[]{R.layout.item_space_list}) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, MapInfo item) {
                holder.setText(R.id.tv_name, item.getName());
                holder.setText(R.id.tv_areaName, item.getAreaName());
                holder.setText(R.id.tv_code, item.getCode());
                // Appending an empty string turns the install count into text.
                holder.setText(R.id.tv_num, item.getRealInstallNum() + "");
                holder.setText(R.id.tv_address, item.getAddress());
                holder.setVisible(R.id.iv_edit, false);

                // Only the row whose position equals select gets the selected icon; after tapping
                // row 2, select is 2 and every other row shows the unselected icon.
                if (select == position) {
                    holder.setImageResource(R.id.iv_status, R.mipmap.download_offline_key_select);
                } else {
                    holder.setImageResource(R.id.iv_status, R.mipmap.download_offline_key_unselect);
                }
            }
        });
        // mapInfo is assigned before getSpaceSingleInfo because that method reads its id and name.
        list_view.setOnItemClickListener((parent, view, position, id) -> {
            select = position;
            adapter.notifyDataSetChanged();
            dialogShow();
            mapInfo = spaceList.get(position);
            getSpaceSingleInfo();
        });

        //选择安装小区
        int popWidth = getWindowManager().getDefaultDisplay().getWidth() / 5;
        // The popup is one fifth of the display width; for example, 1080 px gives 216 px.
        lockInstallAreaWindow = new LockInstallAreaWindow(this, popWidth);
        // Choosing an area stores it and reloads, and any current search value stays in force.
        lockInstallAreaWindow.setLockAreaPopInterface(area -> {
            mArea = area;
            //查询数据
            dialogShow();
            requestData();
        });
        //关闭事件
        lockInstallAreaWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On close, the area tab stays blue with an up arrow while an area filter is set;
                // otherwise it returns to black with a down arrow.
                if (mArea != null) {
                    tvArea.setTextColor(getResources().getColor(R.color.blue_submit));
                    tvArea.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_up), null);
                } else {
                    tvArea.setTextColor(getResources().getColor(R.color.black_333));
                    tvArea.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_down), null);
                }
            }
        });
        // The area list is requested with no parameters and fills the popup only when the call
        // succeeds.
        Map<String, Object> params = new HashMap<>();
        RxRetrofitHelper.create(RetrofitManager.create(API.class).getAreaList(params))
                .subscribe(new ResultObserverBack<List<AreaVo>>() {
                    @Override
                    protected void onSuccess(List<AreaVo> list) {
                        lockInstallAreaWindow.setData(list);
                    }
                });

        spaceListDialogFragment.setOnOpenLockInterface(new SpaceListDialogFragment.OnOpenLockInterface() {
            @Override
            public void openLockValue(CompanyLocksVo companyLocksVo) {
                //开锁
                dialogShow();
                // The lock code is sent under the key "id" for the permission check.
                Map<String, Object> params = new HashMap<>();
                params.put("id", companyLocksVo.getLockCode());
                //检查权限
                RxRetrofitHelper.create(RetrofitManager.create(API.class).checkPermission(params))
                        .subscribe(new ResultObserverBack<Boolean>() {
                            @Override
                            protected void onSuccess(Boolean aBoolean) {
                                // Permission granted opens the task route with both the space and
                                // the lock; refused opens the device detail screen with the lock
                                // id. Both routes need a tapped space.
                                if (aBoolean) {
                                    if (mapInfo != null) {
                                        ARouter.getInstance().build("/new/task/do").withParcelable("MapInfo", mapInfo)
                                                .withParcelable("CompanyLocksVo", companyLocksVo).navigation();
                                    }
                                } else {
                                    //跳转详情
                                    if (mapInfo != null) {
                                        ARouter.getInstance().build("/lock/device/detail").withString("ID", companyLocksVo.getId()).navigation();
                                    }
                                }
                            }

                            @Override
                            protected void observerCancel() {
                                // Closes the loading dialog that openLockValue showed.
                                super.observerCancel();
                                dialogCancel();
                            }
                        });
            }

            @Override
            public void deleteLock(String id, int position, String mac, int type) {
                //删除并初始化
                resetId = id;
                // The id and position are saved before the Bluetooth checks, so they are
                // overwritten on every call, even when Bluetooth turns out to be off.
                resetPosition = position;

                // With Bluetooth off, the method returns without resetting and only shows a toast.
                if (!blueToothUtils.blueToothIsOpen()) {
                    ToastUtil.show("请开启蓝牙");
                    return;
                }

                // On a live connection, lock types 4 and 10 get an init command over that link;
                // other types close the GATT link first. Without a connection, the reset goes
                // straight by MAC, with type 7 using setInitReset and any other type using
                // setInitOTGReset.
                if (getConnectedBtDevice() != null) {
                    if (blueToothSingleUtil.lockType == 4 || blueToothSingleUtil.lockType == 10) {
                        blueToothUtils.writeData(BlueToothCoUtil.getInstance().pressInitDevice());
                    } else {
                        blueToothUtils.closeGattLink();
                        if (type == 7) {
                            setInitReset(mac);
                        } else {
                            setInitOTGReset(mac);
                        }
                    }
                } else {
                    if (type == 7) {
                        setInitReset(mac);
                    } else {
                        setInitOTGReset(mac);
                    }
                }
            }
        });

        //请求数据
        dialogShow();
        // The first load runs after all listeners are wired, with no filters set.
        requestData();
    }

    //加载进入房间小区
    private void requestData() {
        // The selection and list are cleared first, so old rows vanish while the request runs;
        // each filter is added only when it is non-null.
        select = -1;
        spaceList.clear();
        adapter.notifyDataSetChanged();

        Map<String, Object> params = new HashMap<>();
        if (mValue != null) {
            params.put("value", mValue);
        }
        if (mArea != null) {
            params.put("areaId", mArea);
        }
        RxRetrofitHelper.create(RetrofitManager.create(API.class).getNewTaskList(params))
                .subscribe(new ResultObserverBack<List<MapInfo>>() {
                    @Override
                    protected void onSuccess(List<MapInfo> mapInfoList) {
                        // A null result leaves the state layout as it was; an empty list switches
                        // it to the empty view.
                        if (mapInfoList != null) {
                            spaceList.addAll(mapInfoList);
                            layoutState.switchState(spaceList.size() == 0 ? StateLayout.State.EMPTY : StateLayout.State.CONTENT);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void observerCancel() {
                        // The loading dialog shown before requestData is closed here.
                        dialogCancel();
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh drops both filters and the popup's choice, restores the tab's default look and
        // reloads. finishRefresh runs at once, without waiting for the response.
        mValue = null;
        mArea = null;
        lockInstallAreaWindow.reset();
        tvArea.setTextColor(getResources().getColor(R.color.black_333));
        tvArea.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_down), null);
        requestData();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore();
    }

    //查询空间
    private void getSpaceSingleInfo() {
        Map<String, Object> params = new HashMap<>();
        // Page 1 with size 1000 asks for a space's locks in a single page, through the "webApi"
        // client.
        params.put("spaceInfoId", mapInfo.getId());
        params.put("pageNo", 1);
        params.put("pageSize", 1000);
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").companyLocksPageList(params))
                .subscribe(new ResultObserverBack<BasePage<CompanyLocksVo>>() {
                    @Override
                    protected void onSuccess(BasePage<CompanyLocksVo> companyLocksVoBasePage) {
                        List<CompanyLocksVo> locksVoList = companyLocksVoBasePage.getList();
                        // With no locks, only a toast appears and the dialog is not shown.
                        if (locksVoList == null || locksVoList.size() == 0) {
                            ToastUtil.show("暂无锁具信息");
                            return;
                        }
                        // The dialog gets the locks together with the tapped space's id and name.
                        spaceListDialogFragment.setData(locksVoList, 2, mapInfo.getId(), mapInfo.getName());
                        spaceListDialogFragment.show(getSupportFragmentManager(), null);
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }

    //区域
    @OnClick(R.id.tv_area)
    public void onTvAreaClicked() {
        // The tab turns blue with an up arrow while the popup is open; the popup's dismiss
        // listener sets it back.
        tvArea.setTextColor(getResources().getColor(R.color.blue_submit));
        tvArea.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_up), null);
        //弹窗响应
        setPopHeight(tvArea, lockInstallAreaWindow);
    }

    //搜索
    @OnClick(R.id.tv_search)
    public void onTvSearchClicked() {
        //跳转到数据搜索界面
        ARouter.getInstance().build("/search/value/flag").withInt("Type", 2).navigation();
    }

    //搜索结果回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchValueEvent searchValueEvent) {
        // Only type 2 results are taken, which matches the Type the search screen is opened with
        // in onTvSearchClicked.
        if (searchValueEvent != null && searchValueEvent.getType() == 2) {
            // The new search text replaces the old one, and the area filter is kept.
            mValue = searchValueEvent.getName();
            requestData();
        }
    }

    //关闭页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskDoRefreshEvent taskDoRefreshEvent) {
        if (taskDoRefreshEvent != null) {
            // Any TaskDoRefreshEvent closes this screen.
            finish();
        }
    }

    //重置结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResetLockEvent resetLockEvent) {
        // Only a reset reported as successful deletes the lock, using the id and position that
        // deleteLock saved.
        if (resetLockEvent != null && resetLockEvent.isLockStatus()) {
            //请求从服务器删除
            spaceListDialogFragment.deleteAuth(resetId, resetPosition, 0);
        }
    }


}
