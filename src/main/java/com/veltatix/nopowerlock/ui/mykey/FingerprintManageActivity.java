/*
 * Lists a key's fingerprint authorizations ten per page and lets the user open one, add one, or
 * select several for deletion. initView wires the refresh layout and event bus, and doWork builds
 * the row adapter and issues the first request. requestData fills the shared fingerprintManageVos
 * list, which the adapter, item clicks and onTvDeleteClicked all read. isBrowsing switches rows
 * between plain display and a selection mode where tick boxes toggle each item's check flag. A
 * confirmed deletion, or any FingerprintManageEvent, reloads page one from scratch.
 */
package com.veltatix.nopowerlock.ui.mykey;

import android.os.Bundle;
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

public class FingerprintManageActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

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

    /**
     * The generated ARouter injector fills these three fields from intent extras. keyId scopes
     * every list request and is passed to the add screen, and authId marks one row as not
     * selectable.
     */
    String authId;
    String keyId;
    int path = 1;

    private ListView itemList;
    private HelperAdapter adapter;
    private ArrayList<FingerprintManageVo> fingerprintManageVos = new ArrayList<>();

    /**
     * true means plain list and false means selection mode, toggled by onTvButtonClicked. pageNo
     * is the last page requested: it is reset to 1 on refresh and advanced by onLoadMore.
     */
    private boolean isBrowsing = true;
    private int pageNo = 1;

    @Override
    protected int getResId() {
        return R.layout.activity_fingerprint_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        EventBus.getDefault().register(this);
        // With path 2 the status text is hidden; any other value, including the default 1, leaves
        // it as laid out.
        if (path == 2){
            tv_status.setVisibility(View.GONE);
        }
        layoutState.setEmptyStateView(new DefaultEmptyView(this, R.layout.view_empty_author_record, "暂无指纹"));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more is on so pages after the first 10 can be fetched.
        refreshLayout.setEnableLoadMore(true);
        itemList = layoutState.getContentView().findViewById(R.id.list_view);
    }

    @Override
    protected void doWork() {
        super.doWork();

        // The adapter wraps the same list instance that requestData clears and appends to, so
        // notifyDataSetChanged alone shows new data.
        itemList.setAdapter(adapter = new HelperAdapter<FingerprintManageVo>(this, fingerprintManageVos, new int[]{R.layout.item_fingerprint_manage}) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, FingerprintManageVo fingerprintManageVo) {
                if (!isBrowsing) {
                    String sysUserId = fingerprintManageVo.getSysUserId();
                    // In selection mode the row whose sysUserId equals authId shows tv_power
                    // instead of a tick box, so it cannot be ticked for deletion here.
                    if (authId.equals(sysUserId)) {
                        holder.setVisible(R.id.iv_select, false);
                        holder.setVisible(R.id.tv_power, true);
                    } else {
                        holder.setVisible(R.id.iv_select, true);
                        holder.setVisible(R.id.tv_power, false);
                    }
                    holder.setImageResource(R.id.iv_select, fingerprintManageVo.isCheck() ? R.mipmap.download_offline_key_selected : R.mipmap.download_offline_key_unselected);
                } else {
                    // Leaving selection mode hides tick boxes but keeps each item's check flag, so
                    // ticks reappear on re-entry until a refresh replaces the items.
                    holder.setVisible(R.id.iv_select, false);
                }
                holder.setText(R.id.tv_model, fingerprintManageVo.getNotes());
                holder.setText(R.id.tv_name, fingerprintManageVo.getUserName());
                // A tap flips only this item's flag, then redraws the list so the new image shows.
                holder.setOnClickListener(R.id.iv_select, view -> {
                    fingerprintManageVo.setCheck(!fingerprintManageVo.isCheck());
                    notifyDataSetChanged();
                });
            }
        });
        itemList.setOnItemClickListener((adapterView, view, i, l) -> ARouter.getInstance().build("/fingerprint/manage/details")
                .withString("AuthId", authId)
                .withParcelable("FingerprintManageVo", fingerprintManageVos.get(i))
                .navigation());
        dialogShow();
        requestData(true, 1);
    }

    /**
     * Requests one page of ten type-1 items for keyId. The pageNo parameter shadows the field: a
     * refresh resets the field to 1 but sends the parameter, so callers pass 1. onLoadMore passes
     * the already incremented field, so with the field at 1 it becomes 2 and page 2 is fetched and
     * appended.
     */
    private void requestData(boolean isRefresh, int pageNo) {
        if (isRefresh) {
            this.pageNo = 1;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        map.put("pageSize", 10);
        map.put("type", 1);
        map.put("companyKeyLibraryId", keyId);
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").keyAuthManageList(map))
                .subscribe(new ResultObserverBack<List<FingerprintManageVo>>() {
                    @Override
                    protected void onSuccess(List<FingerprintManageVo> data) {
                        // isRefresh is captured from the enclosing call, so a refresh response
                        // replaces the list and a load-more response appends to it.
                        if (isRefresh) {
                            // Cleared only once the response arrives, right before the adapter is notified.
                            fingerprintManageVos.clear();
                        }
                        // A null payload leaves the list and the shown state unchanged, but the
                        // adapter is still notified and the progress dialog closed.
                        if (data != null) {
                            fingerprintManageVos.addAll(data);
                            // The empty view appears only when the combined list is empty, for
                            // example when a refresh returns zero items. A load-more returning
                            // nothing keeps the earlier pages on screen.
                            layoutState.switchState(fingerprintManageVos.size() == 0 ? StateLayout.State.EMPTY : StateLayout.State.CONTENT);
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
        ARouter.getInstance().build("/fingerprint/manage/add")
                .withString("KeyId", keyId)
                .navigation();
    }

    @OnClick(R.id.tv_delete)
    public void onTvDeleteClicked() {
        // Gathers the ids of checked items across all loaded pages. With none checked, only a
        // toast appears and no dialog opens.
        ArrayList<String> stringArrayList = new ArrayList<>();
        for (FingerprintManageVo fingerprintManageVo : fingerprintManageVos) {
            if (fingerprintManageVo.isCheck()) {
                stringArrayList.add(fingerprintManageVo.getId());
            }
        }
        if (stringArrayList.size() == 0) {
            ToastUtil.show("请选择要删除的指纹");
            return;
        }
        NormalDialogFragment normalDialogFragment = new NormalDialogFragment();
        normalDialogFragment.setTitle("确定删除该指纹？");
        normalDialogFragment.setContent("删除后，将无法指纹开锁");
        normalDialogFragment.setTvSure("确认");
        // Deletion runs only on confirmation, using the id list captured when the delete button
        // was tapped.
        normalDialogFragment.setOnClickListener(new DialogCallBack() {
            @Override
            public void onSure() {
                deleteAuth(stringArrayList);
            }
        });
        normalDialogFragment.show(getSupportFragmentManager(), null);

    }

    @OnClick(R.id.tv_button)
    public void onTvButtonClicked() {
        // Each toggle swaps the add and delete buttons and the button label, then redraws every
        // row so tick boxes appear or disappear.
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
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        requestData(true, 1);
        // The indicator stops right after the request is sent, not when its response arrives.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Pre-increment advances the field before the call, so after the first load the pages come
        // as 2, 3, 4 and so on.
        requestData(false, ++pageNo);
        refreshLayout.finishLoadMore();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FingerprintManageEvent event) {
        // Any non-null event, delivered on the main thread, reloads from page one and drops later
        // pages.
        if (event != null) requestData(true, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends all selected ids in one call as a String array under "ids". On success the list
     * reloads from page one, and that reload's success closes the dialog opened here.
     */
    private void deleteAuth(ArrayList<String> stringArrayList) {
        dialogShow();
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("ids", stringArrayList.toArray(new String[stringArrayList.size()]));
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").appDelete(objectMap)).subscribe(new ResultObserverBack<String>() {
            @Override
            protected void onSuccess(String data) {
                requestData(true, 1);
            }

            @Override
            protected void observerCancel() {
                dialogCancel();
            }
        });
    }
}
