/*
 * Shows offline keys in two pages that only the tab bar can switch, and starts three downloads.
 * The key and phone downloads just open a routed list with a LockType. The space download is a
 * chain across callbacks. listOfflineLock fills a space picker, the choice is kept in spaceInfoId,
 * and a date-time picker asks for an expiry. downloadSpaceKey then sends both, stores the returned
 * keys through DBUtils on a background thread and posts OfflineKeyRefreshEvent.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.ViewPageFragmentAdapter;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.WheelData;
import com.veltatix.nopowerlock.bean.vo.DownloadOfflineKey;
import com.veltatix.nopowerlock.bean.vo.TabVo;
import com.veltatix.nopowerlock.bean.vo.space.OfflineKeyVo;
import com.veltatix.nopowerlock.db.DBUtils;
import com.veltatix.nopowerlock.dialog.ListSelectDialogFragment;
import com.veltatix.nopowerlock.event.refresh.OfflineKeyRefreshEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 离线Key: downloaded and expired offline keys in two tabs, each the routed OfflineKeyFragment with
 * its Status; leads to the downloads into a key (LockType 1) or to the phone (LockType 2), and
 * downloads the Bluetooth-lock passwords of a whole space to the phone.
 */
public class OfflineKeyActivity extends BaseActivity {

    @BindView(R.id.tab_layout)
    CommonTabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager2 viewPager;

    /**
     * Parallel lists: tab i shows fragList.get(i), so both must be filled in the same order.
     */
    private ArrayList<CustomTabEntity> tabTitle = new ArrayList<>();
    private ArrayList<Fragment> fragList = new ArrayList<>();

    private ListSelectDialogFragment spaceDialogFragment = new ListSelectDialogFragment();
    private TimePickerView endPickerView;
    /**
     * Set by the space dialog and read by downloadSpaceKey; it keeps the last choice until another
     * is made.
     */
    private String spaceInfoId;

    @Override
    protected int getResId() {
        return R.layout.activity_offline_key;
    }

    @Override
    protected void doWork() {
        // Tab order matches the fragments: index 0 is Status 1 (downloaded), index 1 Status 2 (expired).
        tabTitle.add(new TabVo("已下载", 0, 0));
        tabTitle.add(new TabVo("已失效", 0, 0));
        // ARouter returns an instance of the fragment registered for the path, with Status in its
        // arguments; the cast assumes the route is a Fragment.
        fragList.add((Fragment) ARouter.getInstance().build("/offline/key/list").withInt("Status", 1).navigation());
        fragList.add((Fragment) ARouter.getInstance().build("/offline/key/list").withInt("Status", 2).navigation());

        tabLayout.setTabData(tabTitle);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // With only two pages, a limit of one keeps the hidden page alive, so switching tabs
        // doesn't rebuild its fragment.
        viewPager.setOffscreenPageLimit(1);
        // Swipe paging is off because nothing here moves the tab indicator when the pager changes,
        // so page changes come from the tabs alone.
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(new ViewPageFragmentAdapter(this, fragList));

        // endPickerView is built further down in doWork, but this callback only runs on a tap
        // after doWork has returned, so it is set by then. spaceInfoId must be stored before the
        // picker opens, because the picker's confirm callback reads it.
        spaceDialogFragment.setOnClickFinishListener((dialogFragment, data, position) -> {
            spaceInfoId = data.getId();
            dialogFragment.dismiss();
            endPickerView.show(true);
        });

        // The expiry picker built below opens at now and cannot go earlier. Its six true flags
        // show year through second columns. The chosen Date is formatted as yyyy-MM-dd HH:mm:ss in
        // the default time zone, e.g. 3:05 PM gives a time part of 15:05:00.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Keeps the current time of day and moves the date to the same day and month twenty years
        // ahead, the latest expiry the picker allows.
        endDate.set(endDate.get(Calendar.YEAR) + 20, endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
        //时间选择器 ---到期时间
        endPickerView = new TimePickerBuilder(this, (Date date, View v) ->
                downloadSpaceKey(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)))
                .setType(new boolean[]{true, true, true, true, true, true})
                .setCancelText("取消")
                .setCancelColor(getResources().getColor(R.color.black_333))
                .setSubmitText("确定")
                .setTitleText("请选择到期时间")
                .setDate(startDate)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒").build();
    }

    //下载离线key到蓝牙钥匙
    @OnClick(R.id.tv_download_key)
    public void onTvDownloadKeyClicked() {
        // Same route as the phone download below; only the LockType extra tells the two apart.
        ARouter.getInstance().build("/offline/key/auth/list").withInt("LockType", 1).navigation();
    }

    //下载离线授权到手机
    @OnClick(R.id.tv_download_auth)
    public void onTvDownloadAuthClicked() {
        ARouter.getInstance().build("/offline/key/auth/list").withInt("LockType", 2).navigation();
    }

    //按空间下载离线授权: the spaces are those holding Bluetooth locks the user may download
    @OnClick(R.id.tv_download_space)
    public void onTvDownloadSpaceClicked() {
        // The waiting dialog opened here is closed by dialogCancel in the observer's
        // observerCancel.
        dialogShow();
        Map<String, Object> params = new HashMap<>();
        params.put("lockType", 2);
        // Needs a logged-in user, since subjectId is read from LockApplication.loginBean.
        params.put("subjectId", LockApplication.loginBean.getSubjectId());
        RxRetrofitHelper.create(RetrofitManager.create(API.class).listOfflineLock(params))
                .subscribe(new ResultObserverBack<List<OfflineKeyVo>>() {
                    @Override
                    protected void onSuccess(List<OfflineKeyVo> offlineKeyVos) {
                        List<WheelData> spaces = new ArrayList<>();
                        // A returned space counts only if its lock list is non-empty, and its id
                        // is taken from the first lock in that list. E.g. three spaces, one with
                        // no locks, give a two-item picker. A null or all-empty reply shows the
                        // no-permission toast instead of the dialog.
                        if (offlineKeyVos != null) {
                            for (OfflineKeyVo vo : offlineKeyVos) {
                                if (vo.getList() != null && vo.getList().size() > 0) {
                                    spaces.add(new WheelData(vo.getList().get(0).getSpaceInfoId(), vo.getSpaceName()));
                                }
                            }
                        }
                        if (spaces.size() == 0) {
                            ToastUtil.show("暂无下发权限");
                            return;
                        }
                        spaceDialogFragment.setData(spaces, "请选择空间");
                        spaceDialogFragment.show(getFragmentManager(), null);
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }

    /**
     * 空间下蓝牙密码生成: stores each password for offline opening, as the per-lock download does.
     */
    private void downloadSpaceKey(String cutOffTime) {
        dialogShow();
        Map<String, Object> params = new HashMap<>();
        params.put("spaceInfoId", spaceInfoId);
        params.put("type", 1);	//蓝牙密码
        params.put("cutOffTime", cutOffTime);
        RxRetrofitHelper.create(RetrofitManager.create(API.class).downloadSpaceOffLineKey(params))
                .subscribe(new ResultObserverBack<List<DownloadOfflineKey>>() {
                    @Override
                    protected void onSuccess(List<DownloadOfflineKey> list) {
                        // A null or empty list means nothing was granted for this space, so
                        // nothing is stored.
                        if (list != null && list.size() > 0) {
                            //子线程入库
                            new Thread() {
                                @Override
                                public void run() {
                                    // Inserts run one by one on this thread so database work stays
                                    // off the main thread; each row gets the lock code, key, start
                                    // and end dates and getVersionAgreement.
                                    for (DownloadOfflineKey key : list) {
                                        DBUtils.insertBlueKey(key.getLockCode(), key.getKey(), key.getStartDate(), key.getEndDate(), key.getVersionAgreement());
                                    }
                                }
                            }.start();
                            ToastUtil.show("下发成功");
                            EventBus.getDefault().post(new OfflineKeyRefreshEvent(1));
                        } else {
                            ToastUtil.show("暂无下发权限");
                        }
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }
}
