/*
 * Shows one authorisation group for a person and lets its period be extended. doWork first builds
 * an end-time picker, then requests the group's details by groupName and fills the five text
 * views. Tapping the delay button opens that picker. A confirmed choice is formatted and handed to
 * delayed, which sends groupName with the new end time. On success it updates the shown end time
 * and posts AuthSpaceListEvent. groupName must be injected before doWork runs, and doWork must run
 * before a delay click, because the picker is created there.
 */
package com.veltatix.nopowerlock.ui.staff;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.vo.add.AuthSpaceUserInfoVo;
import com.veltatix.nopowerlock.event.user.AuthSpaceListEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * One group of a person's authorised spaces: who, why and for how long; the period can be
 * extended to a new end time.
 */
@Route(path = "/author/space/details")
public class AuthorSpaceDetailsActivity extends BaseActivity {
    @Autowired(name = "GroupName")
    String groupName = "";

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_office)
    TextView tvOffice;
    @BindView(R.id.tv_reason)
    TextView tvReason;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;

    /**
     * Created in doWork and null until then, so onTvDelayClicked relies on doWork having run.
     */
    private TimePickerView endPickerView;
    /**
     * The picker's choice is turned into text with this pattern, seconds included, and that text
     * is sent as endTime.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected int getResId() {
        return R.layout.activity_author_space_details;
    }

    @Override
    protected void doWork() {
        super.doWork();
        // Serves as the picker's initial value and its lower bound, taken at the moment doWork
        // runs.
        Calendar selectedDate = Calendar.getInstance();
        // set(year, month, date) below leaves the time of day as it is, so the upper bound is
        // three years ahead at the current hour, minute and second; under the lenient Calendar, a
        // day that is missing in the target year rolls forward.
        Calendar endDate = Calendar.getInstance();
        // The same range as when the spaces were granted: from now to three years on.
        endDate.set(selectedDate.get(Calendar.YEAR) + 3, selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DATE));
        // The confirm callback formats the chosen Date and calls delayed straight away; the six
        // true flags show the year, month, day, hour, minute and second columns.
        endPickerView = new TimePickerBuilder(this, (date, v) -> delayed(simpleDateFormat.format(date)))
                .setType(new boolean[]{true, true, true, true, true, true}).setCancelText("取消")
                .setCancelColor(getResources().getColor(R.color.black_333))
                .setSubmitText("确认")
                .setTitleText("请选择结束时间")
                .setDate(selectedDate)
                .setRangDate(selectedDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .build();

        // Pairs with dialogCancel in observerCancel of the request below.
        dialogShow();
        Map<String, Object> map = new HashMap<>();
        map.put("groupName", groupName);
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").appUserAuth(map))
                .subscribe(new ResultObserverBack<AuthSpaceUserInfoVo>() {
                    @Override
                    protected void onSuccess(AuthSpaceUserInfoVo vo) {
                        // A null body leaves the views with the text the layout gave them; the
                        // values are written as returned, with no date reformatting.
                        if (vo != null) {
                            tvName.setText(vo.getUserName());
                            tvOffice.setText(vo.getOfficeName());
                            tvReason.setText(vo.getAuthReason());
                            tvStart.setText(vo.getStartTime());
                            tvEnd.setText(vo.getEndTime());
                        }
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }

    /**
     * 延期
     */
    @OnClick(R.id.tv_delay)
    public void onTvDelayClicked() {
        // Nothing is sent here; a request is made only once the picker's choice is confirmed.
        endPickerView.show(true);
    }

    /**
     * endTime is the formatted picker choice, already limited to the range from when doWork ran to
     * three years later.
     */
    private void delayed(String endTime) {
        dialogShow();
        Map<String, Object> map = new HashMap<>();
        map.put("groupName", groupName);
        map.put("endTime", endTime);
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").delayedAuth(map))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // The end time shown is the string that was sent, not a value read back
                        // from the server.
                        tvEnd.setText(endTime);
                        ToastUtil.show("延期成功");
                        // The person's list of authorised spaces reloads with the new period.
                        EventBus.getDefault().post(new AuthSpaceListEvent());
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }
}
