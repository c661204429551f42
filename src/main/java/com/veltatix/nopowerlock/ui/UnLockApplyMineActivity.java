/*
 * Shows the same six-tab list as UnLockApplyActivity, but each fragment gets 1 as the second
 * setStatus value where that screen passes 0, and there are no click handlers. doWork creates the
 * tabs and fragments, attaches a page listener that loads the selected fragment, sets the adapter,
 * and moves to the tab from the status extra. onNewIntent reloads whichever tab is current.
 */
package com.veltatix.nopowerlock.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.FragmentAdapter;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.fragment.UnLockApplyFragment;

import java.util.ArrayList;
import java.util.List;

public class UnLockApplyMineActivity extends BaseActivity {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private String[] tabTitle = {"待审批", "进行中", "已结束", "已超时", "已拒绝", "已失效"};

    private List<Fragment> fragments = new ArrayList<>();

    private boolean isFirst = true;

    private int initialTab;

    @Override
    protected int getResId() {
        return R.layout.activity_un_lock_apply_mine;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Defaults to 0 when the intent has no status extra.
        initialTab = getIntent().getIntExtra("status", 0);
    }

    @Override
    protected void doWork() {
        for (String title : tabTitle) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }

        // Tab i loads status i + 1 with second value 1. For example, the fourth tab loads status
        // 4.
        UnLockApplyFragment fragment0 = new UnLockApplyFragment();
        fragment0.setStatus(1, 1);
        UnLockApplyFragment fragment1 = new UnLockApplyFragment();
        fragment1.setStatus(2, 1);
        UnLockApplyFragment fragment2 = new UnLockApplyFragment();
        fragment2.setStatus(3, 1);
        UnLockApplyFragment fragment3 = new UnLockApplyFragment();
        fragment3.setStatus(4, 1);
        UnLockApplyFragment fragment4 = new UnLockApplyFragment();
        fragment4.setStatus(5, 1);
        UnLockApplyFragment fragment5 = new UnLockApplyFragment();
        fragment5.setStatus(6, 1);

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
                // Page 0 gets no onPageSelected while it is already current. So its first load
                // happens here on the first scroll callback, only once and only when initialTab is
                // 0.
                if (isFirst) {
                    if (initialTab == 0) {
                        isFirst = false;
                        ((UnLockApplyFragment) fragments.get(0)).requestFragmentData();
                    }
                }
            }

            // Called on each page change, including the jump from setCurrentItem when initialTab
            // is nonzero, and reloads the selected fragment every time.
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

        // Comes after setAdapter and the listener, so the jump can happen and is reported.
        viewPager.setCurrentItem(initialTab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int index = viewPager.getCurrentItem();
        // The index comes from the pager, so the fragment on screen is the one refreshed.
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
}
