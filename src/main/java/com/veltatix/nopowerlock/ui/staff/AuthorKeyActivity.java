/*
 * Shows the keys authorized to one staff member, fetched page by page from the "webApi" service,
 * and lets the user add an authorization or revoke several at once. The member's id and name come
 * from Intent extras. initView wires the views and EventBus, then doWork installs the adapter and
 * makes the first request. authKeyList is the one list shared by the adapter, the item-click route
 * and the select-all and delete handlers, and each item's own check flag records its selection.
 * The "管理" button flips isBrowsing between browsing and batch mode, and either a revocation or an
 * AuthKeyListEvent reloads from page 1.
 */
package com.veltatix.nopowerlock.ui.staff;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.vo.add.AuthKeyListVo;
import com.veltatix.nopowerlock.callback.DialogCallBack;
import com.veltatix.nopowerlock.dialog.add.NormalDialogFragment;
import com.veltatix.nopowerlock.event.user.AuthKeyListEvent;
import com.veltatix.nopowerlock.event.user.UserStatusEvent;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthorKeyActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Filled from the "UserId", "Name" and "Office" Intent extras. userId is sent as "sysUserId"
     * in both requests, so it scopes the list and the revocation.
     */
    String userId = "", name = "", office = "";
    @BindView(R.id.layout_state)
    StateLayout layoutState;
    private ListView list_view;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_all_select)
    TextView tvAllSelect;
    @BindView(R.id.tv_button)
    TextView tv_button;
    @BindView(R.id.tv_name)
    TextView tv_name;
    private HelperAdapter adapter;
    /**
     * Backing list of the adapter. It is cleared on refresh and appended to on each successful
     * page, so ListView positions index straight into it.
     */
    private ArrayList<AuthKeyListVo> authKeyList = new ArrayList<>();
    /**
     * 默认不是批量管理状态
     */
    private boolean isBrowsing = true;
    /**
     * 页数自增量
     */
    private int pageNo = 1;
    @Override
    protected int getResId() {
        return R.layout.activity_author_key;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Registered here and unregistered in onDestroy. While it is registered, onEventMainThread
        // reloads the list on each AuthKeyListEvent.
        EventBus.getDefault().register(this);
        layoutState.setEmptyStateView(new DefaultEmptyView(this, R.layout.view_empty_author_record, "该人员暂无被授权的钥匙，点击下方“新增授权\n钥匙”为他新增"));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more is off here, so onLoadMore runs only if it is enabled elsewhere.
        refreshLayout.setEnableLoadMore(false);
        // The ListView sits inside the StateLayout's content view, so it is looked up there
        // instead of being bound with @BindView.
        list_view = layoutState.getContentView().findViewById(R.id.list_view);
        // If the "Name" extra is missing, name is null and the concatenation shows the text
        // "null".
        tv_name.setText(name + "");
    }

    @Override
    protected void doWork() {
        super.doWork();
        // The adapter must be assigned before requestData runs, because a refresh calls
        // adapter.notifyDataSetChanged() at once.
        list_view.setAdapter(adapter = new HelperAdapter<AuthKeyListVo>(this, authKeyList, new int[]{R.layout.item_key_management}) {

            @Override
            public void HelpConvert(HelperViewHolder holder, int position, AuthKeyListVo vo) {
                // isBrowsing is true in the normal mode. The checkbox shows only when it is false,
                // i.e. while batch managing.
                holder.setVisible(R.id.iv_select, !isBrowsing);
                holder.setVisible(R.id.tv_model, false);
                holder.setText(R.id.tv_name, vo.getKeyName());
                holder.setText(R.id.tv_id, vo.getKeyCode() + "");
                // An IMEI that is null, empty or the literal text "null" hides the row instead of
                // showing it blank.
                String imei = vo.getImei();
                if (imei != null && !TextUtils.isEmpty(imei) && !"null".equals(imei)) {
                    holder.setText(R.id.tv_imei, imei);
                    holder.setVisible(R.id.tv_imei, true);
                } else {
                    holder.setVisible(R.id.tv_imei, false);
                }
                holder.setImageResource(R.id.iv_select, vo.isCheck() ? R.mipmap.download_offline_key_selected : R.mipmap.download_offline_key_unselected);
                // Toggles the item's own check flag and redraws. The delete and select-all
                // handlers read these flags back from authKeyList.
                holder.setOnClickListener(R.id.iv_select, v -> {
                    vo.setCheck(!vo.isCheck());
                    notifyDataSetChanged();
                });
            }

        });
        // Opens the key detail route with a fixed Status of 2 and the tapped item. The position
        // maps directly into authKeyList.
        list_view.setOnItemClickListener((parent, view, position, id) -> {
            ARouter.getInstance().build("/key/details/flag")
                    .withInt("Status", 2)
                    .withParcelable("AuthKeyListVo", authKeyList.get(position))
                    .navigation();
        });
        // The dialog opened here is closed by requestData's success or cancel callback.
        dialogShow();
        requestData(true, 1);
    }

    /**
     * 网络请求的代码提出来为了刷新数据重新请求数据用.
     */
    private void requestData(boolean isRefresh, int page) {
        // A refresh drops the old items, and their check flags with them. It also resets pageNo,
        // so a later load-more asks for page 2.
        if (isRefresh) {
            authKeyList.clear();
            adapter.notifyDataSetChanged();
            pageNo = 1;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("sysUserId", userId);
        // page is sent as given and pageSize is fixed at 10. For example, page 3 asks for items 21
        // to 30.
        map.put("pageNo", page);
        map.put("pageSize", 10);
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi")
                .companyKeyLibraryList(map))
                .subscribe(new ResultObserverBack<List<AuthKeyListVo>>() {
                    @Override
                    protected void onSuccess(List<AuthKeyListVo> authKeyListVos) {
                        // A null body leaves the list and its state unchanged. An empty first page
                        // switches to the empty view, while an empty later page stays on CONTENT
                        // because earlier items remain.
                        if (authKeyListVos != null) {
                            AuthorKeyActivity.this.authKeyList.addAll(authKeyListVos);
                            layoutState.switchState(AuthorKeyActivity.this.authKeyList.size() == 0 ? StateLayout.State.EMPTY : StateLayout.State.CONTENT);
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

    @OnClick(R.id.tv_add)
    public void onTvAddClicked() {
        ARouter.getInstance().build("/author/key/add").withString("UserId", userId).navigation();
    }

    @OnClick(R.id.tv_delete)
    public void onTvDeleteClicked() {
        //选中要删除的条目
        ArrayList<String> ids = new ArrayList<>();
        // Ids are collected in list order from every item whose check flag is set.
        for (AuthKeyListVo vo : authKeyList) {
            if (vo.isCheck()) {
                ids.add(vo.getId());
            }
        }
        // An empty selection stops here with a toast, and the confirmation dialog never opens.
        if (ids.size() == 0) {
            ToastUtil.show("请选择要取消授权的钥匙");
            return;
        }
        NormalDialogFragment dialogFragment = new NormalDialogFragment();
        dialogFragment.setTitle("确定取消钥匙授权？");
        dialogFragment.setContent("取消授权操作将该人员储存到钥\n匙内离线key和钥匙认证方式等权\n限也一同删除。\n");
        dialogFragment.setTvSure("确定");
        dialogFragment.setOnClickListener(new DialogCallBack() {
            @Override
            public void onSure() {
                // ids was filled before the dialog opened, so checks changed afterwards do not
                // alter what is revoked.
                deleteAuth(ids);
            }
        });
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    private void deleteAuth(ArrayList<String> ids) {
        // This dialog stays open through the reload, because onSuccess starts requestData and
        // requestData's callbacks close it.
        dialogShow();
        Map<String, Object> map = new HashMap<>();
        map.put("isApp", 1);
        map.put("ids", ids.toArray(new String[ids.size()]));
        map.put("sysUserId", userId);
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi")
                .cancelAuthKey(map))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        // Posts UserStatusEvent(0) to other EventBus subscribers, then reloads
                        // page 1 so the revoked keys drop out of the list.
                        EventBus.getDefault().post(new UserStatusEvent(0));
                        requestData(true, 1);
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }

    @OnClick(R.id.tv_button)
    public void onTvButtonClicked() {
        // Entering batch mode swaps the add action for delete and select-all, and leaving it
        // restores the add action. The check flags are not reset in either direction.
        if (isBrowsing) {
            isBrowsing = false;
            tvAdd.setVisibility(View.GONE);
            tvDelete.setVisibility(View.VISIBLE);
            tvAllSelect.setVisibility(View.VISIBLE);
            tv_button.setText("取消");
        } else {
            isBrowsing = true;
            tvAdd.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.GONE);
            tvAllSelect.setVisibility(View.GONE);
            tv_button.setText("管理");
        }
        // Redraws so HelpConvert reads isBrowsing again and shows or hides each checkbox.
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tv_all_select)
    public void onTvAllSelectClicked() {
        // If every item is already checked, all are unchecked. Otherwise all are checked. An empty
        // list leaves "allChecked" true and changes nothing.
        boolean allChecked = true;
        for (AuthKeyListVo authKeyListVo : authKeyList) {
            if (!authKeyListVo.isCheck()) {
                allChecked = false;
                break;
            }
        }
        for (AuthKeyListVo authKeyListVo : authKeyList) {
            if (allChecked) {
                authKeyListVo.setCheck(false);
            } else {
                authKeyListVo.setCheck(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        requestData(true, 1);
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageNo is advanced before the request. From 1 it becomes 2, and page 2 is appended to
        // the current items.
        pageNo++;
        requestData(false, pageNo);
        refreshLayout.finishLoadMore();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AuthKeyListEvent event) {
        // Any non-null event shows the dialog and reloads page 1 on the main thread.
        if (event != null) {
            dialogShow();
            requestData(true, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the bus keeps no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
