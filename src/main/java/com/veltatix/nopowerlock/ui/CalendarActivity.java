/*
 * Shows a month calendar filled with entries fetched from the server and lets the user view single
 * days or pick several of them. doWork loads the current month, and MyCalendar calls back into
 * checkButton to reload for another date. It also calls selectItemPop when a day is tapped. The
 * buttons switch between single and multi-select mode. Confirming a multi-selection posts the
 * chosen dates with status on EventBus and closes the screen. The popup, shared by every day tap,
 * calls missionDetail to open a plan's detail page.
 */
package com.veltatix.nopowerlock.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.vo.CalendarVo;
import com.veltatix.nopowerlock.event.CalendarTimeEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.popwindow.CalendarWindow;
import com.veltatix.nopowerlock.utils.ToastUtil;
import com.veltatix.nopowerlock.view.MyCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CalendarActivity extends BaseActivity implements MyCalendar.CheckInterface, CalendarWindow.CalendarWindowInterface {


    @BindView(R.id.myCalendar)
    MyCalendar myCalendar;
    @BindView(R.id.tv_single)
    TextView tvSingle;
    @BindView(R.id.tv_reselect)
    TextView tvReselect;
    @BindView(R.id.tv_see)
    TextView tvSee;

    /**
     * Defaults to 0 when the launching intent carries no "Status" extra; it is passed unchanged
     * into the CalendarTimeEvent posted by onTvSeeClicked.
     */
    int status = 0;

    /**
     * Formats only year and month; doWork appends "-01" to it, so the first request always asks
     * for the first day of the current month.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
    private CalendarWindow calendarWindow;

    @Override
    protected int getResId() {
        return R.layout.activity_calendar;
    }

    @Override
    protected void doWork() {
        myCalendar.setCheckInterface(this);

        // The loading dialog opened here is closed by observerCancel in requestData's observer.
        dialogShow();

        Calendar calendar = Calendar.getInstance();
        Date currentDate = new Date();
        calendar.setTime(currentDate);
        requestData(simpleDateFormat.format(calendar.getTime()) + "-01");

        // A single popup is created here and reused for every tapped day. Dismissing it clears the
        // single-day highlight in MyCalendar.
        calendarWindow = new CalendarWindow(this);
        calendarWindow.setCalendarWindowInterface(this);
        calendarWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                myCalendar.clearSingleSelect();
            }
        });
    }

    /**
     * Sends the date string as the "date" parameter and gives the returned list to
     * MyCalendar.refreshData. Callers open the loading dialog first, because observerCancel
     * dismisses it.
     */
    private void requestData(String date) {
        Map<String, Object> map = new HashMap<>();
        map.put("date", date);
        RxRetrofitHelper.create(RetrofitManager.create(API.class).getCalendarList(map))
                .subscribe(new ResultObserverBack<List<CalendarVo>>() {
                    @Override
                    protected void onSuccess(List<CalendarVo> result) {
                        myCalendar.refreshData(result);
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }

    /**
     * Called by MyCalendar with a date string. It resets the buttons and the calendar to
     * single-select mode, then reloads data for that date.
     */
    @Override
    public void checkButton(String time) {
        dialogShow();
        tvReselect.setVisibility(View.GONE);
        tvSee.setVisibility(View.GONE);
        tvSingle.setVisibility(View.VISIBLE);
        myCalendar.setSingleType(true);

        requestData(time);
    }

    @Override
    public void selectItemPop(View v, CalendarVo date, int line) {
        // Only days with a nonzero status and at least one data item open the popup; other taps do
        // nothing.
        if (date.getStatus() != 0 && date.getData().size() > 0) {
            calendarWindow.setData(date);
            // Lower cells open the popup above themselves, the rest below
            if (line > 13) {
                // measure(0, 0) gives the popup's unconstrained height, so its bottom edge sits on
                // the cell's top. For example, a cell top at y=1200 and a 400px popup put the
                // popup at y=800.
                View view = calendarWindow.getContentView();
                view.measure(0, 0);
                int height = view.getMeasuredHeight();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                calendarWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, location[1] - height);
            } else {
                PopupWindowCompat.showAsDropDown(calendarWindow, v, 0, 0, Gravity.BOTTOM);
            }
        }
    }

    /**
     * Switches to multi-select mode: the single button hides, and the reselect and see buttons
     * appear.
     */
    @OnClick(R.id.tv_single)
    public void onViewClicked() {
        tvSingle.setVisibility(View.GONE);
        tvReselect.setVisibility(View.VISIBLE);
        tvSee.setVisibility(View.VISIBLE);
        myCalendar.setSingleType(false);
    }

    @OnClick(R.id.tv_reselect)
    public void onTvReselectClicked() {
        myCalendar.clearSelectCalendar();
    }

    @OnClick(R.id.tv_see)
    public void onTvSeeClicked() {
        // An empty selectStringCalendar means no day is ticked. A toast then asks the user to tick
        // dates, and the activity stays open.
        if (myCalendar.selectStringCalendar.size() > 0) {
            EventBus.getDefault().post(new CalendarTimeEvent(status, myCalendar.selectStringCalendar));
            finish();
        } else {
            ToastUtil.show("请勾选查看日期");
        }
    }

    /**
     * Called from CalendarWindow; opens the plan detail route with the schedule id under the "ID"
     * key.
     */
    @Override
    public void missionDetail(String scheduleId) {
        ARouter.getInstance()
                .build("/inspection/plan/detail")
                .withString("ID", scheduleId)
                .navigation();
    }
}
