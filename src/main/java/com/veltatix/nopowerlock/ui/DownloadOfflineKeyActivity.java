/*
 * Lists the locks the user may download offline keys for, and sends the chosen ones either to a
 * Bluetooth key or to the phone's database. requestData loads the groups into offlineKeyVoList,
 * and the area popup, search result and pull-to-refresh all filter that load through the shared
 * mArea and mValue. The user checks locks and taps the operation view, which fills ids and opens
 * the time picker. The picked time is stored in endTime and then drives issueOfflineKey when
 * lockType is 1, or downloadSecretKey otherwise. A successful download posts
 * OfflineKeyRefreshEvent and closes the screen.
 */
package com.veltatix.nopowerlock.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.OffLineAdapter;
import com.veltatix.nopowerlock.base.BlueToothActivity;
import com.veltatix.nopowerlock.bean.vo.AreaVo;
import com.veltatix.nopowerlock.bean.vo.DownloadOfflineKey;
import com.veltatix.nopowerlock.bean.vo.space.OfflineKeyVo;
import com.veltatix.nopowerlock.db.DBUtils;
import com.veltatix.nopowerlock.event.BlueToothLssueKeyEvent;
import com.veltatix.nopowerlock.event.SearchValueEvent;
import com.veltatix.nopowerlock.event.refresh.OfflineKeyRefreshEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.popwindow.LockInstallAreaWindow;
import com.veltatix.nopowerlock.stateswitch.DefaultEmptyView;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.veltatix.nopowerlock.utils.BlueToothKeyLockUtil;
import com.veltatix.nopowerlock.utils.BlueToothValueUtils;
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
 * @Description: 下载离线key页面
 */
public class DownloadOfflineKeyActivity extends BlueToothActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Route extra read under "LockType" and sent to the server as "lockType". The value 1 picks
     * the Bluetooth-key title, description and issue path; any other value picks the Bluetooth
     * password path.
     */
    @Autowired(name = "LockType")
    int lockType = 1;
    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.layout_state)
    StateLayout layoutState;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Not bound by the binder, because it lives inside the StateLayout's content view; initView
     * looks it up.
     */
    private ExpandableListView expendListView;

    /**
     * Created lazily by setAdapter on the first load and built over offlineKeyVoList itself, so
     * that list must be changed in place and never replaced.
     */
    private OffLineAdapter offLineAdapter;

    private TimePickerView endPickerView;

    @BindView(R.id.tv_area)
    TextView tvArea;

    @BindView(R.id.tv_desc)
    TextView tv_desc;

    private LockInstallAreaWindow lockInstallAreaWindow;

    /**
     * Groups from the server, each holding an optional list of LockVo children; both levels carry
     * a check flag.
     */
    private List<OfflineKeyVo> offlineKeyVoList = new ArrayList<>();

    /**
     * Formats the picked expiry into the cutOffTime text, using the pattern year-month-day
     * hour:minute:second.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Stays empty until the picker's first selection; both download methods send it as cutOffTime.
     */
    private String endTime = "";

    /**
     * Lock ids rebuilt by onClOperationClicked before the picker opens, and read later by
     * whichever download method the picker triggers.
     */
    private ArrayList<String> ids = new ArrayList<>();

    @Override
    protected int getResId() {
        return R.layout.activity_download_offline_key;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Shown when a finished load leaves offlineKeyVoList empty.
        layoutState.setEmptyStateView(new DefaultEmptyView(this, R.layout.view_empty_author_record, "您没有需要下载的锁具，您可联系管理员先为您授权"));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        expendListView = layoutState.getContentView().findViewById(R.id.expend_list_view);
        tv_title.setText(lockType == 1 ? "下载离线key" : "下载离线授权");
        tv_desc.setText(lockType == 1 ? "此功能仅支持使用蓝牙钥匙开锁的锁具的离线key" : "此功能仅支持使用蓝牙开锁的锁具");
    }

    @Override
    protected void doWork() {
        // The popup width is one fifth of the display width; for example, a 1080-pixel display
        // gives 216.
        int width = getWindowManager().getDefaultDisplay().getWidth() / 5;
        lockInstallAreaWindow = new LockInstallAreaWindow(this, width);
        // Choosing an area replaces the area filter and reloads from scratch, while any search
        // text in mValue is kept.
        lockInstallAreaWindow.setLockAreaPopInterface((areas) -> {
            mArea = areas;
            requestData(true);
        });

        // On close, the label stays highlighted with an up arrow while an area filter is set;
        // otherwise it goes back to grey with a down arrow.
        lockInstallAreaWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mArea != null) {
                    tvArea.setTextColor(getResources().getColor(R.color.blue_submit));
                    tvArea.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_up), null);
                } else {
                    tvArea.setTextColor(getResources().getColor(R.color.black_333));
                    tvArea.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_down), null);
                }
            }
        });

        // Areas are fetched once with no parameters, so the popup has nothing to show until this
        // call succeeds.
        Map<String, Object> params = new HashMap<>();
        RxRetrofitHelper.create(RetrofitManager.create(API.class).getAreaList(params)).subscribe(new ResultObserverBack<List<AreaVo>>() {
            @Override
            protected void onSuccess(List<AreaVo> areaVos) {
                lockInstallAreaWindow.setData(areaVos);
            }
        });

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The range runs from now to the same calendar day twenty years ahead; set(year, month,
        // day) keeps the current time of day on endDate.
        endDate.set(endDate.get(Calendar.YEAR) + 20, endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
        //时间选择器 ---结束时间
        endPickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Example: a time picked at 8:30 on some day becomes "yyyy-MM-dd 08:30:00" with
                // that day's fields, and it is sent on the next step.
                endTime = simpleDateFormat.format(date);
                if (lockType == 1) {
                    issueOfflineKey();
                } else {
                    downloadSecretKey();
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, true})
                .setCancelText("取消")
                .setCancelColor(getResources().getColor(R.color.black_333))
                .setSubmitText("确定")
                .setTitleText("请选择到期时间")
                .setDate(startDate)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒").build();

        requestData(true);
    }

    /**
     * clearFirst true clears the list first; false appends, which nothing here uses since load
     * more does no request.
     */
    private void requestData(boolean clearFirst) {
        // The dialog is closed by setAdapter after a success, or by observerCancel.
        dialogShow("正在加载...");
        if(clearFirst){
            // The list is cleared and the adapter notified at once, so old rows don't stay on
            // screen while the request is pending.
            offlineKeyVoList.clear();
            if (offLineAdapter != null) {
                offLineAdapter.notifyDataSetChanged();
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("lockType", lockType);
        params.put("subjectId", LockApplication.loginBean.getSubjectId());
        // Each filter is sent only when set; onRefresh sets both back to null.
        if (mValue != null) {
            params.put("name", mValue);
        }
        if (mArea != null) {
            params.put("sysAreaId", mArea);
        }
        RxRetrofitHelper.create(RetrofitManager.create(API.class).listOfflineLock(params)).subscribe(new ResultObserverBack<List<OfflineKeyVo>>() {
            @Override
            protected void onSuccess(List<OfflineKeyVo> offlineKeyVos) {
                // A null response leaves the list and the state layout as they were, but
                // setAdapter still runs and closes the dialog.
                if(offlineKeyVos != null){
                    offlineKeyVoList.addAll(offlineKeyVos);
                    layoutState.switchState(offlineKeyVoList.size() ==0? StateLayout.State.EMPTY : StateLayout.State.CONTENT);
                }
                setAdapter();
            }

            @Override
            protected void observerCancel() {
                dialogCancel();
            }
        });
    }

    /**
     * The first call attaches an adapter over the shared list and sets up the list view; later
     * calls only notify it.
     */
    private void setAdapter() {
        if (offLineAdapter == null) {
            offLineAdapter = new OffLineAdapter(this, offlineKeyVoList);
            expendListView.setAdapter(offLineAdapter);
            //设置不显示组的指示器
            expendListView.setGroupIndicator(null);
            expendListView.getCount();
            //组点击不拦截，交由默认的展开/折叠处理
            expendListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return false;
                }
            });
        } else {
            offLineAdapter.notifyDataSetChanged();
        }
        dialogCancel();
    }

    /**
     * mArea holds the area id from the popup, and mValue holds the name from a type 4
     * SearchValueEvent; null means no filter.
     */
    private String mArea;
    private String mValue;

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh drops both filters, resets the popup and the label, then reloads. The
        // refresh spinner stops at once, and the loading dialog covers the wait.
        mValue = null;
        mArea = null;
        lockInstallAreaWindow.reset();	//重置
        tvArea.setTextColor(getResources().getColor(R.color.black_333));
        tvArea.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_down), null);
        requestData(true);
        refreshlayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // There is no paging, so the load-more indicator is closed straight away.
        refreshlayout.finishLoadMore();
    }

    @OnClick(R.id.tv_area)
    public void onTvAreaClicked() {
        // The label is highlighted before the popup shows; the popup's dismiss listener decides
        // its final look.
        tvArea.setTextColor(getResources().getColor(R.color.blue_submit));
        tvArea.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_up), null);
        setPopHeight(tvArea, lockInstallAreaWindow);
    }

    @OnClick(R.id.tv_search)
    public void onTvSearchClicked() {
        // Type 4 tags the search, and the result comes back through the SearchValueEvent
        // subscriber, which accepts only type 4.
        ARouter.getInstance().build("/search/value/flag").withInt("Type", 4).navigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchValueEvent event) {
        if (event != null && event.getType() == 4) {
            mValue = event.getName();
            requestData(true);
        }
    }

    @OnClick(R.id.tv_button)
    public void onTvButtonClicked() {
        // Select-all marks every group and every child checked. A group with a null child list
        // gets only its own flag, and no path here clears the flags.
        for(int i=0; i< offlineKeyVoList.size(); i++){
            OfflineKeyVo vo = offlineKeyVoList.get(i);
            vo.setCheck(true);
            if(vo.getList() == null) continue;
            for(OfflineKeyVo.LockVo lockVo : vo.getList()){
                lockVo.setCheck(true);
            }
        }
        // Skipped if pressed before the first load has created the adapter.
        if (offLineAdapter != null) {
            offLineAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.cl_operation)
    public void onClOperationClicked() {
        // Only child flags count; group flags are ignored. Example: two groups with two and one
        // checked children give three ids.
        ids.clear();
        for(OfflineKeyVo vo : offlineKeyVoList){
            if(vo.getList() == null) continue;
            for(OfflineKeyVo.LockVo lockVo : vo.getList()){
                if(lockVo.isCheck()){
                    ids.add(lockVo.getId());
                }
            }
        }
        // With nothing selected, the picker is not shown and neither download runs.
        if(ids.size() == 0){
            ToastUtil.show("请选择要下发的锁具");
            return;
        }
        endPickerView.show(true);
    }

    /**
     * 蓝牙key下发离线key
     */
    private void issueOfflineKey(){
        // There are three guards: Bluetooth is on, a key device is connected, and the connected
        // key's lockType is 0 or 1. Each failure shows a toast and sends nothing.
        if(blueToothUtils.blueToothIsOpen()){
            if(getConnectedBtDevice() == null){
                ToastUtil.show("请连接钥匙");
                return;
            }
            if(blueToothSingleUtil.lockType == 0 || blueToothSingleUtil.lockType == 1){
                showBtLoadingDialog("正在下发", true, 0, false);
                Map<String, Object> params = new HashMap<>();
                // Type 2 asks the server for keys to write to the Bluetooth key named by keyCode.
                params.put("ids", ids.toArray(new String[ids.size()]));
                params.put("type", 2);	//下发到蓝牙
                params.put("keyId", blueToothSingleUtil.keyCode);	//蓝牙钥匙卡号
                params.put("cutOffTime", endTime);
                RxRetrofitHelper.create(RetrofitManager.create(API.class).downloadOffLineKey(params)).subscribe(new ResultObserverBack<List<DownloadOfflineKey>>() {
                    @Override
                    protected void onSuccess(List<DownloadOfflineKey> list) {
                        if (list != null && list.size() > 0) {
                            //子线程入库
                            new Thread() {
                                @Override
                                public void run() {
                                    //离线key到手机数据库
                                    for (DownloadOfflineKey key : list) {
                                        DBUtils.insertKey(key.getLockCode(), key.getKey(), key.getStartDate(), key.getEndDate());
                                    }
                                }
                            }.start();

                            // The keys and config type "01" are placed on the shared
                            // BlueToothValueUtils instance before send61 is written to the key.
                            // The outcome arrives later as a BlueToothLssueKeyEvent.
                            BlueToothValueUtils.getInst().setOfflineKeyVo(list);
                            BlueToothValueUtils.getInst().setConfigType("01");
                            blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send61());

                        } else {
                            // An empty list is reported the same way as a request error.
                            showBtLoadingDialog("暂无下载权限", false, R.mipmap.icon_ble_open_fail, true);
                        }
                    }

                    @Override
                    protected void onError(String msg, int code) {
                        super.onError(msg, code);
                        showBtLoadingDialog("暂无下载权限", false, R.mipmap.icon_ble_open_fail, true);
                    }
                });
            }else{
                ToastUtil.show("请连接蓝牙钥匙");
            }
        }else{
            ToastUtil.show("请开启蓝牙");
        }
    }

    /**
     * 下载蓝牙密码
     */
    private void downloadSecretKey(){
        // This path needs no Bluetooth connection: type 1 keys are stored on the phone with their
        // versionAgreement, and the screen closes right after the background insert starts.
        Map<String, Object> params = new HashMap<>();
        params.put("ids", ids.toArray(new String[ids.size()]));
        params.put("type", 1);	//蓝牙密码
        params.put("cutOffTime", endTime);
        RxRetrofitHelper.create(RetrofitManager.create(API.class).downloadOffLineKey(params)).subscribe(new ResultObserverBack<List<DownloadOfflineKey>>() {
            @Override
            protected void onSuccess(List<DownloadOfflineKey> list) {
                if (list != null && list.size() > 0) {
                    //子线程入库
                    new Thread() {
                        @Override
                        public void run() {
                            //离线key到手机数据库
                            for (DownloadOfflineKey key : list) {
                                DBUtils.insertBlueKey(key.getLockCode(), key.getKey(), key.getStartDate(), key.getEndDate(), key.getVersionAgreement());
                            }
                        }
                    }.start();
                    ToastUtil.show("下发成功");
                    // The value 1 is the same one the Bluetooth path posts after a successful
                    // write.
                    EventBus.getDefault().post(new OfflineKeyRefreshEvent(1));
                    finish();
                } else {
                    ToastUtil.show("暂无下发权限");
                }
            }

            @Override
            protected void onError(String msg, int code) {
                super.onError(msg, code);
                ToastUtil.show("暂无下发权限");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlueToothLssueKeyEvent event) {
        // Success shows the success dialog, posts the refresh event and closes. Failure keeps the
        // screen open with the failure dialog, so the user can pick a time again.
        if (event != null) {
            showBtLoadingDialog(event.isSuccess()? "下发成功" : "下发失败", false,
                    event.isSuccess() ? R.mipmap.icon_ble_open_success : R.mipmap.icon_ble_open_fail, true);
            if(event.isSuccess()){
                EventBus.getDefault().post(new OfflineKeyRefreshEvent(1));
                finish();
            }
        }
    }
}
