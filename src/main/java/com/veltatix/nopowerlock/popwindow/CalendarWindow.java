/*
 * Dropdown popup that lists the tasks of one calendar day and opens a task's detail when tapped.
 * setData first decides whether the day is today or later. It then shows a single task in the
 * detail layout, or several tasks in the list. Status 3 tasks are drawn blue on today or later and
 * red on earlier days, in both layouts. A tap on a list row or on the detail button passes that
 * task's id to the registered CalendarWindowInterface and dismisses the popup.
 */
package com.veltatix.nopowerlock.popwindow;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.bean.vo.CalendarVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarWindow extends PopupWindow {

    /**
     * Kept for the colour and drawable lookups in setData.
     */
    private Context context;
    private ListView listView;
    private LinearLayout ll_view;
    private LinearLayout ll_item;
    private CalendarWindowInterface calendarWindowInterface;

    private HelperAdapter adapter;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing it.
     */
    private List<CalendarVo.ItemData> itemDataList = new ArrayList<>();
    /**
     * Last value passed to setData; the detail button reads its first task.
     */
    private CalendarVo calendarVo;
    /**
     * Day-only pattern, so formatting and then parsing with it drops the time of day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    // 单个item布局
    private final View view_status;
    private final TextView tv_status;
    private final TextView tv_name;
    private final TextView tv_taskCycle;
    private final TextView tv_num;
    private final TextView tv_operation;

    /**
     * Written by setData and read by the adapter when rows are bound, so rows bound after setData
     * use the new day.
     */
    private boolean isNowDate = false;  // 所选日期是否不早于今天

    public CalendarWindow(Context context){
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_calendar,null,false);
        listView = view.findViewById(R.id.listView);
        ll_view = view.findViewById(R.id.ll_view);
        ll_item = view.findViewById(R.id.ll_item);
        // Binds one row per task. Status 1 shows blue not-started, 2 shows green completed, and 3
        // shows not-finished in blue or red by isNowDate. Cycles 1, 2 and 3 show daily, weekly and
        // monthly. Other status or cycle values set no text.
        adapter = new HelperAdapter<CalendarVo.ItemData>(context,itemDataList,new int[]{R.layout.pop_calendar_item}) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int viewType, CalendarVo.ItemData item) {
                holder.setText(R.id.tv_name,item.getTaskName());

                switch (item.getStatus()){
                    case 1:
                        holder.setText(R.id.tv_status,"未开始");
                        holder.setTextColorRes(R.id.tv_status,R.color.blue_submit);
                        holder.setBackgroundColorRes(R.id.view_status,R.drawable.oval_blue);
                        break;
                    case 2:
                        holder.setText(R.id.tv_status,"已完成");
                        holder.setTextColorRes(R.id.tv_status,R.color.green_67);
                        holder.setBackgroundColorRes(R.id.view_status,R.drawable.oval_green);
                        break;
                    case 3:
                        // E.g. an unfinished task on a selected day that is today stays blue,
                        // while the same task on an earlier day turns red.
                        if(isNowDate){
                            holder.setText(R.id.tv_status,"未完成");
                            holder.setTextColorRes(R.id.tv_status,R.color.blue_submit);
                            holder.setBackgroundColorRes(R.id.view_status,R.drawable.oval_blue);
                        }else {
                            holder.setText(R.id.tv_status,"未完成");
                            holder.setTextColorRes(R.id.tv_status,R.color.red_50);
                            holder.setBackgroundColorRes(R.id.view_status,R.drawable.oval_red);
                        }
                        break;
                }

                switch (item.getTaskCycle()){
                    case 1:
                        holder.setText(R.id.tv_taskCycle,"每天");
                        break;
                    case 2:
                        holder.setText(R.id.tv_taskCycle,"每周");
                        break;
                    case 3:
                        holder.setText(R.id.tv_taskCycle,"每月");
                        break;
                }


            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes itemDataList directly. With no listener set, a tap
                // neither opens anything nor dismisses.
                if(itemDataList != null && itemDataList.size() > 0){
                    if(calendarWindowInterface != null){
                        calendarWindowInterface.missionDetail(itemDataList.get(i).getId());
                        dismiss();
                    }
                }
            }
        });

        view_status = view.findViewById(R.id.view_status);
        tv_status = view.findViewById(R.id.tv_status);
        tv_name = view.findViewById(R.id.tv_name);
        tv_taskCycle = view.findViewById(R.id.tv_taskCycle);
        tv_num = view.findViewById(R.id.tv_num);
        tv_operation = view.findViewById(R.id.tv_operation);
        TextView tv_detail = view.findViewById(R.id.tv_detail);
        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Used by the single-task layout, so the first task is the one shown there.
                if(calendarVo != null && calendarVo.getData().size() > 0){
                    if(calendarWindowInterface != null){
                        calendarWindowInterface.missionDetail(calendarVo.getData().get(0).getId());
                        dismiss();
                    }
                }
            }
        });

        setContentView(view);
        setClippingEnabled(false);
        setOutsideTouchable(true);
        // Focusable so the popup receives key input; the WRAP_CONTENT height holds until
        // showAsDropDown recomputes it on Android N and later.
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);//设置空的才能不使窗口挡住事件
    }

    public void setData(CalendarVo calendarVo){
        this.calendarVo = calendarVo;

        // isNowDate is settled before either layout is filled, since both branches read it.
        try {
            Calendar cal = Calendar.getInstance();//获取当前日期
            cal.setTime( new Date());
            // Formatting and then parsing truncates now to midnight, so 15:30 today compares as
            // 00:00 today against the selected day's midnight.
            String dateNowStr = dateFormat.format(cal.getTime());
            long dateNowTS = dateFormat.parse(dateNowStr).getTime();
            String dateStr = calendarVo.getDate();
            long dateTS = dateFormat.parse(dateStr).getTime();
            // Equal values mean the selected day is today, which counts as not earlier, so
            // isNowDate is true.
            if(dateNowTS <= dateTS){
                isNowDate = true;
            }else {
                isNowDate = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            isNowDate = false;
        }

        // Exactly one task switches to the detail layout and hides the list; the list contents are
        // left as they were.
        if(calendarVo != null && calendarVo.getData().size() == 1){
            CalendarVo.ItemData itemData = calendarVo.getData().get(0);
            if(itemData != null){
                ll_view.setVisibility(View.GONE);
                ll_item.setVisibility(View.VISIBLE);

                switch (itemData.getStatus()){
                    case 1:
                        tv_status.setText("未开始");
                        tv_status.setTextColor(context.getResources().getColor(R.color.blue_submit));
                        view_status.setBackground(context.getResources().getDrawable(R.drawable.oval_blue));
                        break;
                    case 2:
                        tv_status.setText("已完成");
                        tv_status.setTextColor(context.getResources().getColor(R.color.green_67));
                        view_status.setBackground(context.getResources().getDrawable(R.drawable.oval_green));
                        break;
                    case 3:
                        if(isNowDate){
                            tv_status.setText("未完成");
                            tv_status.setTextColor(context.getResources().getColor(R.color.blue_submit));
                            view_status.setBackground(context.getResources().getDrawable(R.drawable.oval_blue));
                        }else {
                            tv_status.setText("未完成");
                            tv_status.setTextColor(context.getResources().getColor(R.color.red_50));
                            view_status.setBackground(context.getResources().getDrawable(R.drawable.oval_red));
                        }
                        break;
                }

                tv_name.setText(itemData.getTaskName());

                switch (itemData.getTaskCycle()){
                    case 1:
                        tv_taskCycle.setText("每天");
                        break;
                    case 2:
                        tv_taskCycle.setText("每周");
                        break;
                    case 3:
                        tv_taskCycle.setText("每月");
                        break;
                }

                // Shown as finished over unfinished counts, e.g. 3/2 for three done and two left.
                tv_num.setText(itemData.getFinishNum() + "/" + itemData.getUnFinishNum() + "(已巡/未巡)");
                tv_operation.setText(itemData.getTaskTime());
            }
        }else {
            // With zero or several tasks, the list is emptied and the detail layout hidden; with
            // zero tasks, ll_view keeps whatever visibility it already had.
            itemDataList.clear();
            adapter.notifyDataSetChanged();
            ll_item.setVisibility(View.GONE);

            if(calendarVo != null && calendarVo.getData().size() > 1){
                List<CalendarVo.ItemData> data = calendarVo.getData();
                itemDataList.addAll(data);
                adapter.notifyDataSetChanged();
                // Scrolls back to the first row so a new day does not open at the previous day's
                // position.
                listView.smoothScrollToPosition(0);

                ll_view.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Without a listener, taps on rows and on the detail button do nothing.
     */
    public void setCalendarWindowInterface(CalendarWindowInterface calendarWindowInterface) {
        this.calendarWindowInterface = calendarWindowInterface;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // From Android N, the height becomes the screen height minus the anchor's top, e.g. 1920 -
        // 400 = 1520.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.top;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * Callback that receives the id of the tapped task from its ItemData.
     */
    public interface CalendarWindowInterface{
        void missionDetail(String missionId);
    }
}
