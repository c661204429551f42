/*
 * Lets a staff member pick one key from a paged server list and authorize it for the user named by
 * userId, which ARouter fills from the intent. The list is reloaded through requestData whenever
 * the model filter chosen in LockDeviceModelWindow, the search keyword (delivered back as a type 7
 * SearchValueEvent) or a pull-to-refresh changes it, and each such reload clears authKeyList and
 * the selection first. initView must run before doWork, because doWork uses list_view and creates
 * the adapter that requestData redraws. After a successful authorization the screen posts a
 * UserStatusEvent and offers to open the key's details or to finish.
 */
package com.veltatix.nopowerlock.ui.staff;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.WheelData;
import com.veltatix.nopowerlock.bean.vo.add.AuthKeyListVo;
import com.veltatix.nopowerlock.bean.vo.add.KeyModelInfoVo;
import com.veltatix.nopowerlock.callback.DialogCallBack;
import com.veltatix.nopowerlock.dialog.add.NormalDialogFragment;
import com.veltatix.nopowerlock.event.SearchValueEvent;
import com.veltatix.nopowerlock.event.user.AuthKeyListEvent;
import com.veltatix.nopowerlock.event.user.UserStatusEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.popwindow.LockDeviceModelWindow;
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
 * Screen that lists keys for the user given by userId and authorizes the selected one. The list
 * lives in authKeyList, and selectPosition indexes into it.
 */
public class AuthorKeyAddActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.layout_state)
    StateLayout layoutState;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Sent as sysUserId when authorizing; it stays empty unless the "UserId" extra is injected.
     */
    String userId = "";

    /**
     * Created in doWork and filled by the keyModelInfoList request, so it is still null while
     * initView runs.
     */
    private LockDeviceModelWindow lockDeviceModelWindow;
    private ListView list_view;
    private HelperAdapter adapter;
    /**
     * Passed to the adapter; requestData appends each page to it and clears it on a fresh load,
     * then calls notifyDataSetChanged.
     */
    private ArrayList<AuthKeyListVo> authKeyList = new ArrayList<>();
    private String modelId = null;//型号
    private String keyName = null;//搜索的关键字

    /**
     * Last page requested: onLoadMore pre-increments it, and a clearing load resets it to 1.
     */
    private int pageNo = 1;
    /**
     * -1 means nothing is selected. Any other value must be a valid index into authKeyList, so
     * it is reset whenever the list is cleared.
     */
    private int selectPosition = -1;//选中的钥匙位置

    @Override
    protected int getResId() {
        return R.layout.activity_author_key_add;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Paired with the unregister in onDestroy, so SearchValueEvent reaches this screen only
        // while it exists.
        EventBus.getDefault().register(this);
        // Shown when a load returns and authKeyList is still empty; the text sends the user to key
        // management to add keys first.
        layoutState.setEmptyStateView(new DefaultEmptyView(this, R.layout.view_empty_author_record, "没有找到未授权的钥匙、你可返回【首页】-进入【钥匙管理】录入新的钥匙后再来为他授权"));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // With load-more off, the layout only ever shows what the page 1 request returns.
        refreshLayout.setEnableLoadMore(false);
        // list_view sits inside the StateLayout's content view, so it is looked up there rather
        // than on the activity root.
        list_view = layoutState.getContentView().findViewById(R.id.list_view);
    }

    @Override
    protected void doWork() {
        super.doWork();
        lockDeviceModelWindow = new LockDeviceModelWindow(this);
        // Picking a model stores its id as modelId and reloads from page 1, with the current
        // keyword still applied.
        lockDeviceModelWindow.setLockDeviceModelPopInterface(modelIdInfo -> {//搜索
            modelId = modelIdInfo;
            dialogShow();
            requestData(true, 1);
        });

        lockDeviceModelWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Colour and arrow show whether a model filter is active: grey with a down arrow
                // when none, blue with an up arrow when one is set. onTvAreaClicked turns it blue
                // before showing, so this restores the plain look if nothing was picked.
                if (modelId == null) {
                    tvArea.setTextColor(getResources().getColor(R.color.black_333));
                    tvArea.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_down), null);
                } else {
                    tvArea.setTextColor(getResources().getColor(R.color.blue_submit));
                    tvArea.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_up), null);
                }
            }
        });

        // Each row shows the name, the key code and, when present, the IMEI, and its selection
        // icon reflects selectPosition.
        list_view.setAdapter(adapter = new HelperAdapter<AuthKeyListVo>(this, authKeyList, new int[]{R.layout.item_key_management}) {
            @Override
            public void HelpConvert(HelperViewHolder helper, int position, AuthKeyListVo itemData) {
                helper.setVisible(R.id.iv_select, true);
                helper.setVisible(R.id.tv_model, false);
                helper.setText(R.id.tv_name, itemData.getKeyName());
                // Appending "" turns the key code into a string whatever its type.
                helper.setText(R.id.tv_id, itemData.getKeyCode() + "");

                String imei = itemData.getImei();
                // Hides the IMEI for null, for empty, and for the literal text "null"; for
                // example, imei="null" hides the row's tv_imei.
                if (imei != null && !TextUtils.isEmpty(imei) && !"null".equals(imei)) {
                    helper.setText(R.id.tv_imei, imei);
                    helper.setVisible(R.id.tv_imei, true);
                } else {
                    helper.setVisible(R.id.tv_imei, false);
                }
                helper.setImageResource(R.id.iv_select, selectPosition == position ? R.mipmap.download_offline_key_selected : R.mipmap.download_offline_key_unselected);
                // The listener captures this row's position. Tapping it selects that row and
                // redraws every row, so the previous row's icon turns back to unselected and only
                // one key is selected at a time.
                helper.setOnClickListener(R.id.iv_select, view -> {
                    selectPosition = position;
                    adapter.notifyDataSetChanged();
                });
            }
        });

        Map<String, Object> map = new HashMap<>();
        // Loads the key models for the logged-in user's subject to fill the filter popup; this
        // runs independently of the key list request.
        map.put("subjectId", LockApplication.loginBean.getSubjectId());
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").keyModelInfoList(map))
                .subscribe(new ResultObserverBack<List<KeyModelInfoVo>>() {
                    @Override
                    protected void onSuccess(List<KeyModelInfoVo> data) {
                        //接收类型接口回来的数据
                        if (data != null) {
                            ArrayList<WheelData> list = new ArrayList<>();
                            for (KeyModelInfoVo model : data) {
                                WheelData wheelData = new WheelData();
                                // Each model becomes a WheelData whose name comes from keyModel
                                // and whose id comes from the model id.
                                wheelData.setName(model.getKeyModel());
                                wheelData.setId(model.getId());
                                list.add(wheelData);
                            }
                            lockDeviceModelWindow.setData(list);
                        }
                    }

                });
        // First load: page 1, with no model filter and no keyword.
        dialogShow();
        requestData(true, 1);
    }

    /**
     * Requests one page of keys using the current modelId and keyName. The pageNo parameter is
     * sent, not the field, so callers pass the page they want. When isClear is true, the list, the
     * page counter and the selection are reset and redrawn before the request, so selectPosition
     * never points past the new list.
     */
    private void requestData(final boolean isClear, int pageNo) {
        if (isClear) {
            authKeyList.clear();
            this.pageNo = 1;
            selectPosition = -1;
            adapter.notifyDataSetChanged();
        }

        Map<String, Object> map = new HashMap<>();
        // Filters are sent only when set; null means no model filter and no keyword filter.
        if (modelId != null) {
            map.put("keyModelInfoId", modelId);
        }
        if (keyName != null) {
            map.put("name", keyName);
        }
        map.put("pageNo", pageNo);
        // Every call sends isAuth as 1 and a fixed page size of 10.
        map.put("pageSize", 10);
        map.put("isAuth", 1);
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").companyKeyLibraryList(map))
                .subscribe(new ResultObserverBack<List<AuthKeyListVo>>() {
                    @Override
                    protected void onSuccess(List<AuthKeyListVo> data) {
                        if (data != null) {
                            // Pages are appended: after two pages of 10 the list holds 20 items,
                            // and selectPosition indexes across both.
                            authKeyList.addAll(data);
                            // The state changes only when data is non-null; a null response leaves
                            // the current state as it is.
                            layoutState.switchState(authKeyList.size() == 0 ? StateLayout.State.EMPTY : StateLayout.State.CONTENT);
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

    @OnClick(R.id.tv_area)
    public void onTvAreaClicked() {
        // Shows the popup in the active style; its dismiss listener resets the style if no model
        // ends up chosen.
        tvArea.setTextColor(getResources().getColor(R.color.blue_submit));
        tvArea.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_up), null);
        setPopHeight(tvArea, lockDeviceModelWindow);
    }

    @OnClick(R.id.tv_search)
    public void onTvSearchClicked() {
        // Opens the search screen with Type 7; the keyword comes back through onEventMainThread,
        // which accepts only type 7 events.
        ARouter.getInstance().
                build("/search/value/flag")
                .withInt("Type", 7)
                .navigation();
    }

    @OnClick(R.id.cl_operation)
    public void onClOperationClicked() {
        // Nothing is sent until a row is selected, and -1 is the value each clearing load resets
        // it to.
        if (selectPosition == -1) {
            ToastUtil.show("请选择要授权的钥匙");
            return;
        }
        dialogShow();

        Map<String, Object> map = new HashMap<>();
        map.put("isApp", 1);
        // The selected row's id identifies the key, and userId identifies the person it is
        // authorized to.
        map.put("companyKeyLibraryId", authKeyList.get(selectPosition).getId());
        map.put("sysUserId", userId);
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").authKey(map))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        dialogCancel();
                        // Tells other screens that the user's status changed, before the result
                        // dialog is shown.
                        EventBus.getDefault().post(new UserStatusEvent(0));
                        final NormalDialogFragment normalDialogFragment = new NormalDialogFragment();
                        normalDialogFragment.setTitle("授权成功！");
                        normalDialogFragment.setContent("授权钥匙成功，你可前往钥匙\n详情为该人员录入钥匙认证方式\n（指纹、密码等）");
                        normalDialogFragment.setTvSure("前往录入");
                        normalDialogFragment.setTvCancel("完成");
                        normalDialogFragment.setOnClickListener(new DialogCallBack() {
                            @Override
                            public void onSure() {
                                // Opens key details with Status 2 and the authorized key's data;
                                // this screen is not finished here.
                                ARouter.getInstance().
                                        build("/key/details/flag")
                                        .withInt("Status", 2)
                                        .withParcelable("AuthKeyListVo", authKeyList.get(selectPosition))
                                        .navigation();
                            }

                            @Override
                            public void onCancel() {
                                // Posts AuthKeyListEvent first, then closes this screen.
                                EventBus.getDefault().post(new AuthKeyListEvent());
                                finish();
                            }
                        });
                        normalDialogFragment.show(getSupportFragmentManager(), null);
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }

                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchValueEvent searchValueEvent) {
        // Type 7 matches the value sent in onTvSearchClicked, so events from other search uses are
        // ignored. The new keyword replaces the previous one and the list reloads from page 1.
        if (searchValueEvent != null && searchValueEvent.getType() == 7) {
            keyName = searchValueEvent.getName();
            dialogShow();
            requestData(true, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh clears only the model filter, both here and in the popup, and restores
        // the plain tvArea style; keyName is kept, so an active search still applies.
        modelId = null;
        lockDeviceModelWindow.resetKeyModel();
        tvArea.setTextColor(getResources().getColor(R.color.black_333));
        tvArea.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.download_offline_key_down), null);

        requestData(true, 1);
        // The refresh indicator closes at once, while the request started above finishes on its
        // own.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The pre-increment moves the field to the next page and sends it, for example from 1 to
        // 2, and the new items are appended.
        requestData(false, ++pageNo);
        refreshLayout.finishLoadMore();
    }
}
