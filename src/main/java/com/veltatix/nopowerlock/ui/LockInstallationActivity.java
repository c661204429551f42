/*
 * Lists spaces page by page from the server and lets the user narrow them by area, through a popup
 * window, or by name, through a search screen that answers with an event. A filter change,
 * pull-to-refresh, a matching event or a return to the screen restarts the list at page 1, while
 * loading more appends the next page of ten. Tapping a space fetches its locks and shows them in a
 * dialog fragment. The dialog's callbacks either open a lock's detail screen or start a Bluetooth
 * reset of the lock. The reset's result arrives as a ResetLockEvent, which deletes the lock
 * through the dialog using the id and position saved when the reset started.
 */
package com.veltatix.nopowerlock.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.veltatix.nopowerlock.bean.vo.space.CompanyLocksVo;
import com.veltatix.nopowerlock.bean.vo.space.SpaceListVo;
import com.veltatix.nopowerlock.dialog.add.SpaceListDialogFragment;
import com.veltatix.nopowerlock.event.ResetLockEvent;
import com.veltatix.nopowerlock.event.SearchValueEvent;
import com.veltatix.nopowerlock.event.space.RefreshLockInfoEvent;
import com.veltatix.nopowerlock.event.space.SpaceListEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.popwindow.LockInstallAreaWindow;
import com.veltatix.nopowerlock.stateswitch.DefaultEmptyView;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.veltatix.nopowerlock.utils.BlueToothCoUtil;
import com.veltatix.nopowerlock.utils.StaffPermissionUtils;
import com.veltatix.nopowerlock.utils.ToastUtil;
import com.veltatix.nopowerlock.view.BaseTitleBarView;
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

public class LockInstallationActivity extends BlueToothActivity implements
        OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {

    @BindView(R.id.base_bar)
    BaseTitleBarView baseBar;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.layout_state)
    StateLayout layoutState;
    @BindView(R.id.tv_button)
    TextView tv_button;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * Backing list shared with the adapter. requestData clears it on refresh and appends each
     * returned page, so the adapter has to be notified after every change.
     */
    private List<SpaceListVo> spaceListVos=new ArrayList<>();
    private ListView list_view;
    private LockInstallAreaWindow lockInstallAreaWindow;
    /**
     * Area id chosen in the popup and sent as sysAreaId; null means no area filter. The popup's
     * dismiss listener also reads it to decide whether tvArea keeps its highlighted style.
     */
    private String mArea;
    /**
     * Name from the search screen, sent as name; null means no name filter. Pull-to-refresh clears
     * both filters.
     */
    private String mValue;
    private HelperAdapter adapter;
    /**
     * Position of the highlighted row, or -1 for none. It is reset on every refresh so that an old
     * highlight does not land on a different space.
     */
    private int select=-1;
    private SpaceListDialogFragment spaceListDialogFragment = new SpaceListDialogFragment();
    private SpaceListVo selectedSpace;
    /**
     * Last page requested. Loading more pre-increments it, so after two load-mores it is 3 and the
     * request at page size 10 covers items 21 to 30.
     */
    private int pageNo = 1;
    /**
     * Lock id and list position of the reset in progress. deleteLock saves them, and the
     * ResetLockEvent handler reads them back.
     */
    private String resetId="";
    private int resetPosition = 0;
    @Override
    protected int getResId() {
        return R.layout.activity_lock_installation;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // layoutState shows this view when the loaded list is empty.
        layoutState.setEmptyStateView(new DefaultEmptyView(
                this,R.layout.view_empty_author_record,"暂无数据"
        ));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // The list view lives inside the state layout's content view, so it is looked up there
        // instead of being bound.
        list_view = (ListView) layoutState.getContentView().findViewById(R.id.list_view);
        // The add-space button's visibility value comes straight from the permission helper.
        tv_button.setVisibility(StaffPermissionUtils.getInst().isAppSpaceVis());
        list_view.setAdapter(adapter=new HelperAdapter<SpaceListVo>(this,spaceListVos,R.layout.item_space_list) {

            @Override
            public void HelpConvert(HelperViewHolder holder, int position, SpaceListVo mobject) {
                holder.setText(R.id.tv_name,mobject.getName());
                holder.setText(R.id.tv_areaName,mobject.getAreaName());
                holder.setText(R.id.tv_code,mobject.getCode());
                // Concatenation turns the numeric lock count into text for setText.
                holder.setText(R.id.tv_num,""+mobject.getCountLock());
                holder.setText(R.id.tv_address,mobject.getAddress());
                // The edit icon appears only when isAppSpace returns true. A tap opens the
                // add-space route with Path 2 and the space id, while the add button opens the
                // same route with Path 1.
                holder.setVisible(R.id.iv_edit, StaffPermissionUtils.getInst().isAppSpace());
                // Only the row at select gets the selected icon. Every other row is set back to
                // the unselected icon because list rows are reused.
                if (select==position){
                    holder.setImageResource(R.id.iv_status,R.mipmap.download_offline_key_select);
                }else {
                    holder.setImageResource(R.id.iv_status,R.mipmap.download_offline_key_unselect);
                }
                holder.setOnClickListener(R.id.iv_edit, view -> {
                    ARouter.getInstance().build("/new/add/space")
                            .withInt("Path",2)
                            .withString("Id",mobject.getId())
                            .navigation();
                });
            }
        });
        list_view.setOnItemClickListener(this);
    }

    @Override
    protected void doWork() {
        // Popup width is a fifth of the screen width in integer pixels, for example 216 on a
        // display 1080 wide.
        int width = getWindowManager().getDefaultDisplay().getWidth()/5;
        lockInstallAreaWindow = new LockInstallAreaWindow(this,width);
        // When the popup closes, tvArea keeps the highlighted color and up arrow while an area
        // filter is set, and returns to the plain color and down arrow otherwise.
        lockInstallAreaWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null!=mArea){
                    tvArea.setTextColor(getResources().getColor(R.color.blue_submit));
                    tvArea.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.mipmap.download_offline_key_up),null);
                }else {
                    tvArea.setTextColor(getResources().getColor(R.color.black_333));
                    tvArea.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.mipmap.download_offline_key_down),null);
                }
            }
        });
        // Picking an area stores it as the filter and reloads from page 1, keeping any name filter
        // already set.
        lockInstallAreaWindow.setLockAreaPopInterface(mArea -> {
            this.mArea=mArea;
            requestData(true,1);
        });
        spaceListDialogFragment.setOnOpenLockInterface(new SpaceListDialogFragment.OnOpenLockInterface() {
            @Override
            public void openLockValue(CompanyLocksVo bean) {
                // Opens the lock detail screen with the lock's id passed as ID, but only after a
                // space has been tapped.
                if (selectedSpace!=null){
                    ARouter.getInstance().build("/lock/device/detail")
                    .withString("ID",bean.getId())
                    .navigation();
                }
            }

            @Override
            public void deleteLock(String lockId,int position,String bindCode,int lockType) {
                // The id and position are saved before the checks below, so they are set even when
                // the reset stops early.
                resetId=lockId;
                resetPosition=position;
                // A lock with no bind code is not reset. Any open Bluetooth link is closed and the
                // method returns.
                if (TextUtils.isEmpty(bindCode)){
                    ToastUtil.show("设备未绑定");
                    blueToothUtils.closeGattLink();
                    return;
                }
                // With Bluetooth off, the reset stops here and any existing link is left as it is.
                if (!blueToothUtils.blueToothIsOpen()) {
                    ToastUtil.show("请开启蓝牙");
                    return;
                }
                if (getConnectedBtDevice()!=null){
                    // When the connected device is of the Bluetooth type that the chosen lock's
                    // reset uses (4 for lock type 7, 10 for the OTG variant), the init command is
                    // written over the open link; otherwise the link is dropped and a fresh reset
                    // starts, chosen by lockType: 7 using setInitReset and the rest the OTG variant.
                    if (blueToothSingleUtil.lockType==(lockType==7?4:10)){
                        byte[] bytes = BlueToothCoUtil.getInstance().pressInitDevice();
                        blueToothUtils.writeData(bytes);
                    } else {
                        blueToothUtils.closeGattLink();
                        if (lockType == 7) {
                            setInitReset(bindCode);
                        } else {
                            setInitOTGReset(bindCode);
                        }
                    }
                }else {
                    // With no device connected, the reset starts directly, and lockType chooses
                    // which one.
                    if (lockType==7) {
                        setInitReset(bindCode);
                    } else {
                        setInitOTGReset(bindCode);
                    }
                }
            }
        });

        // A loading dialog is shown before the area list request. That request sends an empty
        // parameter map and fills the popup on success.
        dialogShow();
        Map<String,Object> map=new HashMap<>();
        RxRetrofitHelper.create(RetrofitManager.create(API.class).getAreaList(map))
                .subscribe(new ResultObserverBack<List<AreaVo>>() {
                    @Override
                    protected void onSuccess(List<AreaVo> listBeans) {
                        lockInstallAreaWindow.setData(listBeans);
                    }
                });
    }

    @Override
    protected void onResume() {
        // Reloads from page 1 each time the screen comes back, so spaces added or edited on the
        // space screen appear without a manual refresh.
        super.onResume();
        dialogShow("");
        requestData(true, 1);
    }

    private void requestData(final boolean isRefresh, int pageNo) {
        // On refresh, the list and highlight are cleared and shown empty before the request is
        // sent, and the page counter goes back to 1. On load more, existing rows stay and the new
        // page is appended.
        if (isRefresh) {
            select=-1;
            spaceListVos.clear();
            adapter.notifyDataSetChanged();
            this.pageNo = 1;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        map.put("pageSize", 10);
        // A filter is added only when it is set, so a null filter leaves its key out of the
        // request instead of sending null.
        if (null!=mValue){map.put("name",mValue); }
        if (null!=mArea){map.put("sysAreaId",mArea); }
        RxRetrofitHelper.create(RetrofitManager.create(API.class,"webApi").spaceList(map))
                .subscribe(new ResultObserverBack<BasePage<SpaceListVo>>() {
                    @Override
                    protected void onSuccess(BasePage<SpaceListVo> spaceListBeans) {
                        List<SpaceListVo> list=spaceListBeans.getList();
                        // A null page list leaves the state layout as it was. Otherwise the empty
                        // view shows only when nothing has been loaded at all, not just when this
                        // one page is empty.
                        if (list!=null){
                            spaceListVos.addAll(list);
                            layoutState.switchState(spaceListVos.size() == 0 ? StateLayout.State.EMPTY : StateLayout.State.CONTENT);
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
        mValue=null;
        mArea=null;
        lockInstallAreaWindow.reset();
        tvArea.setTextColor(getResources().getColor(R.color.black_333));
        tvArea.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.mipmap.download_offline_key_down),null);
        requestData(true,1);
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The field is incremented before the call, so the request asks for the next page. The
        // load-more indicator also closes at once.
        requestData(false, ++pageNo);
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped row is highlighted first. The space and its locks are fetched only when the
        // list holds items.
        select=i;
        adapter.notifyDataSetChanged();
        if (spaceListVos.size()>0){
            dialogShow();
            selectedSpace=spaceListVos.get(i);
            getSpaceSingleInfo();
        }
    }

    /**
     * Loads the selected space's locks as one page of up to 1000 and passes them to the dialog,
     * along with the space's id and name, before showing it. selectedSpace must be set before this
     * is called.
     */
    private void getSpaceSingleInfo() {
        Map<String,Object> map=new HashMap<>();
        map.put("spaceInfoId",selectedSpace.getId());
        map.put("pageNo",1);
        map.put("pageSize",1000);
        RxRetrofitHelper.create(RetrofitManager.create(API.class,"webApi").companyLocksPageList(map))
                .subscribe(new ResultObserverBack<BasePage<CompanyLocksVo>>() {
                    @Override
                    protected void onSuccess(BasePage<CompanyLocksVo> mObject) {
                        List<CompanyLocksVo> list=mObject.getList();
                        spaceListDialogFragment.setData(list,1,selectedSpace.getId(),selectedSpace.getName());
                        spaceListDialogFragment.show(getSupportFragmentManager(), null);
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }

    @OnClick(R.id.tv_area)
    public void onTvAreaClicked() {
        tvArea.setTextColor(getResources().getColor(R.color.blue_submit));
        tvArea.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.mipmap.download_offline_key_up),null);
        // Switches tvArea to the highlighted style and opens the area popup. The dismiss listener
        // decides the style again when the popup closes.
        setPopHeight(tvArea,lockInstallAreaWindow);
    }

    @OnClick(R.id.rl_value)
    public void onViewClicked() {
        // Type 1 here matches the type the SearchValueEvent handler checks, so only search results
        // meant for this screen change the name filter.
        ARouter.getInstance().build("/search/value/flag")
                .withInt("Type",1)
                .navigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchValueEvent event) {
        if (event != null) {
            if (event.getType()==1){
                mValue = event.getName();
                requestData(true, 1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SpaceListEvent event) {
        if (event!=null){
            // Any SpaceListEvent reloads from page 1 with the current filters.
            requestData(true,1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshLockInfoEvent event) {
        if (event!=null){
            // Runs only after a space has been tapped. It reloads the list and fetches that
            // space's locks again, which shows the dialog once more with fresh data.
            if (selectedSpace!=null){
                requestData(true,1);
                getSpaceSingleInfo();
            }
        }
    }

    @OnClick(R.id.tv_button)
    public void onTvButtonClicked(){
        ARouter.getInstance().build("/new/add/space").withInt("Path",1).navigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResetLockEvent event) {
        if (event!=null){
            // A successful reset deletes the lock through the dialog, using the id and position
            // saved in deleteLock. A failed one dismisses the loading dialog and shows a failure
            // toast.
            if (event.isLockStatus()) {
                spaceListDialogFragment.deleteAuth(resetId,resetPosition,0);
            }else {
                dialogCancel();
                ToastUtil.show("删除失败");
            }
        }
    }

}
