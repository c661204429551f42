/*
 * Shows one offline key group: a header built from the passed key record, and an expandable list
 * of lock entries fetched from the server by status and group name. A manage mode lets the user
 * check groups and delete all of their lock entries. Type 1 keys are deleted from the local
 * database and then on the server, both from a background thread. Other types first send a delete
 * command to the connected Bluetooth key; the server delete and the finish only happen later in
 * onEventMainThread, which reads the ids that deleteAuth stored. Both paths post
 * OfflineKeyRefreshEvent(2) and close the screen after the server reports success.
 */
package com.veltatix.nopowerlock.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.OffLineDetailAdapter;
import com.veltatix.nopowerlock.base.BlueToothActivity;
import com.veltatix.nopowerlock.bean.vo.DownloadOfflineKey;
import com.veltatix.nopowerlock.bean.vo.DownloadOfflineKeyVo;
import com.veltatix.nopowerlock.bean.vo.space.OfflineKeyVo;
import com.veltatix.nopowerlock.callback.DialogCallBack;
import com.veltatix.nopowerlock.db.DBUtils;
import com.veltatix.nopowerlock.dialog.add.NormalDialogFragment;
import com.veltatix.nopowerlock.event.BlueToothLssueKeyEvent;
import com.veltatix.nopowerlock.event.refresh.OfflineKeyRefreshEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OfflineKeyDetailActivity extends BlueToothActivity implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_button)
    TextView tv_button;
    @BindView(R.id.tv_key)
    TextView tv_key;
    @BindView(R.id.tv_key_id)
    TextView tv_key_id;
    @BindView(R.id.cl_operation)
    ConstraintLayout cl_operation;

    @BindView(R.id.layout_state)
    StateLayout layoutState;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    private ExpandableListView expendListView;

    /**
     * Filled from the "DownloadOfflineKeyVo" extra. initView tolerates null, but requestData and
     * deleteAuth read it directly, so callers must supply the extra.
     */
    @Autowired(name = "DownloadOfflineKeyVo")
    DownloadOfflineKeyVo keyVo;
    /**
     * Value 1 is shown as downloaded in blue and any other value as invalid in red. Value 2 also
     * hides the manage button. The value is sent to the server as the list filter.
     */
    @Autowired(name = "Status")
    int status = 1;


    /**
     * This single list instance is handed to the adapter, so every refresh clears and refills it
     * in place rather than replacing it.
     */
    private List<OfflineKeyVo> offlineKeyVoList = new ArrayList<>();
    private OffLineDetailAdapter offLineAdapter;
    /**
     * Holds the ids of the lock entries being deleted. deleteAuth rebuilds it, and
     * onEventMainThread reads it when the Bluetooth result arrives, so it must outlive deleteAuth.
     */
    private ArrayList<String> ids = new ArrayList<>();

    /**
     * True while the screen is in browse mode. False after the manage button is tapped, until
     * cancel is pressed.
     */
    private boolean isBrowsing = true;
/**
 * Formats the start and end dates placed in the Bluetooth delete records as year-month-day
 * hour:minute:second.
 */
private SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        layoutState.setEmptyStateView(new DefaultEmptyView(this, R.layout.view_empty_author_record, "暂无数据"));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // The list is looked up inside the state layout's content view instead of being bound, so
        // that content view must contain expend_list_view.
        expendListView = layoutState.getContentView().findViewById(R.id.expend_list_view);
        if(keyVo!=null){
            // Type 2 gets the offline key icon and also shows the key ID row. Every other type
            // gets the Bluetooth icon and keeps the ID row as laid out.
            ivImage.setImageResource(keyVo.getType()==2?R.mipmap.offline_key:R.mipmap.offline_blue);
            tvName.setText(keyVo.getTypeDesc());
            tvStatus.setText(status == 1 ? "已下载" : "已失效");
            tvStatus.setTextColor(status == 1 ? getResources().getColor(R.color.blue_submit) : getResources().getColor(R.color.red_50));
            // Concatenating with "" turns the count into text. Passing a bare int to setText would
            // look it up as a string resource id.
            tvNum.setText(keyVo.getCountNum() + "");
            tvTime.setText(keyVo.getStartTime() + "~" + keyVo.getEndTime());
            if(keyVo.getType()==2){
                tv_key.setVisibility(View.VISIBLE);
                tv_key_id.setVisibility(View.VISIBLE);
                tv_key_id.setText(keyVo.getKeyCode()+"");
            }
        }
        // With status 2 the manage button is gone, so manage mode and deletion cannot be reached
        // on this screen.
        if (status == 2) {
            tv_button.setVisibility(View.GONE);
        }

    }

    @Override
    protected void doWork() {
        super.doWork();
        // The loading dialog opened here is closed by setAdapter on success or by observerCancel
        // otherwise.
        dialogShow("正在加载...");
        requestData(true);
    }

    /**
     * With isRefresh set, the list is cleared before the request. Without it, results are appended
     * to the current list.
     */
    private void requestData(boolean isRefresh) {
        // Clearing first and notifying the adapter removes the old rows at once, before the new
        // response arrives.
        if (isRefresh) {
            offlineKeyVoList.clear();
            if (offLineAdapter != null) {
                offLineAdapter.notifyDataSetChanged();
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        map.put("groupName", keyVo.getGroupName());
        RxRetrofitHelper.create(RetrofitManager.create(API.class).singleOfflineKey(map))
                .subscribe(new ResultObserverBack<List<OfflineKeyVo>>() {
                    @Override
                    protected void onSuccess(List<OfflineKeyVo> response) {
                        // A null response leaves the state layout as it is, but setAdapter still
                        // runs, so the dialog is always dismissed.
                        if (response != null) {
                            offlineKeyVoList.addAll(response);
                            layoutState.switchState(offlineKeyVoList.size() == 0 ? StateLayout.State.EMPTY : StateLayout.State.CONTENT);
                        }
                        setAdapter();
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }

    private void setAdapter() {

        // The first successful load creates the adapter over the shared list. Later loads only
        // notify it, because the list was refilled in place.
        if (offLineAdapter == null) {

            offLineAdapter = new OffLineDetailAdapter(offlineKeyVoList);
            expendListView.setAdapter(offLineAdapter);
            expendListView.setGroupIndicator(null);
            expendListView.getCount();
            expendListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int onGroupPosition, long id) {
                    // Returning false leaves expanding and collapsing to ExpandableListView's
                    // default group click handling.
                    return false;
                }
            });
        } else {
            offLineAdapter.notifyDataSetChanged();
        }
        dialogCancel();

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        dialogShow("正在加载...");
        requestData(true);
        // The pull animation ends immediately rather than when the request completes. The loading
        // dialog is what shows progress.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // requestData sends no page parameter, so loading more has nothing to fetch and only ends
        // the animation.
        refreshLayout.finishLoadMore();
    }

    /**
     * The first tap enters manage mode. Every tap after that checks every group until cancel
     * resets isBrowsing.
     */
    @OnClick(R.id.tv_button)
    public void onTvButtonClicked() {
        if (isBrowsing) {
            isBrowsing = false;
            tv_button.setText("全选");
            cl_operation.setVisibility(View.VISIBLE);
            if (offLineAdapter != null) {
                offLineAdapter.setManage(true);

            }
        } else {
            // In manage mode each further tap checks every group, then the adapter is notified to
            // redraw the checkboxes.
            for (OfflineKeyVo offlineKeyVo : offlineKeyVoList) {
                offlineKeyVo.setCheck(true);
            }
            offLineAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.tv_cancel)
    public void onTvCancelClicked() {
        isBrowsing = true;
        tv_button.setText("管理");
        cl_operation.setVisibility(View.GONE);
        // Checks are cleared so that entering manage mode again starts with nothing selected.
        for (OfflineKeyVo offlineKeyVo : offlineKeyVoList) {
            offlineKeyVo.setCheck(false);
        }
        if (offLineAdapter != null) {
            offLineAdapter.setManage(false);
        }
    }

    /**
     * 删除离线key
     */
    @OnClick(R.id.tv_delete)
    public void onTvDeleteClicked() {
        // A checked group contributes all of its lock entries. For example, checking two groups
        // with 3 and 2 entries yields 5 entries to delete.
        ArrayList<OfflineKeyVo.LockVo> lockVos = new ArrayList<>();
        for (OfflineKeyVo offlineKeyVo : offlineKeyVoList) {

            if (offlineKeyVo.isCheck()) {
                for (OfflineKeyVo.LockVo lockVo : offlineKeyVo.getList()) {
                    lockVos.add(lockVo);

                }

            }
        }
        // When nothing is selected, only a toast is shown and no dialog opens.
        if (lockVos.size() == 0) {
            ToastUtil.show("请选择要删除的离线key");
            return;
        }
        NormalDialogFragment dialogFragment = new NormalDialogFragment();
        dialogFragment.setTitle("删除");
        dialogFragment.setContent("确定要删除的离线key？");
        dialogFragment.setTvSure("确定");
        dialogFragment.setOnClickListener(new DialogCallBack() {
            @Override
            public void onSure() {

                deleteAuth(lockVos);

            }
        });
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    private void deleteAuth(ArrayList<OfflineKeyVo.LockVo> lockVos) {
        // Cleared first so that ids from an earlier attempt are not sent again.
        ids.clear();
        for (OfflineKeyVo.LockVo lockVo : lockVos) {
            ids.add(lockVo.getId());

        }
        // Type 1 is handled locally and on the server. Every other type goes through the connected
        // Bluetooth key.
        if(keyVo.getType()==1){
            dialogShow();
            new Thread(){
                @Override
                public void run() {

                    // the phone keeps each password under its lock's code
                    for (OfflineKeyVo.LockVo lockVo : lockVos) {
                        // A local record is deleted only when one is found for that lock code.
                        if (DBUtils.getBlueKey(lockVo.getLockCode()) != null) {
                            DBUtils.deleteBlue(lockVo.getLockCode());
                        }
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("ids", ids.toArray(new String[ids.size()]));
                    RxRetrofitHelper.create(RetrofitManager.create(API.class).deleteOffline(map))
                            .subscribe(new ResultObserverBack<String>() {
                                @Override
                                protected void onSuccess(String response) {

                                    // Other subscribers are told to reload the offline key list,
                                    // then this screen closes.
                                    EventBus.getDefault().post(new OfflineKeyRefreshEvent(2));
                                    finish();

                                }

                                @Override
                                protected void observerCancel() {
                                    dialogCancel();
                                }

                            });
                }
            }.start();

        }else{
            // Three checks must pass in order: Bluetooth enabled, a connected device, and a key
            // code equal to the connected key's code. Each failure shows its own toast.
            if(blueToothUtils.blueToothIsOpen()){
                if(getConnectedBtDevice()!=null){
                    String keyCode = keyVo.getKeyCode();
                    // An empty key code on the record counts as a mismatch.
                    if(!TextUtils.isEmpty(keyCode)&& blueToothSingleUtil.keyCode.equals(keyCode)){
                        showBtLoadingDialog("正在删除", true, 0, false);
                        // A single Calendar instant is used, so every record gets the same current
                        // time for both its start and end date.
                        Calendar calendar = Calendar.getInstance();
                        ArrayList<DownloadOfflineKey> downloadOfflineKeys=new ArrayList<>();
                        for (OfflineKeyVo.LockVo lockVo : lockVos) {
                            DownloadOfflineKey downloadOfflineKey = new DownloadOfflineKey();
                            downloadOfflineKey.setVersionAgreement(1);
                            downloadOfflineKey.setStartDate(simpleDateFormat.format(calendar.getTime()));
                            downloadOfflineKey.setEndDate(simpleDateFormat.format(calendar.getTime()));
                            downloadOfflineKey.setKey(lockVo.getKey());
                            downloadOfflineKey.setLockCode(lockVo.getLockCode());
                            downloadOfflineKeys.add(downloadOfflineKey);
                        }
                        if(downloadOfflineKeys.size()>0){
                            // The records and config type "01" are stored in BlueToothValueUtils
                            // before the send61 command is written. onEventMainThread completes
                            // the deletion once a BlueToothLssueKeyEvent is received.
                            BlueToothValueUtils.getInst().setOfflineKeyVo(downloadOfflineKeys);
                            BlueToothValueUtils.getInst().setConfigType("01");
                            blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send61());
                        }else{
                            showBtLoadingDialog("删除失败", false, R.mipmap.icon_ble_open_fail, true);

                        }


                    }else{
                        ToastUtil.show("钥匙ID不匹配，无法删除");
                    }

                }else{
                    ToastUtil.show("请连接钥匙");
                }

            }else{
                ToastUtil.show("请开启蓝牙");

            }

        }


    }

    /**
     * Shows the Bluetooth result dialog. On failure, the server records are left untouched. On
     * success, it deletes on the server the ids saved by the last deleteAuth, posts the refresh
     * event and closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlueToothLssueKeyEvent blueToothLssueKeyEvent) {
        if (blueToothLssueKeyEvent != null) {
  showBtLoadingDialog(blueToothLssueKeyEvent.isSuccess()?"删除成功":"删除失败", false,
          blueToothLssueKeyEvent.isSuccess()?R.mipmap.icon_ble_open_success:R.mipmap.icon_ble_open_fail, true);
           if(blueToothLssueKeyEvent.isSuccess()){
               Map<String, Object> map = new HashMap<>();
               map.put("ids", ids.toArray(new String[ids.size()]));
               RxRetrofitHelper.create(RetrofitManager.create(API.class).deleteOffline(map))
                       .subscribe(new ResultObserverBack<String>() {
                           @Override
                           protected void onSuccess(String response) {

                               EventBus.getDefault().post(new OfflineKeyRefreshEvent(2));
                               finish();

                           }

                       });
           }

        }
    }

    @Override
    protected int getResId() {
        // The layout must contain every id bound in OfflineKeyDetailActivity_ViewBinding, plus
        // expend_list_view inside the state layout's content.
        return R.layout.activity_offline_key_detail;
    }
}
