/*
 * Shows the company's staff as an expandable list grouped by office, with a staff count, a message
 * shortcut and an add-staff button whose visibility depends on the user's permissions. doWork sets
 * up the status bar, EventBus and pull-to-refresh, fills in the company name from the logged-in
 * user and loads the list once. Each response rebuilds officeVoList with a company group holding
 * the response's top-level staff first, then the office groups, and replaces the adapter with
 * every group expanded. Tapping a person opens their details, a UserStatusEvent or a
 * pull-to-refresh reloads the list, and onDestroyView drops the EventBus registration.
 */
package com.veltatix.nopowerlock.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.PersonnelManageAdapter;
import com.veltatix.nopowerlock.base.BaseFragment;
import com.veltatix.nopowerlock.bean.vo.LoginVo;
import com.veltatix.nopowerlock.bean.vo.PersonnelManageVo;
import com.veltatix.nopowerlock.event.user.UserStatusEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.veltatix.nopowerlock.ui.MessageTypeActivity;
import com.veltatix.nopowerlock.ui.PersonnelDetailsActivity;
import com.veltatix.nopowerlock.utils.StaffPermissionUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonnelManageFragment extends BaseFragment implements OnRefreshListener {
    @BindView(R.id.status_bar)
    View statusBar;
    @BindView(R.id.iv_message)
    ImageView ivMessage;
    @BindView(R.id.layout_state)
    StateLayout layoutState;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_companyName)
    TextView tvCompanyName;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_button)
    TextView tv_button;
    /**
     * Groups in display order; after each response, index 0 is the company group built in
     * requestData, and group positions from the list view index straight into this list.
     */
    private List<PersonnelManageVo.OfficeVo> officeVoList = new ArrayList<>();
    private ExpandableListView expend_list_view;
    private LoginVo.UserData loginBean;

    @Override
    protected int getResId() {
        return R.layout.fragment_personnel_manage;
    }

    @Override
    protected void doWork() {
        initStatusBar(statusBar);
        EventBus.getDefault().register(this);
        refreshLayout.setOnRefreshListener(this);
        // Load-more is switched off; the request carries no page parameters, and each response
        // holds the full list.
        refreshLayout.setEnableLoadMore(false);
        expend_list_view = layoutState.getContentView().findViewById(R.id.expend_list_view);
        // loginBean may be null; the company name header then stays unset, and the company group
        // gets an empty name.
        loginBean = LockApplication.loginBean;
        if (loginBean != null) {
            tvCompanyName.setText(loginBean.getCompanyName());
        }
        // The value from StaffPermissionUtils goes straight to setVisibility, so it must be one of
        // View's visibility constants.
        tv_button.setVisibility(StaffPermissionUtils.getInst().isAppUserVis());
        dialogShow("加载中");
        requestData(true);

    }


    private void requestData(boolean isClean) {
        // The request is sent with no parameters.
        HashMap<String, Object> map = new HashMap<>();
        RxRetrofitHelper.create(RetrofitManager.create(API.class).getPersonalList(map))
                .subscribe(new ResultObserverBack<PersonnelManageVo>() {

                    @Override
                    protected void onSuccess(PersonnelManageVo personnelManageVo) {
                        // Drops the response once the fragment is detached or the host activity
                        // is finishing.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        int num = personnelManageVo.getNum();
                        tvNum.setText(num + "");
                        List<PersonnelManageVo.PersonVo> personVos = personnelManageVo.getPersonVos();
                        List<PersonnelManageVo.OfficeVo> officeVos = personnelManageVo.getOfficeVos();
                        // Every caller here passes true, so each response replaces the groups
                        // instead of appending to them.
                        if (isClean) {
                            officeVoList.clear();

                        }
                        // This extra first group has num -1, the company name and the response's
                        // top-level staff list, and it is placed ahead of the server's office
                        // groups.
                        PersonnelManageVo.OfficeVo office = new PersonnelManageVo.OfficeVo();
                        office.setNum(-1);
                        office.setName(loginBean != null ? loginBean.getCompanyName() : "");
                        office.setPersonVos(personVos);
                        officeVoList.add(office);
                        officeVoList.addAll(officeVos);
                        // A new adapter is built for each response rather than the old one being
                        // notified, which also resets the expanded state that setAdapter then
                        // restores.
                        setAdapter(officeVoList);

                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }

                });
    }

    private void setAdapter(List<PersonnelManageVo.OfficeVo> officeVoList) {
        PersonnelManageAdapter adapter = new PersonnelManageAdapter(officeVoList);
        expend_list_view.setAdapter(adapter);//绑定适配器
        expend_list_view.setGroupIndicator(null);//设置属性图标不显示
        //展开
        int count = expend_list_view.getCount();
        for (int i = 0; i < count; i++) {
            expend_list_view.expandGroup(i);
        }
        //设置listView中条目的点击事件
        expend_list_view.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                Intent intent = new Intent(getContext(), PersonnelDetailsActivity.class);
                // i is the group position and i1 the child position, both indexing the list the
                // adapter was built from; for example, i of 0 reaches staff in the company group.
                intent.putExtra("id", officeVoList.get(i).getPersonVos().get(i1).getUserId());
                intent.putExtra("masterAccount", officeVoList.get(i).getPersonVos().get(i1).isMasterAccount());
                intent.putExtra("modifiable", officeVoList.get(i).getPersonVos().get(i1).isModifiable());
                startActivity(intent);
                // Returning true marks the tap as handled.
                return true;
            }
        });
    }


    @Override
    public void onRefresh(RefreshLayout p0) {
        requestData(true);
        // The refresh indicator closes as soon as the request is issued, not when the response
        // arrives.
        p0.finishRefresh();
    }

    @OnClick(R.id.iv_message)
    public void onViewClicked() {
        startActivity(new Intent(getContext(), MessageTypeActivity.class));
    }

    @OnClick(R.id.tv_button)
    public void onTvButtonClicked() {
        // Opens the add-staff route with Status 1.
        ARouter.getInstance().build("/new/add/staff").withInt("Status", 1).navigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserStatusEvent event) {
        if (null != event) {
            requestData(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This matches the register call in doWork.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void initImmersionBar() {

    }
}
