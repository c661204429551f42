/*
 * Home screen. After the base setup it binds the four tab labels to selectTab, shows tab 0, and
 * asks for both location permissions; only a grant posts a GPSEvent on the EventBus. Tabs are
 * switched by hiding and showing fragments, not by replacing them, so each tab keeps its state.
 * The permission subscription is disposed in onDestroy.
 */
package com.veltatix.nopowerlock;

import android.Manifest;
import android.graphics.Color;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.veltatix.nopowerlock.base.BlueToothActivity;
import com.veltatix.nopowerlock.event.GPSEvent;
import com.veltatix.nopowerlock.fragment.MainFragment;
import com.veltatix.nopowerlock.fragment.MineFragment;
import com.veltatix.nopowerlock.fragment.PersonnelManageFragment;
import com.veltatix.nopowerlock.fragment.UnLockRecordFragment;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.Disposable;

/**
 * The home screen: four tabs (home, records, staff, me) over the Bluetooth engine of BlueToothActivity.
 */
public class MainActivity extends BlueToothActivity {

    /**
     * Parallel to tabs: fragments[i] belongs to the label tabs[i], so both arrays must keep the
     * same length and order.
     */
    private final Fragment[] fragments = {new MainFragment(), new UnLockRecordFragment(), new PersonnelManageFragment(), new MineFragment()};
    private final int[] tabs = {R.id.tv_tab_home, R.id.tv_tab_record, R.id.tv_tab_staff, R.id.tv_tab_mine};
    private Disposable subscribe;

    @Override
    protected int getResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void doWork() {
        super.doWork();
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a local because the lambda can only capture an effectively final value.
            int index = i;
            findViewById(tabs[i]).setOnClickListener(v -> selectTab(index));
        }
        selectTab(0);
        subscribe = new RxPermissions(this)
                .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {
                        // RxPermissions emits one combined boolean that is true only when both
                        // permissions are granted.
                        EventBus.getDefault().post(new GPSEvent());
                    }
                });
    }

    /** Shows one tab's fragment, adding it on first use. */
    public void selectTab(int index) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // After recreation the FragmentManager already holds the old fragments under these
            // tags, so those replace the fresh array entries and no second copy gets added.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                fragments[i] = restored;
            }
            Fragment fragment = fragments[i];
            if (i == index) {
                if (!fragment.isAdded()) {
                    transaction.add(R.id.fl_content, fragment, "tab" + i);
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
            ((TextView) findViewById(tabs[i])).setTextColor(i == index ? Color.parseColor("#1E88E5") : Color.parseColor("#999999"));
        }
        // commitNow runs the transaction at once, so isAdded is already true on the next
        // selectTab. It cannot be combined with a back stack entry.
        transaction.commitNow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscribe != null) {
            subscribe.dispose();
        }
    }
}
