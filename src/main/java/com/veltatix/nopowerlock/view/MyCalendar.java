/*
 * A month calendar view that fills a 42-cell grid with solar day numbers and matching lunar
 * labels, and draws each cell from those lists plus an optional per-day status list. updateViews
 * rebuilds both lists from the calendar field and records which grid positions belong to the shown
 * month. The adapter and the click handler use those bounds to grey out or ignore cells from the
 * neighbouring months. The arrow buttons step one month, report its first day to the
 * CheckInterface, then rebuild the grid. Tapping a day either selects one day that has a status
 * (single mode) or toggles it in a set of positions and formatted dates (multi mode).
 */
package com.veltatix.nopowerlock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.bean.vo.CalendarVo;
import com.veltatix.nopowerlock.utils.LunarUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyCalendar extends LinearLayout implements View.OnClickListener {
	
	//装载日历格子中的公历日期
	private List<Integer> data = new ArrayList<Integer>();
	//装载农历日期，根据公历转成农历
	private List<String> lunarData = new ArrayList<String>();
	//当前显示月份使用的日历对象
	private Calendar calendar;
	
	//当前显示的公历年月
	public int year , month ;
	//true为单选，false为多选
	private boolean singleType=true;
	
	//多选存储的数据
	private List<Integer> selectCalendar = new ArrayList<>();
	/**
	 * Formatted yyyy-MM-dd strings, kept index-aligned with selectCalendar; the two lists are
	 * always added to and removed from together.
	 */
	public List<String> selectStringCalendar = new ArrayList<>();
	
	/**
	 * Produces the yyyy-MM prefix of the month string passed to checkButton.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	//日历点击事件回调
	private CheckInterface checkInterface;
	//每日状态列表
	private List<CalendarVo> calendarVoList;
	//单选模式下选中的position
	private int select = -1;
	
	private TextView tv_date;
	//日历需要的view
	private View rootView;
	private HelperAdapter adapter;
	//本月日期在列表中的起止位置，以及今天的日期
	private int startIndex , endIndex, todayYear, todayMonth, todayDay;
	
	public MyCalendar(Context context ) {
		this(context , null);
	}
	public MyCalendar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyCalendar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rootView = LayoutInflater.from(context).inflate(R.layout.view_calendar, this);
		init();
	}

	/**
	 * Wires the arrow buttons and the grid, builds the adapter over data, then records today's
	 * date before updateViews so the today highlight has values to compare against.
	 */
	private void init() {
		ImageView iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
		ImageView iv_right = (ImageView) rootView.findViewById(R.id.iv_right);
		iv_left.setOnClickListener(MyCalendar.this);
		iv_right.setOnClickListener(MyCalendar.this);
		tv_date = (TextView) rootView.findViewById(R.id.tv_date);
		GridView gridView = (GridView) rootView.findViewById(R.id.gridView);
		// The adapter shares the data list, so updateViews changes what it shows; lunarData must
		// hold one label for each item, at the same position.
		adapter = new HelperAdapter<Integer>(getContext(), data,
				new int[]{R.layout.item_calendar_layout}) {
			@Override
			public void HelpConvert(HelperViewHolder holder,
									int position, Integer day) {
				//阳历
				holder.setText(R.id.solar_day, day + "");
				holder.setTextColorRes(R.id.solar_day, R.color.black_333);
				//农历
				holder.setText(R.id.lunar_day, lunarData.get(position));
				
				// The mask marks the single-selected cell; select is -1 when nothing is selected,
				// so no cell matches.
				if (select == position) {
					holder.setVisible(R.id.ll_mask, true);
				} else {
					holder.setVisible(R.id.ll_mask, false);
				}
				//多选
				if (selectCalendar.size() > 0) {
					if (selectCalendar.contains(position)) {
						holder.setBackground(R.id.ll_all_item_view,getContext().getResources().getDrawable(R.drawable.rectangle_calendar_dark_blue_5));
					}else {
						holder.setBackground(R.id.ll_all_item_view,null);
					}
				}else{
					holder.setBackground(R.id.ll_all_item_view,null);
				}
				
				// Current-month cells are positions startIndex+1 through endIndex; with three
				// leading cells startIndex is 2, so position 2 is still drawn grey.
				if (position <= startIndex || position > endIndex) {    // 当不属于本月日期时，显示浅灰色
					holder.setBackground(R.id.ll_item_view,null);
					holder.setTextColorRes(R.id.solar_day, R.color.grey_999);
					holder.setTextColorRes(R.id.lunar_day, R.color.grey_999);
					holder.setVisible(R.id.tv_status,View.INVISIBLE);
					holder.setVisible(R.id.view_status,false);
				} else {								// 正常日期模式
					// todayMonth and month are both 1-based, so they compare directly.
					if (day.intValue() == todayDay && todayMonth == month && todayYear == year) {     //当天日期的背景色为蓝色，字体白色
						holder.setBackground(R.id.ll_item_view,getContext().getResources().getDrawable(R.drawable.rectangle_calendar_blue_5));
						holder.setTextColorRes(R.id.solar_day, R.color.white);
						holder.setTextColorRes(R.id.lunar_day, R.color.white);
					} else {
						holder.setBackground(R.id.ll_item_view,null);
						holder.setTextColorRes(R.id.solar_day, R.color.black_333);
						holder.setTextColorRes(R.id.lunar_day, R.color.grey_999);
					}
					// Status is read from calendarVoList at the same grid position, and it is
					// shown only for in-month cells once a non-empty list has been given through
					// refreshData.
					if (calendarVoList != null && calendarVoList.size() > 0) {
						CalendarVo calendarVo = calendarVoList.get(position);
						switch (calendarVo.getStatus()) {
							case 0:
								holder.setVisible(R.id.tv_status,View.INVISIBLE);
								holder.setVisible(R.id.view_status,false);
								break;
							case 1:
								holder.setText(R.id.tv_status,"未开始");
								holder.setTextColorRes(R.id.tv_status,R.color.blue_submit);
								holder.setVisible(R.id.tv_status,View.VISIBLE);
								holder.setBackgroundColorRes(R.id.view_status,R.drawable.oval_blue);
								holder.setVisible(R.id.view_status,true);
								break;
							case 2:
								holder.setText(R.id.tv_status,"已完成");
								holder.setTextColorRes(R.id.tv_status,R.color.green_67);
								holder.setVisible(R.id.tv_status,View.VISIBLE);
								holder.setBackgroundColorRes(R.id.view_status,R.drawable.oval_green);
								holder.setVisible(R.id.view_status,true);
								break;
							// Status 3 is blue while the entry's date is today or later and red
							// once it has passed; the check compares the millisecond times of the
							// two parsed day strings.
							case 3:
								try {
									if (dateFormat.parse(todayYear+"-"+todayMonth+"-"+todayDay).getTime() <=
											dateFormat.parse(calendarVo.getDate()).getTime()) {
										holder.setText(R.id.tv_status,"未完成");
										holder.setTextColorRes(R.id.tv_status,R.color.blue_submit);
										holder.setVisible(R.id.tv_status,View.VISIBLE);
										holder.setBackgroundColorRes(R.id.view_status,R.drawable.oval_blue);
										holder.setVisible(R.id.view_status,true);
									}else {
										holder.setText(R.id.tv_status,"未完成");
										holder.setTextColorRes(R.id.tv_status,R.color.red_50);
										holder.setVisible(R.id.tv_status,View.VISIBLE);
										holder.setBackgroundColorRes(R.id.view_status,R.drawable.oval_red);
										holder.setVisible(R.id.view_status,true);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
								break;
						}
					}
				}
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				//判断位置的合理性
				if (position > startIndex && position <= endIndex) {
					if (singleType) {
						// Single selection needs both a listener and a status list, and days with
						// status 0 cannot be picked.
						if (checkInterface != null && calendarVoList != null) {
							//仅状态不为0的日期可以选择
							if (calendarVoList.get(position).getStatus()!=0) {
								select = position;
								adapter.notifyDataSetChanged();
								CalendarVo calendarVo = calendarVoList.get(position);
								checkInterface.selectItemPop(view,calendarVo,position);
							}
						}
					}else {
						//把选择的全部存放起来，再次点击则取消选择
						if (selectCalendar.contains(position)){
							for (int i = 0; i < selectCalendar.size(); i++) {
								if (selectCalendar.get(i) == position){
									selectCalendar.remove(i);
									selectStringCalendar.remove(i);
									break;
								}
							}
						}else {
							// Month and day are zero-padded to two digits, so month 3 and day 7
							// give the suffix -03-07.
							int dayNumber = data.get(position);
							String strData;
							if (month >= 10){
								if (dayNumber >= 10){
									strData = year+"-"+month+"-"+dayNumber;
								}else {
									strData = year+"-"+month+"-0"+dayNumber;
								}
							}else {
								if (dayNumber >= 10){
									strData = year+"-0"+month+"-"+dayNumber;
								}else {
									strData = year+"-0"+month+"-0"+dayNumber;
								}
							}
							selectStringCalendar.add(strData);
							selectCalendar.add(position);
						}
					}
					adapter.notifyDataSetChanged();
					
				}
			}
			
		});
		// calendar starts at the current date; later month steps in onClick start from the year
		// and month fields, not from this object's day.
		calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		todayYear = calendar.get(Calendar.YEAR);
		todayMonth = calendar.get(Calendar.MONTH) + 1;
		todayDay = calendar.get(Calendar.DAY_OF_MONTH);
		updateViews();
	}

	//点击上个月和下一个月
	@Override
	public void onClick(View v) {
		// updateViews clears calendar after drawing, so year and month are restored from the
		// fields before stepping; after the clear, the day defaults to 1.
		calendar.set(Calendar.YEAR, year);						// 设置年份
		calendar.set(Calendar.MONTH, month - 1);				// 设置月份
		switch (v.getId()) {
			case R.id.iv_left:	
				calendar.add(Calendar.MONTH, -1);
				//获取上个月的值
				String lastStr = simpleDateFormat.format(calendar.getTime())+"-01";
				if (checkInterface != null) {
					checkInterface.checkButton(lastStr);
				}
				break;
			case R.id.iv_right:	
				calendar.add(Calendar.MONTH, 1);
				//获取下个月的值
				String nextStr = simpleDateFormat.format(calendar.getTime())+"-01";
				if (checkInterface != null) {
					checkInterface.checkButton(nextStr);
				}
				break;
		}
		// The grid is rebuilt for the new month even when no listener is set.
		updateViews();

	}
	/**
	 * 更新日历的视图中数据
	 */
	private void updateViews() {
		// Both lists are rebuilt from scratch and stay the same length, with one lunar label for
		// each solar day.
		data.clear();
		lunarData.clear();
		
		year = calendar.get(Calendar.YEAR);					
		month = calendar.get(Calendar.MONTH) + 1;
		//获取当月有几天
		int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Stepping back one month reads the previous month's length, which is used to number the
		// leading cells.
		calendar.add(Calendar.MONTH, -1);
		//获取上月有多少天
		int daysInPrevMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		//每次更新日期后，需要重置该对象
		calendar.clear();
		// A fresh instance finds the weekday of the 1st, because calendar has just been cleared.
		Calendar firstOfMonth = Calendar.getInstance();
		firstOfMonth.set(Calendar.YEAR, year);
		firstOfMonth.set(Calendar.MONTH, month - 1);
		firstOfMonth.set(Calendar.DAY_OF_MONTH, 1);
		//判断当月的第一天是星期几  
		int firstDayOfWeek = firstOfMonth.get(Calendar.DAY_OF_WEEK);
		firstOfMonth.clear();
		//set title
		tv_date.setText(year+"年 "+month+"月");
		//根据当月的第一天是星期几，把上月日期填充
		for (int i = 0; i < firstDayOfWeek - 1; i++) {
			// This gives the last (firstDayOfWeek - 1) days of the previous month in order. For
			// example, with firstDayOfWeek = 4 (Wednesday) and daysInPrevMonth = 30, i = 0..2 gives
			// 28, 29, 30.
			int prevMonthDay = i + 1 + daysInPrevMonth - firstDayOfWeek + 1;
			data.add(prevMonthDay);
			// Leading cells belong to December of the previous year when the shown month is
			// January.
			if (month == 1){
				setLunarListData(year - 1,12,prevMonthDay);
			}else {
				setLunarListData(year,month-1,prevMonthDay);
			}
		}
		//添加本月的数据
		startIndex = data.size()-1;
		for (int i = 0; i < daysInMonth; i++) {
			data.add(i + 1);
			setLunarListData(year,month,i+1);
		}
		// In the 30-day example with three leading cells, the month fills positions 3 to 32,
		// endIndex is 32, and 9 trailing cells follow.
		endIndex = data.size()-1;
		//填充满本次的日历数据，防止view界面大小变化
		for (int i = 42-data.size(), j = 0; j < i; j++) {
			data.add(j + 1);
			if (month == 12){
				setLunarListData(year + 1, 1, j+1);
			}else {
				setLunarListData(year, month + 1, j+1);
			}
		}
	}

	private void setLunarListData(int year, int month ,int day) {
		String[] daysString = LunarUtil.solarToLunar(year, month,day);
		// On the first day of a lunar month the label is daysString[0] instead of the day text in
		// daysString[1].
		if (daysString[1].equals("初一")){
			lunarData.add(daysString[0]);
		}else{
			lunarData.add(daysString[1]);
		}
	}
	/**
	 * 回调接口
	 */
	public interface CheckInterface {
		/**
		 * 选择上个月和下个月的时候调用
		 * @param string
		 */
		void checkButton(String string);
		
		/**
		 * 选择某一日的时候调用，用于显示对话框
		 * @param view
		 * @param item
		 * @param position 
		 */
		void selectItemPop(View view,CalendarVo item,int position);
	}

	public void setCheckInterface(CheckInterface checkInterface){
		this.checkInterface = checkInterface;
		
	}

	/**
	 * Replacing the status list also drops both kinds of selection and redraws the grid.
	 */
	public void refreshData(List<CalendarVo> calendarVoList) {
		selectCalendar.clear();
		selectStringCalendar.clear();
		select = -1;
		this.calendarVoList = calendarVoList;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Switching mode keeps any existing selection; clearSelectCalendar and clearSingleSelect reset
	 * the two kinds separately.
	 */
	public void setSingleType(boolean singleType) {
		this.singleType = singleType;
	}

	public void clearSelectCalendar(){
		selectCalendar.clear();
		selectStringCalendar.clear();
		adapter.notifyDataSetChanged();
	}
	
	public void clearSingleSelect(){
		select = -1;
		adapter.notifyDataSetChanged();
	}
}
