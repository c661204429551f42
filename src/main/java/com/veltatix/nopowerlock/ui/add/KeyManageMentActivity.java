/*
 * Key library screen. keyList is the single list shared by the adapter, row clicks, select all and
 * delete. requestData either clears it and starts from page 1, or appends the next page; pull to
 * refresh, load more, a finished delete and any KeyManageEvent all end up there. isBrowsing
 * switches between opening a key's details and checking keys. The delete button collects the
 * checked keys, asks for confirmation and reloads after the server deletes them.
 */
package com.veltatix.nopowerlock.ui.add;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.veltatix.nopowerlock.event.user.KeyManageEvent;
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

/**
 * The company's key library: lists the keys page by page, opens a key's details, adds a key through
 * /key/new/add/flag and deletes the keys checked in manage mode. Reloads on KeyManageEvent.
 */
public class KeyManageMentActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.tv_all_select)
    TextView tvAllSelect;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_button)
    TextView tv_button;
    @BindView(R.id.cl_operation)
    ConstraintLayout cl_operation;
    @BindView(R.id.layout_state)
    StateLayout layoutState;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Found inside the StateLayout's content view instead of through ButterKnife, so it belongs to
     * the state layout's content.
     */
    private ListView list_view;
    private HelperAdapter adapter;
    /**
     * The adapter keeps this same list object. It is only ever changed in place with clear and
     * addAll, so the adapter always sees the current rows.
     */
    private ArrayList<AuthKeyListVo> keyList = new ArrayList<>();
    /**
     * True while browsing; false in manage mode, where rows can be checked for deleting.
     */
    private boolean isBrowsing = true;
    /**
     * The last page requested. A clearing reload resets it to 1 and load more increments it. For
     * example, after two loads more it is 3.
     */
    private int pageNo = 1;

    @Override
    protected int getResId() {
        return R.layout.activity_key_manage_ment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Registered here and unregistered in onDestroy, so reloads happen only while the screen
        // exists.
        EventBus.getDefault().register(this);
        tv_title.setText("钥匙管理");
        layoutState.setEmptyStateView(new DefaultEmptyView(this, R.layout.view_empty_author_record, "暂无钥匙，点击下方“新增钥匙”添加"));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // The content view must contain a view with id list_view, or later calls on list_view
        // fail.
        list_view = layoutState.getContentView().findViewById(R.id.list_view);
    }

    @Override
    protected void doWork() {
        super.doWork();
        // The adapter is created here. requestData calls notifyDataSetChanged on it, so nothing
        // may request data before this line.
        list_view.setAdapter(adapter = new HelperAdapter<AuthKeyListVo>(this, keyList, new int[]{R.layout.item_key_management}) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, AuthKeyListVo vo) {
                // isBrowsing is read on every bind, so onTvButtonClicked only has to call
                // notifyDataSetChanged to show or hide the check icons.
                holder.setVisible(R.id.iv_select, !isBrowsing);
                holder.setText(R.id.tv_name, vo.getKeyName());
                holder.setText(R.id.tv_id, vo.getKeyCode() + "");
                holder.setText(R.id.tv_model, vo.getKeyModelName());
                String imei = vo.getImei();
                // The IMEI line is hidden both for an empty value and for the literal text "null".
                if (!TextUtils.isEmpty(imei) && !"null".equals(imei)) {
                    holder.setText(R.id.tv_imei, imei);
                    holder.setVisible(R.id.tv_imei, true);
                } else {
                    holder.setVisible(R.id.tv_imei, false);
                }
                holder.setImageResource(R.id.iv_select, vo.isCheck() ? R.mipmap.download_offline_key_selected : R.mipmap.download_offline_key_unselected);
                // The icon is visible only in manage mode, so this toggle can be reached only
                // there.
                holder.setOnClickListener(R.id.iv_select, v -> {
                    vo.setCheck(!vo.isCheck());
                    notifyDataSetChanged();
                });
            }
        });
        list_view.setOnItemClickListener((parent, view, position, id) -> {
            // In manage mode a row tap toggles its check the same way the icon does, and never
            // opens the details.
            if (!isBrowsing) {
                AuthKeyListVo vo = keyList.get(position);
                vo.setCheck(!vo.isCheck());
                adapter.notifyDataSetChanged();
                return;
            }
            // Status 1 tells KeyDetailsActivity that it came from key management, which shows the
            // rename link.
            ARouter.getInstance().build("/key/details/flag")
                    .withInt("Status", 1)
                    .withParcelable("AuthKeyListVo", keyList.get(position))
                    .navigation();
        });
        dialogShow();
        requestData(true, 1);
    }

    private void requestData(boolean isClear, int page) {
        // Clearing also resets pageNo, so the next load more asks for page 2.
        if (isClear) {
            keyList.clear();
            adapter.notifyDataSetChanged();
            pageNo = 1;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", page);
        // Pages are fixed at 10 keys.
        map.put("pageSize", 10);
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").appKeyLibraryList(map))
                .subscribe(new ResultObserverBack<List<AuthKeyListVo>>() {
                    @Override
                    protected void onSuccess(List<AuthKeyListVo> data) {
                        // A null page leaves the list and the state view as they were. An empty
                        // page after a load more keeps CONTENT, because keyList still holds the
                        // earlier pages.
                        if (data != null) {
                            keyList.addAll(data);
                            layoutState.switchState(keyList.size() == 0 ? StateLayout.State.EMPTY : StateLayout.State.CONTENT);
                        }
                        adapter.notifyDataSetChanged();
                        // The loading dialog is closed here on success and also through
                        // observerCancel.
                        dialogCancel();
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }

    @OnClick(R.id.tv_all_select)
    public void onTvAllSelectClicked() {
        // Checks every key, or unchecks them all when every one is already checked.
        boolean all = true;
        // Example: with keys [checked, unchecked], all becomes false and both end up checked. With
        // every key checked, all of them are unchecked. On an empty list nothing changes.
        for (AuthKeyListVo vo : keyList) {
            if (!vo.isCheck()) {
                all = false;
                break;
            }
        }
        for (AuthKeyListVo vo : keyList) {
            vo.setCheck(!all);
        }
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tv_add)
    public void onTvAddClicked() {
        ARouter.getInstance().build("/key/new/add/flag").navigation();
    }

    @OnClick(R.id.tv_delete)
    public void onTvDeleteClicked() {
        // Only checked keys go into the list, across all pages loaded so far.
        ArrayList<String> ids = new ArrayList<>();
        for (AuthKeyListVo vo : keyList) {
            if (vo.isCheck()) {
                ids.add(vo.getId());
            }
        }
        // With nothing checked, a toast is shown and no dialog opens.
        if (ids.size() == 0) {
            ToastUtil.show("请选择要删除的钥匙");
            return;
        }
        NormalDialogFragment dialogFragment = new NormalDialogFragment();
        dialogFragment.setTitle("确定删除钥匙？");
        dialogFragment.setContent("删除后，该钥匙的授权、指纹和密码\n将一同删除");
        dialogFragment.setTvSure("确定");
        dialogFragment.setOnClickListener(new DialogCallBack() {
            @Override
            public void onSure() {
                // Deletion starts only after the user confirms in the dialog.
                deleteKey(ids);
            }
        });
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    private void deleteKey(ArrayList<String> ids) {
        dialogShow();
        Map<String, Object> map = new HashMap<>();
        // The ids are sent as a String array, not as a list.
        map.put("ids", ids.toArray(new String[ids.size()]));
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").appKeyDelete(map))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        ToastUtil.show("删除成功");
                        // Reloading from page 1 removes the deleted rows and restarts paging. The
                        // dialog opened in deleteKey is closed by that reload's handlers.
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
        // Leaving manage mode does not clear the checks, so they are still set the next time
        // manage mode opens.
        isBrowsing = !isBrowsing;
        tvAdd.setVisibility(isBrowsing ? View.VISIBLE : View.GONE);
        cl_operation.setVisibility(isBrowsing ? View.GONE : View.VISIBLE);
        tv_button.setText(isBrowsing ? "管理" : "取消");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        requestData(true, 1);
        // The refresh indicator is stopped right away, not when the response arrives.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageNo advances before the request is sent, whatever that request returns.
        pageNo++;
        requestData(false, pageNo);
        refreshLayout.finishLoadMore();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KeyManageEvent event) {
        // Any KeyManageEvent, such as the one posted after a rename in KeyDetailsActivity, reloads
        // from page 1.
        if (event != null) {
            requestData(true, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
