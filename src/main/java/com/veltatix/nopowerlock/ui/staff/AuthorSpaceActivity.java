/*
 * Shows the unlock spaces authorised to one staff member, identified by userId, in a
 * pull-to-refresh list, and lets the user add, view or delete them. doWork installs the adapter
 * and loads page one. requestData clears the shared authSpaceLVos list, refills it from the
 * spaceGroupList call and switches the state layout between its empty and content views. A manage
 * toggle flips isBrowsing, which the adapter reads to show per-row selection icons; delete gathers
 * the checked group names, asks for confirmation, calls deleteAuth and reloads. Pull-to-refresh,
 * AuthSpaceListEvent and onNewIntent all trigger the same full reload.
 */
package com.veltatix.nopowerlock.ui.staff;

import android.content.Intent;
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
import com.veltatix.nopowerlock.bean.vo.add.AuthSpaceLVo;
import com.veltatix.nopowerlock.callback.DialogCallBack;
import com.veltatix.nopowerlock.dialog.add.NormalDialogFragment;
import com.veltatix.nopowerlock.event.user.AuthSpaceListEvent;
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthorSpaceActivity extends BaseActivity implements OnRefreshListener {
    @BindView(R.id.layout_state)
    StateLayout layoutState;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_button)
    TextView tv_button;

    /**
     * The ARouter injector sets these from the UserId, Name and Office extras; an absent extra
     * leaves null rather than the empty default.
     */
    String userId = "", name = "", office = "";

    private ListView list_view;
    private HelperAdapter adapter;
    private ArrayList<AuthSpaceLVo> authSpaceLVos = new ArrayList<>();

    /**
     * True in browse mode; false in manage mode, where rows show a selection icon and the delete
     * button replaces the add button.
     */
    private boolean isBrowsing = true;
    /**
     * Reset to 1 on refresh but read nowhere else; every request passes page 1 and load-more is
     * disabled, so only the first 10 entries are fetched.
     */
    private int pageNo = 1;

    @Override
    protected int getResId() {
        return R.layout.activity_author_space;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Registered here and unregistered in onDestroy, so AuthSpaceListEvent posts reach
        // onEventMainThread only while the activity exists.
        EventBus.getDefault().register(this);
        layoutState.setEmptyStateView(new DefaultEmptyView(this,
                R.layout.view_empty_author_record, "该人员暂无开锁空间，请点击下方“新增授权空间”为他新增"));

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);

        // The list sits inside the state layout's content view, so it is looked up there instead
        // of being bound by ButterKnife; doWork needs it set first.
        list_view = (ListView) layoutState.getContentView().findViewById(R.id.list_view);

        tv_name.setText(name + "");
    }

    @Override
    protected void doWork() {
        super.doWork();

        // The adapter wraps authSpaceLVos directly, so rows change by editing that list and then
        // calling notifyDataSetChanged; the adapter must exist before requestData runs.
        list_view.setAdapter(adapter = new HelperAdapter<AuthSpaceLVo>(
                this, authSpaceLVos, new int[]{R.layout.item_author_space}) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, AuthSpaceLVo authSpaceLVo) {
                holder.setText(R.id.tv_num, authSpaceLVo.getAuthSpaceNum() + "");
                holder.setText(R.id.tv_time, authSpaceLVo.getStartAndEndTime());

                // In browse mode the icon is hidden and its image is not updated; in manage mode
                // the image mirrors the entry's check flag.
                holder.setVisible(R.id.iv_select, !isBrowsing);
                if (!isBrowsing) {
                    holder.setImageResource(R.id.iv_select,
                            authSpaceLVo.isCheck() ?
                                    R.mipmap.download_offline_key_selected :
                                    R.mipmap.download_offline_key_unselected);
                }

                /**
                 * 选择
                 */
                holder.setOnClickListener(R.id.iv_select, v -> {
                    // The flag lives on the data object, so a choice survives scrolling and mode
                    // toggles but is lost when a reload replaces the entries; notifyDataSetChanged
                    // redraws the icon.
                    authSpaceLVo.setCheck(!authSpaceLVo.isCheck());
                    notifyDataSetChanged();
                });
            }
        });

        /**
         * 详情
         */
        list_view.setOnItemClickListener((parent, view, position, id) -> {
            // Only the tapped entry's GroupName is passed to the details screen.
            ARouter.getInstance().build("/author/space/details")
                    .withString("GroupName", authSpaceLVos.get(position).getGroupName()).navigation();
        });

        // The loading dialog shown here is dismissed by requestData's onSuccess or observerCancel.
        dialogShow();
        /**
         * 获取列表
         */
        requestData(true, 1);
    }

    /**
     * 获取列表
     */
    private void requestData(boolean refresh, int page) {
        // A refresh empties the list and redraws before the request goes out, so new results are
        // never appended to stale ones, and the screen shows no rows until the reply arrives.
        if (refresh) {
            authSpaceLVos.clear();
            adapter.notifyDataSetChanged();
            pageNo = 1;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("sysUserId", userId);
        params.put("pageNo", page);
        params.put("pageSize", 10);
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").spaceGroupList(params))
                .subscribe(new ResultObserverBack<List<AuthSpaceLVo>>() {
            @Override
            protected void onSuccess(List<AuthSpaceLVo> data) {
                // A null result skips the state switch and leaves the list empty after a refresh;
                // an empty result shows the empty-state view and a non-empty one shows the
                // content.
                if (data != null) {
                    authSpaceLVos.addAll(data);
                    layoutState.switchState(authSpaceLVos.size() == 0 ?
                            StateLayout.State.EMPTY : StateLayout.State.CONTENT);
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

    /**
     * 新增
     */
    @OnClick(R.id.tv_add)
    public void onTvAddClicked() {
        ARouter.getInstance().build("/author/space/add")
                .withString("UserId", userId)
                .withString("Name", name)
                .withString("Office", office).navigation();
    }

    /**
     * 删除
     */
    @OnClick(R.id.tv_delete)
    public void onTvDeleteClicked() {
        // Example: with three entries of which the first and third are checked, groupNames holds
        // those two group names in list order; with none checked, the method shows a toast and
        // stops.
        ArrayList<String> groupNames = new ArrayList<>();
        for (AuthSpaceLVo authSpaceLVo : authSpaceLVos) {
            if (authSpaceLVo.isCheck()) {
                groupNames.add(authSpaceLVo.getGroupName());
            }
        }
        if (groupNames.size() == 0) {
            ToastUtil.show("请选择要删除的授权空间");
            return;
        }

        NormalDialogFragment dialogFragment = new NormalDialogFragment();
        dialogFragment.setTitle("确定删除授权空间？");
        dialogFragment.setContent("删除授权空间操作会将该人员存储到钥匙内有关离线key和离线授权也一同删除。");
        dialogFragment.setTvSure("确认");
        // Deletion runs only after the user confirms, using the groupNames captured when the
        // button was tapped.
        dialogFragment.setOnClickListener(new DialogCallBack() {
            @Override
            public void onSure() {
                deleteAuth(groupNames);
            }
        });
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    /**
     * 管理，完成
     */
    @OnClick(R.id.tv_button)
    public void onTvButtonClicked() {
        // Switches between browse and manage mode; check flags are not cleared when manage mode
        // ends.
        if (isBrowsing) {
            isBrowsing = false;
            tvAdd.setVisibility(View.GONE);
            tvDelete.setVisibility(View.VISIBLE);
            tv_button.setText("完成");
        } else {
            isBrowsing = true;
            tvAdd.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.GONE);
            tv_button.setText("管理");
        }
        // Redraws every row so its selection icon appears or disappears according to isBrowsing.
        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        requestData(true, 1);
        // finishRefresh runs straight away, so the refresh indicator stops before the request
        // returns; the list contents come from requestData.
        refreshLayout.finishRefresh();
    }

    private void deleteAuth(ArrayList<String> groupNames) {
        dialogShow();
        Map groupNameMap = new HashMap();
        // The checked group names go to the server as a String array under the ids key.
        groupNameMap.put("ids", groupNames.toArray(new String[groupNames.size()]));
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").deleteAuthSpace(groupNameMap))
                .subscribe(new ResultObserverBack<String>() {
            @Override
            protected void onSuccess(String data) {
                // The reload clears the list and dismisses the loading dialog in its own
                // onSuccess, so there is no dialogCancel here; UserStatusEvent(0) is then posted
                // on the default bus.
                requestData(true, 1);
                EventBus.getDefault().post(new UserStatusEvent(0));
            }

            @Override
            protected void observerCancel() {
                dialogCancel();
            }
        });
    }

    /**
     * 刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AuthSpaceListEvent authSpaceListEvent) {
        if (authSpaceListEvent != null) {
            requestData(true, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads for the userId already held; the new intent's extras are not read here.
        dialogShow();
        requestData(true, 1);
    }
}
