package com.veltatix.nopowerlock.ui;

import android.os.Bundle;
import android.util.ArrayMap;
import android.widget.ListView;

import butterknife.BindView;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.BaseResponse;
import com.veltatix.nopowerlock.bean.vo.MessageVo;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverStringBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.stateswitch.DefaultEmptyView;
import com.veltatix.nopowerlock.stateswitch.DefaultErrorView;
import com.veltatix.nopowerlock.stateswitch.DefaultIngView;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageActivity extends BaseActivity implements OnRefreshListener {
    @BindView(R.id.layout_state)
    StateLayout layoutState;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    private ListView list_view;
    private int type;
    private HelperAdapter adapter;
    private List<MessageVo> data = new ArrayList<>();

    @Override
    protected int getResId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The message category chosen in MessageTypeActivity (1, 2 or 3). It is 0 when the extra
        // is absent and is sent as the "id" parameter.
        type = getIntent().getIntExtra("type", 0);
        refreshLayout.setOnRefreshListener(this);
        layoutState.setEmptyStateView(new DefaultEmptyView(this, R.layout.view_default_empty_unlock_record));
        layoutState.setIngStateView(new DefaultIngView(this));
        layoutState.setErrorStateView(new DefaultErrorView(this));
        // list_view sits inside the state layout's content view, so it is looked up there rather
        // than bound.
        list_view = layoutState.getContentView().findViewById(R.id.list_view);
    }

    @Override
    protected void doWork() {
        // The adapter wraps the shared data list, so refilling that list in place and notifying is
        // enough to redraw.
        adapter = new HelperAdapter<MessageVo>(this, data, new int[]{R.layout.item_message}) {
            @Override
            public void HelpConvert(HelperViewHolder helper, int viewType, MessageVo vo) {
                helper.setText(R.id.tv_time, vo.getCreateTime());
                helper.setText(R.id.tv_title, vo.getTitle());
                helper.setText(R.id.tv_message, vo.getMessage());
            }
        };
        // The adapter is attached before requestData, so the first notifyDataSetChanged reaches
        // the list.
        list_view.setAdapter(adapter);
        requestData();
    }

    private void requestData() {
        Map<String, Object> map = new ArrayMap<>();
        map.put("id", type);
        RxRetrofitHelper.create(RetrofitManager.create(API.class).getMessage(map)).subscribe(new ResultObserverStringBack<BaseResponse<List<MessageVo>>>() {
            @Override
            protected void onSuccess(BaseResponse<List<MessageVo>> result) {
                List<MessageVo> list = result.getContent();
                // A null content keeps the current rows; an empty list clears them.
                if (list != null) {
                    data.clear();
                    data.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        requestData();
        // The refresh indicator is finished as soon as the request starts. The rows update later
        // in onSuccess.
        refreshLayout.finishRefresh();
    }
}
