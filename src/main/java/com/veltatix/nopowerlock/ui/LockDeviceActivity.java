/*
 * Shows a paged, filterable list of lock devices and opens a device's detail screen when a row is
 * tapped. initView wires the list, its adapter and the refresh callbacks. doWork builds the type
 * and model popup filters and loads page 1. Every query goes through requestData, which reads the
 * shared filter fields mValue, lockType and lockModelManagementId. Those fields are changed by the
 * popups, by the search result arriving over EventBus, and by pull-to-refresh, which clears all
 * three. The activity is registered with EventBus in initView and unregistered in onDestroy.
 */
package com.veltatix.nopowerlock.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.base.BasePage;
import com.veltatix.nopowerlock.bean.WheelData;
import com.veltatix.nopowerlock.bean.vo.LockDeviceVo;
import com.veltatix.nopowerlock.bean.vo.add.KeyModelInfoVo;
import com.veltatix.nopowerlock.event.SearchValueEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.popwindow.LockDeviceModelWindow;
import com.veltatix.nopowerlock.popwindow.LockDeviceTypeWindow;
import com.veltatix.nopowerlock.stateswitch.DefaultEmptyView;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.veltatix.nopowerlock.utils.ImageSelectUtil;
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

public class LockDeviceActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.tv_lock_type)
    TextView tvLockType;
    @BindView(R.id.tv_lock_model)
    TextView tvLockModel;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.layout_state)
    StateLayout layoutState;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * Not bound by annotation; it is looked up inside the StateLayout's content view in initView.
     */
    private ListView list_view;
    private HelperAdapter adapter;
    /**
     * Backing list owned by the adapter; requestData clears it on refresh and appends each page to
     * it, and the row click handler indexes into it by position.
     */
    private List<LockDeviceVo> deviceVoList = new ArrayList<>();
    private LockDeviceTypeWindow lockDeviceTypeWindow;
    private LockDeviceModelWindow lockDeviceModelWindow;
    private int lockType = 0;//设备类型 为0时不传，表示查询所有
    /**
     * Page most recently requested for load-more; reset to 1 on each refresh and incremented
     * before each load-more request.
     */
    private int pageNo = 1;
    /**
     * Name text from the search screen, sent as lockName; null means no name filter.
     */
    private String mValue;
    /**
     * Id of the chosen lock model, sent as lockModelManagementId; null means no model filter, and
     * the model popup's dismiss handler uses it to choose the arrow and colour.
     */
    private String lockModelManagementId;

    @Override
    protected int getResId() {
        return R.layout.activity_lock_device;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registration is needed for backData to receive search results; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        layoutState.setEmptyStateView(new DefaultEmptyView(this, R.layout.view_empty_author_record, "暂无数据"));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        list_view = layoutState.getContentView().findViewById(R.id.list_view);
        list_view.setOnItemClickListener((parent, view, position, id) -> {
            // The ListView has no header here, so the row position maps straight onto
            // deviceVoList.
            LockDeviceVo vo = deviceVoList.get(position);
            ARouter.getInstance().build("/lock/device/detail").withString("ID", vo.getId()).navigation();
        });
        list_view.setAdapter(adapter = new HelperAdapter<LockDeviceVo>(this, deviceVoList, new int[]{R.layout.item_device_lock}) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, LockDeviceVo item) {
                holder.setText(R.id.tv_lock_id, item.getLockCode());
                holder.setText(R.id.tv_lock_name, item.getLockName());
                holder.setText(R.id.tv_lock_model, item.getLockModel());
                holder.setText(R.id.tv_space_name, item.getSpaceName());
                holder.setText(R.id.tv_address, item.getSpaceAddress());
                // Rows are recycled, so each branch sets the type label, icon and controller-row
                // visibility explicitly rather than relying on the layout defaults.
                switch (item.getLockType()) {
                    case 0:
                    case 1:
                        holder.setText(R.id.tv_lock_type, "蓝牙钥匙锁");
                        holder.setImageResource(R.id.iv_lock_type, R.mipmap.bluetooth_lock_1);
                        // Types 0 and 1 hide the battery views; all other types make them visible
                        // again below, so a recycled row never keeps the wrong state.
                        holder.setVisible(R.id.iv_ele, false);
                        holder.setVisible(R.id.tv_ele, false);
                        holder.setVisible(R.id.rl_controller, false);
                        break;
                    case 2://蓝牙锁
                        holder.setText(R.id.tv_lock_type, "蓝牙锁");
                        holder.setImageResource(R.id.iv_lock_type, R.mipmap.bluetooth_lock_2);
                        holder.setVisible(R.id.rl_controller, false);
                        break;
                    case 3://NFC锁
                        holder.setText(R.id.tv_lock_type, "NFC锁");
                        holder.setImageResource(R.id.iv_lock_type, R.mipmap.bluetooth_lock_3);
                        holder.setVisible(R.id.rl_controller, false);
                        break;
                    case 4://OTG锁
                        holder.setText(R.id.tv_lock_type, "OTG锁");
                        holder.setImageResource(R.id.iv_lock_type, R.mipmap.bluetooth_lock_4);
                        holder.setVisible(R.id.rl_controller, false);
                        break;
                    case 5:
                        holder.setText(R.id.tv_lock_type, "联网机房锁");
                        // Networked types 5 and 6 show the controller name; the trailing empty
                        // string turns a null name into the text "null" instead of failing.
                        holder.setText(R.id.tv_controller, item.getControlInfoName() + "");
                        holder.setImageResource(R.id.iv_lock_type, R.mipmap.bluetooth_lock_5);
                        holder.setVisible(R.id.rl_controller, true);
                        break;
                    case 6:
                        holder.setText(R.id.tv_lock_type, "联网机柜锁");
                        holder.setText(R.id.tv_controller, item.getControlInfoName() + "");
                        holder.setImageResource(R.id.iv_lock_type, R.mipmap.bluetooth_lock_5);
                        holder.setVisible(R.id.rl_controller, true);
                        break;
                    case 7:
                        holder.setText(R.id.tv_lock_type, "蓝牙钥匙蓝牙锁");
                        holder.setText(R.id.tv_controller, item.getControlInfoName() + "");
                        holder.setImageResource(R.id.iv_lock_type, R.mipmap.bluetooth_lock_1);
                        holder.setVisible(R.id.rl_controller, false);
                        break;
                    case 8:
                        holder.setText(R.id.tv_lock_type, "智能锁");
                        holder.setImageResource(R.id.iv_lock_type, R.mipmap.bluetooth_lock_6);
                        holder.setVisible(R.id.rl_controller, false);
                        break;
                    case 9:
                        holder.setText(R.id.tv_lock_type, "人脸面板机");
                        holder.setImageResource(R.id.iv_lock_type, R.mipmap.bluetooth_lock_7);
                        holder.setVisible(R.id.rl_controller, false);
                        break;
                }
                if (item.getLockType() != 0 && item.getLockType() != 1) {
                    // An empty electric value is shown as "100%"; for example "80" becomes "80%".
                    holder.setText(R.id.tv_ele, TextUtils.isEmpty(item.getElectric()) ? "100%" : item.getElectric() + "%");
                    holder.setImageResource(R.id.iv_ele, ImageSelectUtil.getInstance().getLockEle(item.getElectric()));
                    holder.setVisible(R.id.iv_ele, true);
                    holder.setVisible(R.id.tv_ele, true);
                }

            }
        });
    }

    @Override
    protected void doWork() {
        lockDeviceModelWindow = new LockDeviceModelWindow(this);
        // Choosing a model stores its id and reloads from page 1 with the current type and name
        // filters.
        lockDeviceModelWindow.setLockDeviceModelPopInterface(id -> {
            lockModelManagementId = id;
            requestData(true, 1);
        });
        lockDeviceModelWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // When the popup closes, the arrow and colour show whether a model filter is
                // active.
                if (lockModelManagementId == null) {
                    tvLockModel.setTextColor(getResources().getColor(R.color.black_333));
                    tvLockModel.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_down), null);
                } else {
                    tvLockModel.setTextColor(getResources().getColor(R.color.blue_submit));
                    tvLockModel.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_up), null);
                }
            }
        });
        lockDeviceTypeWindow = new LockDeviceTypeWindow(this);
        lockDeviceTypeWindow.setLockDeviceTypePopInterface(id -> {
            // Choosing a type stores it and reloads from page 1; an id of 0 means all types and is
            // left out of the query.
            lockType = id;
            requestData(true, 1);
        });
        lockDeviceTypeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (lockType == 0) {
                    tvLockType.setTextColor(getResources().getColor(R.color.black_333));
                    tvLockType.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_down), null);
                } else {
                    tvLockType.setTextColor(getResources().getColor(R.color.blue_submit));
                    tvLockType.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_up), null);
                }
            }
        });
        // The dialog is dismissed in requestData's observerCancel callback.
        dialogShow();
        requestData(true, 1);
    }

    /**
     * The pageNo parameter is what is sent; the field is only reset on refresh. A refresh clears
     * the list and redraws it before the request, so the old rows disappear even if the call
     * fails.
     */
    private void requestData(boolean isRefresh, int pageNo) {
        if (isRefresh) {
            deviceVoList.clear();
            adapter.notifyDataSetChanged();
            this.pageNo = 1;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        // Fixed page size of 10; load-more asks for the next page number at this size.
        map.put("pageSize", 10);
        if (mValue != null) {
            map.put("lockName", mValue);
        }
        // Filters are added only when set, so with no filters the request carries just pageNo and
        // pageSize.
        if (lockType != 0) {
            map.put("lockType",lockType);
        }
        if (lockModelManagementId!=null){
            map.put("lockModelManagementId",lockModelManagementId);
        }
        API api = RetrofitManager.create(API.class, "webApi");
        RxRetrofitHelper.create(api.locksList(map)).subscribe(new ResultObserverBack<BasePage<LockDeviceVo>>() {
            @Override
            protected void onSuccess(BasePage<LockDeviceVo> data) {
                List<LockDeviceVo> list = data.getList();
                // The empty or content state is switched only when the page has a list; for
                // example an empty first page after a refresh shows the empty view.
                if (list != null) {
                    deviceVoList.addAll(list);
                    layoutState.switchState(deviceVoList.size() == 0 ? StateLayout.State.EMPTY : StateLayout.State.CONTENT);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void observerCancel() {
                super.observerCancel();
                // Closes the loading dialog opened in doWork.
                dialogCancel();
            }
        });
    }

    /**
     * Asks for the models of the selected lock type under the logged-in user's subject id and
     * fills the model popup with them. The popup opens only when at least one model comes back; an
     * empty result shows a toast, and a null result does nothing.
     */
    private void requestDeviceModel() {
        Map<String, Object> map = new HashMap<>();
        map.put("subjectId", LockApplication.loginBean.getSubjectId());
        map.put("lockType", lockType);
        API api = RetrofitManager.create(API.class, "webApi");
        RxRetrofitHelper.create(api.lockModelList(map)).subscribe(new ResultObserverBack<List<KeyModelInfoVo>>() {
            @Override
            protected void onSuccess(List<KeyModelInfoVo> data) {
                if (data != null) {
                    ArrayList<WheelData> models = new ArrayList<>();
                    for (KeyModelInfoVo item : data) {
                        // Each model is turned into a WheelData whose name is the model text and
                        // whose id is later passed back as lockModelManagementId.
                        WheelData bean = new WheelData();
                        bean.setName(item.getLockModel());
                        bean.setId(item.getId());
                        models.add(bean);
                    }
                    if (models.size() > 0) {
                        lockDeviceModelWindow.setData(models);
                        // The label is highlighted before the popup opens; the dismiss listener
                        // set in doWork restores it.
                        tvLockModel.setTextColor(getResources().getColor(R.color.blue_submit));
                        tvLockModel.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_up), null);
                        setPopHeight(tvLockModel, lockDeviceModelWindow);
                    } else {
                        ToastUtil.show("暂无设备型号");
                    }
                }
            }
        });
    }

    @OnClick(R.id.tv_lock_type)
    public void onTvLockTypeClicked() {
        // Only one filter popup is open at a time.
        if (lockDeviceModelWindow.isShowing()){
            lockDeviceModelWindow.dismiss();
        }
        // Marks the type label as active while its popup is open; the dismiss listener decides the
        // final style from lockType.
        tvLockType.setTextColor(getResources().getColor(R.color.blue_submit));
        tvLockType.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_up), null);
        setPopHeight(tvLockType, lockDeviceTypeWindow);
    }

    @OnClick(R.id.tv_lock_model)
    public void onTvLockModelClicked() {
        if (lockDeviceTypeWindow.isShowing()){
            lockDeviceTypeWindow.dismiss();
        }
        // Models are fetched per type, so a type must be picked first.
        if (lockType == 0) {
            ToastUtil.show("请先选择类型");
            return;
        }
        requestDeviceModel();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mValue = null;
        lockType = 0;
        lockDeviceTypeWindow.reset();
        lockModelManagementId = null;
        lockDeviceModelWindow.resetKeyModel();
        tvLockType.setTextColor(getResources().getColor(R.color.black_333));
        tvLockType.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_down), null);
        tvLockModel.setTextColor(getResources().getColor(R.color.black_333));
        tvLockModel.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_down), null);
        requestData(true, 1);
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The field is incremented before the call; for example after the first load pageNo is 1,
        // so the first load-more requests page 2.
        pageNo++;
        requestData(false, pageNo);
        // Stops the load-more indicator at once; new rows appear when onSuccess appends them.
        refreshLayout.finishLoadMore();
    }


    @OnClick(R.id.ll_search)
    public void onLlSearchClicked() {
        // Type 5 marks this screen's search; backData only accepts events carrying the same type.
        ARouter.getInstance().build("/search/value/flag").withInt("Type", 5).navigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backData(SearchValueEvent event) {
        if (event != null && event.getType() == 5) {
            mValue = event.getName();
            requestData(true, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
