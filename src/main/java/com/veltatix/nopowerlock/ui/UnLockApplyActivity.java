/*
 * Lists unlock applications in six tabs, with one UnLockApplyFragment per tab. Each fragment gets
 * a status from 1 to 6 and 0 as the second setStatus value. doWork builds the tabs and fragments,
 * attaches a page listener that asks the shown fragment to load, sets the adapter, and jumps to
 * the tab from the intent's status extra. onNewIntent reloads the current tab. The two buttons
 * open UnLockApplyMineActivity and the /new/task/list route.
 */
package com.veltatix.nopowerlock.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.FragmentAdapter;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.fragment.UnLockApplyFragment;

import java.util.ArrayList;
import java.util.List;

public class UnLockApplyActivity extends BaseActivity {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private String[] tabTitle = {"待审批", "进行中", "已结束", "已超时", "已拒绝", "已失效"};

    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Stays true until page 0's first load from onPageScrolled, and is never reset.
     */
    private boolean isFirst = true;

    /**
     * Index of the tab to open first, read from the status extra; it is 0 when the extra is
     * absent.
     */
    private int initialTab;

    @Override
    protected int getResId() {
        return R.layout.activity_un_lock_apply;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initialTab = getIntent().getIntExtra("status", 0);
    }

    @Override
    protected void doWork() {
        for (String title : tabTitle) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }

        // Fragment i gets status i + 1, following tabTitle order. For example, the third title's
        // tab loads status 3.
        UnLockApplyFragment fragment0 = new UnLockApplyFragment();
        fragment0.setStatus(1, 0);
        UnLockApplyFragment fragment1 = new UnLockApplyFragment();
        fragment1.setStatus(2, 0);
        UnLockApplyFragment fragment2 = new UnLockApplyFragment();
        fragment2.setStatus(3, 0);
        UnLockApplyFragment fragment3 = new UnLockApplyFragment();
        fragment3.setStatus(4, 0);
        UnLockApplyFragment fragment4 = new UnLockApplyFragment();
        fragment4.setStatus(5, 0);
        UnLockApplyFragment fragment5 = new UnLockApplyFragment();
        fragment5.setStatus(6, 0);

        fragments.add(fragment0);
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);
        fragments.add(fragment5);

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments, tabTitle);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Calling setCurrentItem(0) on a pager already at page 0 does not fire
                // onPageSelected. So page 0's first load comes from the first scroll callback
                // instead. For any other initialTab, onPageSelected does the loading.
                if (isFirst) {
                    if (initialTab == 0) {
                        isFirst = false;
                        ((UnLockApplyFragment) fragments.get(0)).requestFragmentData();
                    }
                }
            }

            // Every page switch asks that fragment to load again, so going back to a tab reloads
            // it.
            @Override
            public void onPageSelected(int i) {
                ((UnLockApplyFragment) fragments.get(i)).requestFragmentData();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);

        // Runs after the listener is attached, so a nonzero initialTab reaches onPageSelected and
        // loads.
        viewPager.setCurrentItem(initialTab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's extras are not read; only the page currently shown reloads.
        int index = viewPager.getCurrentItem();
        UnLockApplyFragment fragment = (UnLockApplyFragment) fragments.get(index);
        if (fragment != null) {
            fragment.requestFragmentData();
        }
    }

    @Override
    protected void onDestroy() {
        fragments.clear();
        viewPager.clearOnPageChangeListeners();
        tabLayout.clearOnTabSelectedListeners();
        super.onDestroy();
    }

    @OnClick(R.id.tv_button)
    public void onTvButtonClicked() {
        startActivity(new Intent(UnLockApplyActivity.this, UnLockApplyMineActivity.class));
    }

    @OnClick(R.id.ll_add)
    public void onViewClicked() {
        ARouter.getInstance().build("/new/task/list").navigation();
    }

}
