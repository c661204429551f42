/*
 * Shows a paged list of password entries for one key, fetched 10 per page from the webApi
 * keyAuthManageList call, and has a batch mode for selecting and deleting entries. Route extras
 * fill authId, keyId and path; initView sets up refresh and paging, then doWork builds the adapter
 * and loads page 1. The isBrowsing flag decides whether rows show selection icons. The shared
 * fingerprintManageVos list backs the adapter and is emptied on every full reload. Full reloads
 * happen on pull-to-refresh, after a successful delete, and on any FingerprintManageEvent posted
 * on EventBus.
 */
package com.veltatix.nopowerlock.ui.mykey;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.vo.add.FingerprintManageVo;
import com.veltatix.nopowerlock.callback.DialogCallBack;
import com.veltatix.nopowerlock.dialog.add.NormalDialogFragment;
import com.veltatix.nopowerlock.event.user.FingerprintManageEvent;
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

public class PassManageActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.layout_state)
    StateLayout layoutState;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_button)
    TextView tv_button;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @Autowired(name = "AuthId")
    String authId;
    @Autowired(name = "KeyId")
    String keyId;
    @Autowired(name = "Path")
    int path = 1;
    private ListView list_view;
    private HelperAdapter adapter;
    private ArrayList<FingerprintManageVo> fingerprintManageVos = new ArrayList<>();
    /**
     * True shows plain rows; false is batch mode, where rows not owned by authId show a check
     * icon. onTvButtonClicked toggles it.
     */
    private boolean isBrowsing = true;
    /**
     * Holds the last requested page. It is reset to 1 by clearing reloads and increased before
     * each load-more request.
     */
    private int pageNo = 1;

    @Override
    protected int getResId() {
        return R.layout.activity_pass_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Registered here and unregistered in onDestroy, so event-driven reloads only reach the
        // activity while it exists.
        EventBus.getDefault().register(this);
        // A path of 2 hides the status text; any other value, including the default 1, keeps it.
        if (2 == path) {
            tv_status.setVisibility(View.GONE);
        }
        layoutState.setEmptyStateView(new DefaultEmptyView(this, R.layout.view_empty_author_record, "暂无密码"));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load more is on so pages after the first 10 can be fetched.
        refreshLayout.setEnableLoadMore(true);
        // The list view sits inside the state layout's content view, so it is looked up there and
        // not on the activity.
        list_view = layoutState.getContentView().findViewById(R.id.list_view);
    }

    @Override
    protected void doWork() {
        super.doWork();
        // The adapter has to exist before requestData runs, because requestData notifies it.
        list_view.setAdapter(adapter = new HelperAdapter<FingerprintManageVo>(this, fingerprintManageVos, new int[]{R.layout
                .item_pass_manage}) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, FingerprintManageVo item) {
                if (!isBrowsing) {
                    String sysUserId = item.getSysUserId();
                    // The authId user's own row shows a power label instead of a selection icon,
                    // so it cannot be ticked from the list.
                    if (authId.equals(sysUserId)) {
                        holder.setVisible(R.id.iv_select, false);
                        holder.setVisible(R.id.tv_power, true);
                    } else {
                        holder.setVisible(R.id.iv_select, true);
                        holder.setVisible(R.id.tv_power, false);
                    }
                    holder.setImageResource(R.id.iv_select, item.isCheck() ? R.mipmap.download_offline_key_selected :
                            R.mipmap.download_offline_key_unselected);
                } else {
                    holder.setVisible(R.id.iv_select, false);
                }
                holder.setText(R.id.tv_model, item.getNotes());
                holder.setText(R.id.tv_name, item.getUserName());
                // Tapping the icon flips the item's check flag and redraws the list.
                // onTvDeleteClicked reads these flags later.
                holder.setOnClickListener(R.id.iv_select, v -> {
                    item.setCheck(!item.isCheck());
                    notifyDataSetChanged();
                });
            }
        });
        // The position indexes the shared list directly, so the tapped item and authId are passed
        // to the details page.
        list_view.setOnItemClickListener((parent, view, position, id) -> {
            ARouter.getInstance().build("/pass/manage/details")
                    .withString("AuthId", authId)
                    .withParcelable("FingerprintManageVo", fingerprintManageVos.get(position))
                    .navigation();
        });
        dialogShow();
        requestData(true, 1);
    }

    /**
     * 请求数据
     */
    private void requestData(boolean isClear, int page) {
        // A clearing load empties the list and resets pageNo before the request, so new results
        // are never appended after stale rows.
        if (isClear) {
            fingerprintManageVos.clear();
            adapter.notifyDataSetChanged();
            pageNo = 1;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("pageNo", page);
        // Each page holds 10 items. For example, the third load-more step sends pageNo 4 and
        // expects items 31 to 40.
        data.put("pageSize", 10);
        data.put("type", 2);
        data.put("companyKeyLibraryId", keyId);

        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").keyAuthManageList(data))
                .subscribe(new ResultObserverBack<List<FingerprintManageVo>>() {
            @Override
            protected void onSuccess(List<FingerprintManageVo> pageItems) {
                // A null result leaves the list and state unchanged. Otherwise the page is
                // appended, and EMPTY is shown only when the whole list is still empty.
                if (pageItems != null) {
                    fingerprintManageVos.addAll(pageItems);
                    layoutState.switchState(fingerprintManageVos.size() == 0 ? StateLayout.State.EMPTY : StateLayout
                            .State.CONTENT);
                }
                adapter.notifyDataSetChanged();
                dialogCancel();
            }

            @Override
            protected void observerCancel() {
                // Dismisses the loading dialog when the request ends without onSuccess.
                dialogCancel();
            }
        });
    }

    @OnClick(R.id.tv_add)
    public void onTvAddClicked() {
        // Code is the loaded row count plus one, so 4 loaded rows give 5. It counts only the pages
        // loaded so far.
        ARouter.getInstance().build("/pass/manage/lssue")
                .withInt("Code", fingerprintManageVos.size() + 1)
                .withString("KeyId", keyId).navigation();
    }

    @OnClick(R.id.tv_delete)
    public void onTvDeleteClicked() {
        // Collects the ids of every checked item across all loaded pages.
        ArrayList<String> ids = new ArrayList<>();
        for (FingerprintManageVo fingerprintManageVo : fingerprintManageVos) {
            if (fingerprintManageVo.isCheck()) {
                ids.add(fingerprintManageVo.getId());
            }
        }
        // With nothing checked, a toast is shown and no confirmation dialog opens.
        if (ids.size() == 0) {
            ToastUtil.show("请选择要删除的密码");
            return;
        }
        final NormalDialogFragment dialog = new NormalDialogFragment();
        dialog.setTitle("确定删除该密码？");
        dialog.setContent("删除后，将无法密码开锁");
        dialog.setTvSure("确认");
        dialog.setOnClickListener(new DialogCallBack() {
            @Override
            public void onSure() {
                // Deletion starts only after the user confirms.
                deleteAuth(ids);
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    @OnClick(R.id.tv_button)
    public void onTvButtonClicked() {
        if (isBrowsing) {
            isBrowsing = false;
            tvAdd.setVisibility(View.GONE);
            tvDelete.setVisibility(View.VISIBLE);
            tv_button.setText("取消");
        } else {
            isBrowsing = true;
            tvAdd.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.GONE);
            tv_button.setText("批量管理");
        }
        // Redraws the list so every row picks up the new mode's icon visibility.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        requestData(true, 1);
        // The refresh indicator stops as soon as the request is sent, not when its result arrives.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageNo is advanced before the request, so it names the page being fetched.
        pageNo++;
        requestData(false, pageNo);
        refreshLayout.finishLoadMore();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FingerprintManageEvent event) {
        // Any non-null event reloads the list from page 1.
        if (null != event) {
            requestData(true, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 删除密码
     */
    private void deleteAuth(ArrayList<String> ids) {
        dialogShow();
        Map<String, Object> data = new HashMap<>();
        // The selected ids are sent as a String array under "ids".
        data.put("ids", ids.toArray(new String[ids.size()]));

        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").appDelete(data))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        // The loading dialog shown above is dismissed by the reload's own
                        // onSuccess, not here.
                        requestData(true, 1);
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }
}
