/*
 * Shows a paged list of offline keys for one status, fetched from the server ten at a time, with
 * pull-to-refresh, load-more and an empty-state view. initExtra registers for EventBus events,
 * hooks up the refresh layout and finds the ListView. doWork relies on that ListView: it builds
 * the adapter over the shared result list, shows a loading dialog and asks for page 1. requestData
 * appends each response page to that list, which is cleared on refresh or when an
 * OfflineKeyRefreshEvent arrives. Tapping an item opens a detail route with that item and the
 * status, and onDestroyView undoes the EventBus registration.
 */
package com.veltatix.nopowerlock.fragment;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BaseFragment;
import com.veltatix.nopowerlock.base.BasePage;
import com.veltatix.nopowerlock.bean.vo.DownloadOfflineKeyVo;
import com.veltatix.nopowerlock.event.refresh.OfflineKeyRefreshEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.stateswitch.DefaultEmptyView;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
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

public class OfflineKeyFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    @BindView(R.id.layout_state)
    StateLayout layoutState;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * Status sent to the server and passed on to the detail screen; 1 selects the first status
     * label and the blue color in each row, and any other value selects the second label and red.
     */
    @Autowired(name = "Status")
    int status = 1;

    private HelperAdapter adapter;
    private List<DownloadOfflineKeyVo> downloadOfflineKeyVoList = new ArrayList<>();
    /**
     * Last page requested by load-more; it is reset to 1 whenever the list is cleared.
     */
    private int pageNo = 1;
    private ListView list_view;

    @Override
    protected int getResId() {
        return R.layout.base_state_list_view;
    }

    @Override
    protected void initExtra(Bundle savedInstanceState) {
        super.initExtra(savedInstanceState);
        EventBus.getDefault().register(this);
        layoutState.setEmptyStateView(new DefaultEmptyView(getContext(), R.layout.view_empty_author_record, "暂无内容"));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // The ListView sits inside the state layout's content view, so it is looked up there
        // rather than from the fragment's root.
        list_view = layoutState.getContentView().findViewById(R.id.list_view);
    }

    @Override
    protected void doWork() {
        adapter = new HelperAdapter<DownloadOfflineKeyVo>(getContext(), downloadOfflineKeyVoList, new int[]{R.layout.item_offline_key}) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, DownloadOfflineKeyVo item) {
                holder.setText(R.id.tv_name, item.getTypeDesc());
                holder.setText(R.id.tv_num, item.getCountNum() + "");
                holder.setText(R.id.tv_time, item.getStartTime() + "~\n" + item.getEndTime());
                holder.setText(R.id.tv_status, status == 1 ? "已下载" : "已失效");

                // Visibility is set on every bind because row views are reused; the key-id row and
                // its text appear only for type 2, and the icon also switches on type.
                holder.setVisible(R.id.ll_key_id, item.getType() == 2);
                if (item.getType() == 2) {
                    holder.setText(R.id.tv_key_id, item.getKeyCode() + "");
                }
                holder.setTextColorRes(R.id.tv_status, status == 1 ? R.color.blue_submit : R.color.red_50);
                holder.setImageResource(R.id.iv_image, item.getType() == 2 ? R.mipmap.offline_key : R.mipmap.offline_blue);
            }
        };
        list_view.setAdapter(adapter);
        // position indexes downloadOfflineKeyVoList directly, since the adapter shows that same
        // list with no header rows.
        list_view.setOnItemClickListener((parent, view, position, id) -> {
            ARouter.getInstance().build("/offline/key/detail")
                    .withParcelable("DownloadOfflineKeyVo", downloadOfflineKeyVoList.get(position))
                    .withInt("Status", status)
                    .navigation();

        });
        dialogShow();
        requestData(true, 1);
    }

    private void requestData(boolean isClean, int pageNumber) {
        // Clearing empties the shared list and tells the adapter at once, so rows vanish before
        // the new page arrives; pageNo goes back to 1 whatever pageNumber is.
        if (isClean) {
            this.downloadOfflineKeyVoList.clear();
            pageNo = 1;
            adapter.notifyDataSetChanged();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        map.put("pageNo", pageNumber);
        // Page size is fixed at 10; for example, the second load-more sends pageNo 3 and expects
        // rows 21 to 30.
        map.put("pageSize", 10);
        RxRetrofitHelper.create(RetrofitManager.create(API.class).getOfflineKeyList(map))
                .subscribe(new ResultObserverBack<BasePage<DownloadOfflineKeyVo>>() {
                    @Override
                    protected void onSuccess(BasePage<DownloadOfflineKeyVo> basePage) {
                        List<DownloadOfflineKeyVo> recordList = basePage.getList();
                        // With a null page list nothing is added and the empty/content state stays
                        // as it was, but the adapter is still notified below.
                        if (recordList != null) {
                            downloadOfflineKeyVoList.addAll(recordList);
                            // The state follows the accumulated list, not the page, so an empty
                            // later page keeps the content shown.
                            layoutState.switchState(downloadOfflineKeyVoList.size() == 0 ?
                                    StateLayout.State.EMPTY : StateLayout.State.CONTENT);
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
    public void onRefresh(RefreshLayout p0) {
        requestData(true, 1);
        p0.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout p0) {
        // pageNo advances before the request so that the next page is asked for; the load-more
        // indicator is closed right away, without waiting for the response.
        pageNo++;
        requestData(false, pageNo);
        p0.finishLoadMore();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OfflineKeyRefreshEvent event) {
        // Any event reloads from page 1 and discards what was loaded.
        if (null != event) {
            requestData(true, 1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the register call in initExtra, so events stop reaching this fragment
        // once its views are gone.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void initImmersionBar() {

    }

}
