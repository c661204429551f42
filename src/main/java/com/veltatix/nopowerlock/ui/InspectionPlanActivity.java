/*
 * Shows inspection plans in two tabs, unfinished and finished. Each tab is a list fragment from
 * the same ARouter route, built with Status 0 or 1. The tab bar drives a ViewPager2 whose swiping
 * is turned off, so the page changes only through tab selection. The top-right button opens the
 * plan calendar for the current tab.
 */
package com.veltatix.nopowerlock.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.ViewPageFragmentAdapter;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.vo.TabVo;

import java.util.ArrayList;

public class InspectionPlanActivity extends BaseActivity {

    @BindView(R.id.tab_layout)
    CommonTabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager2 viewPager;

    private ArrayList<CustomTabEntity> tabTitles = new ArrayList<>();
    private ArrayList<Fragment> fragList = new ArrayList<>();

    private OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            viewPager.setCurrentItem(position, true);
        }

        @Override
        public void onTabReselect(int position) {

        }
    };

    @Override
    protected void doWork() {
        // Tab order must match fragList order, because the tab position is used directly as the
        // pager index.
        tabTitles.add(new TabVo("未完成", 0, 0));
        tabTitles.add(new TabVo("已完成", 0, 0));

        Fragment unfinished = (Fragment) ARouter.getInstance().build("/inspection/plan/list").withInt("Status", 0).navigation();
        Fragment finished = (Fragment) ARouter.getInstance().build("/inspection/plan/list").withInt("Status", 1).navigation();
        fragList.add(unfinished);
        fragList.add(finished);

        tabLayout.setTabData(tabTitles);
        tabLayout.setOnTabSelectListener(tabSelectListener);
        ViewPageFragmentAdapter adapter = new ViewPageFragmentAdapter(this, fragList);
        // With two pages and a limit of one, the page not shown is kept alive too.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_inspection_plan;
    }

    @OnClick(R.id.iv_button)
    public void onViewClicked() {
        int currentItem = viewPager.getCurrentItem();
        // The page index doubles as Status. Index 0 is the unfinished list built with Status 0 and
        // index 1 the finished one built with Status 1, so the calendar opens with the same
        // filter.
        ARouter.getInstance().build("/inspection/plan/calendar").withInt("Status", currentItem).navigation();
    }
}
