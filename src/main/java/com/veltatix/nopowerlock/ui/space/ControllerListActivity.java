/*
 * Lists the controllers of one space page by page, ten per request, with pull-to-refresh and
 * load-more. Staff with permission can open the add, rename and delete flows. Every load goes
 * through requestData. On a refresh it empties the shared controllerList and resets pageNo, then
 * asks controlInfoList for a page and appends the result to the list the adapter shows. Reloads
 * come from doWork, a pull, the ControllerListEvent posted after a rename, a successful delete and
 * a new intent. doWork depends on list_view, which initView looks up.
 */
package com.veltatix.nopowerlock.ui.space;

import android.content.Intent;
import android.os.Bundle;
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
import com.veltatix.nopowerlock.base.BasePage;
import com.veltatix.nopowerlock.bean.vo.space.ControllerListVo;
import com.veltatix.nopowerlock.callback.DialogCallBack;
import com.veltatix.nopowerlock.dialog.add.NormalDialogFragment;
import com.veltatix.nopowerlock.event.space.ControllerListEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.stateswitch.DefaultEmptyView;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.veltatix.nopowerlock.utils.StaffPermissionUtils;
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

public class ControllerListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    @Autowired(name = "SpaceInfoId")
    String spaceInfoId = "";
    @Autowired(name = "Name")
    String spaceName = "";
    @BindView(R.id.layout_state)
    StateLayout layoutState;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_button)
    TextView tv_button;
    @BindView(R.id.tv_name)
    TextView tv_name;

    private HelperAdapter adapter;
    /**
     * Backing list held by the adapter itself; only requestData adds to it or clears it, and each
     * change is followed by notifyDataSetChanged.
     */
    private ArrayList<ControllerListVo> controllerList = new ArrayList<>();
    /**
     * Last page requested: set back to 1 on refresh and raised by onLoadMore.
     */
    private int                         pageNo   = 1;
    private ListView list_view;

    @Override
    protected int getResId() {
        return R.layout.activity_controller_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Pairs with unregister in onDestroy; without this registration the rename screen's event
        // would not reload the list.
        EventBus.getDefault().register(this);
        layoutState.setEmptyStateView(new DefaultEmptyView(this, R.layout.view_empty_author_record, "暂无内容"));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        list_view = (ListView) layoutState.getContentView().findViewById(R.id.list_view);
        // isAppSpaceVis supplies the visibility value, so the add button shows or hides by staff
        // permission.
        tv_button.setVisibility(StaffPermissionUtils.getInst().isAppSpaceVis());
        tv_name.setText(spaceName);
    }

    @Override
    protected void doWork() {
        super.doWork();
        // The adapter holds controllerList itself, so changes to that list show after
        // notifyDataSetChanged.
        list_view.setAdapter(adapter = new HelperAdapter<ControllerListVo>(this, controllerList, new int[]{R.layout.item_controller_list}) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, ControllerListVo vo) {
                holder.setText(R.id.tv_name, vo.getName());
                holder.setText(R.id.tv_imei, "" + vo.getImei());
                holder.setText(R.id.tv_controller_id, "" + vo.getControlId());
                holder.setText(R.id.tv_model, "" + vo.getModelName());
                holder.setText(R.id.tv_num, "" + vo.getBindNum());
                holder.setText(R.id.tv_status, vo.getStatus() == 1 ? "在线" : "离线");
                holder.setText(R.id.tv_ele, vo.getElec() + "%");
                holder.setText(R.id.et_rssi, vo.getRssi() + "%");
                holder.setText(R.id.tv_temperature, vo.getTemperature() + "℃");
                holder.setText(R.id.tv_humidity, "" + vo.getHumidity());

                // The edit and delete icons share one permission check, which is applied on every
                // row bind.
                holder.setVisible(R.id.iv_edit, StaffPermissionUtils.getInst().isAppSpace());
                holder.setVisible(R.id.iv_delete, StaffPermissionUtils.getInst().isAppSpace());
                // Delete identifies the controller by its record id and asks for confirmation
                // first.
                holder.setOnClickListener(R.id.iv_delete, view -> deleteController(vo.getId()));
                // The whole row record goes to the rename screen as a Parcelable, under the key
                // that screen's autowiring reads.
                holder.setOnClickListener(R.id.iv_edit, view -> ARouter.getInstance().build("/controller/edit/flag")
                        .withParcelable("ControllerListVo", vo).navigation());
            }
        });
        // Closed by onSuccess or onError of the first request.
        dialogShow("");
        requestData(true, 1);
    }

    /**
     * With isRefresh true the list is emptied before sending, so a failed refresh leaves the list
     * empty. The page argument is sent as given; only the refresh path resets pageNo, so every
     * refresh caller passes 1.
     */
    private void requestData(boolean isRefresh, int page) {
        if (isRefresh) {
            controllerList.clear();
            // Notifying right after the clear stops the ListView from keeping rows that are no
            // longer in the list while the response is pending.
            adapter.notifyDataSetChanged();
            pageNo = 1;
        }
        Map<String, Object> map = new HashMap<>();
        // Example: after two load-mores pageNo is 3, so with pageSize 10 this asks for rows 21 to
        // 30 of the space.
        map.put("pageNo", page);
        map.put("pageSize", 10);
        map.put("spaceInfoId", spaceInfoId);
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi")
                .controlInfoList(map)).subscribe(new ResultObserverBack<BasePage<ControllerListVo>>() {
            @Override
            protected void onSuccess(BasePage<ControllerListVo> response) {
                List<ControllerListVo> vos = response.getList();
                // A null page list skips the state switch, so the empty or content view stays as
                // it was.
                if (vos != null) {
                    controllerList.addAll(vos);
                    // The size counts every page loaded so far, so EMPTY shows only when no page
                    // has returned a row.
                    layoutState.switchState(controllerList.size() == 0 ? StateLayout.State.EMPTY : StateLayout.State.CONTENT);
                }
                adapter.notifyDataSetChanged();
                dialogCancel();
            }

            @Override
            public void onError(Throwable e) {
                // Closes the dialog on failure too, since onSuccess is not reached in that case.
                super.onError(e);
                dialogCancel();
            }
        });
    }

    @OnClick(R.id.tv_button)
    public void onTvButtonClicked() {
        // Opens the add screen with this space's id, under the key its autowiring reads.
        ARouter.getInstance().build("/controller/new/add/flag").withString("SpaceInfoId", spaceInfoId).navigation();
    }

    private void deleteController(final String id) {
        NormalDialogFragment dialogFragment = new NormalDialogFragment();
        dialogFragment.setTitle("是否删除该控制器？");
        dialogFragment.setContent("");
        dialogFragment.setTvSure("确认");
        dialogFragment.setOnClickListener(new DialogCallBack() {
            @Override
            public void onSure() {
                // Runs only when the user confirms in the dialog.
                deleteAuth(id);
            }
        });
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        requestData(true, 1);
        // finishRefresh runs straight away rather than on the response, so the spinner stops
        // before the new rows arrive.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageNo is raised before the request is sent; for example, from page 1 the first
        // load-more asks for page 2.
        requestData(false, ++pageNo);
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ControllerListEvent event) {
        // Any delivered event triggers a reload from page 1.
        if (event != null) {
            requestData(true, 1);
        }
    }

    private void deleteAuth(String id) {
        dialogShow();
        // The delete endpoint takes an array of ids; here it holds just the one row's id.
        String[] ids = new String[]{id};
        Map<String, Object> map = new HashMap<>();
        map.put("ids", ids);
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi")
                .controlInfoDelete(map)).subscribe(new ResultObserverBack<String>() {
            @Override
            protected void onSuccess(String response) {
                // Reloading page 1 removes the deleted row and restarts paging.
                requestData(true, 1);
            }

            @Override
            protected void observerCancel() {
                dialogCancel();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent delivered to this activity reloads from page 1.
        requestData(true, 1);
    }
}
