/*
 * A vertical layout that inflates a month-switch header and a CalendarView, forwards range,
 * selection and style settings to the CalendarView, and keeps the header title and arrow icons in
 * step with the month shown. Each date setter has a numeric form, which ignores values of zero or
 * less, and a string form, which ignores empty strings or strings rejected by DateUtils.checkDate.
 * Only setStartEndDate and setInitDate store dates here, and init() needs all three stored before
 * it does anything. Arrow clicks, page changes and day picks come back through the static dispatch
 * methods from the listener objects registered in initView.
 */
package com.weltetia.app.mall.bundle.jingdongicssdkcalendar.weiget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jd.lib.ttt.page.fragment.CacheDataListener;
import com.jd.silk.base.manager.ClickDispatcher;
import com.weltetia.app.mall.bundle.jingdongicssdkcalendar.R;
import com.weltetia.app.mall.bundle.jingdongicssdkcalendar.bean.DateBean;
import com.weltetia.app.mall.bundle.jingdongicssdkcalendar.listener.OnSingleChooseListener;
import com.weltetia.app.mall.bundle.jingdongicssdkcalendar.utils.CalendarUtil;
import com.weltetia.app.mall.bundle.jingdongicssdkcalendar.utils.DateUtils;
import com.weltetia.tracker.EventCollector;
import com.selroza.risk.identity.verify.VerifyCallbackAdapter;

public class Calendar extends LinearLayout {

	/**
	 * Range and initial date as strings; init() returns early unless all three are non-empty.
	 */
	private String mStartDate;
	private String mEndDate;
	private String mInitDate;

	private Context context;
	private CalendarView calendarView;
	private MonthSwitchView monthSwitchView;
	private OnSingleChooseListener singleChooseListener;
	// 星期视图
	private WeekView weekView;

	/**
	 * Both times must be positive. Unlike setStartEndDate, this does not store the values here, so
	 * init() is unaffected.
	 */
	public Calendar setEnableStartEndDate(long startTime, long endTime) {
		if (startTime > 0 && endTime > 0) {
			String startStr = DateUtils.getDate(startTime);
			String endStr = DateUtils.getDate(endTime);
			if (calendarView != null) {
				calendarView.setEnableStartEndDate(startStr, endStr);
			}
		}
		return this;
	}

	public Calendar setInitDate(long date) {
		if (date > 0) {
			// setStartEndDate overwrites this with the start date, so call setInitDate after it
			// for a custom initial date to stick.
			mInitDate = DateUtils.getDate(date);
			if (calendarView != null) {
				calendarView.setInitDate(mInitDate);
			}
		}
		return this;
	}

	public Calendar setSingleDate(long date) {
		if (date > 0) {
			String dateStr = DateUtils.getDate(date);
			if (calendarView != null) {
				calendarView.setSingleDate(dateStr);
			}
		}
		return this;
	}

	public Calendar setStartEndDate(long startTime, long endTime) {
		if (startTime > 0 && endTime > 0) {
			String startStr = DateUtils.getDate(startTime);
			String endStr = DateUtils.getDate(endTime);
			mStartDate = startStr;
			mEndDate = endStr;
			// The initial date defaults to the range start.
			mInitDate = startStr;
			if (calendarView != null) {
				calendarView.setStartEndDate(startStr, endStr);
			}
		}
		return this;
	}

	public Calendar(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public Calendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	public Calendar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}

	public Calendar setEnableStartEndDate(String startDate, String endDate) {
		// Both strings must be non-empty and pass checkDate, or nothing is forwarded.
		if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate) && DateUtils.checkDate(startDate) && DateUtils.checkDate(endDate)) {
			if (calendarView != null) {
				calendarView.setEnableStartEndDate(startDate, endDate);
			}
		}
		return this;
	}

	public Calendar setInitDate(String date) {
		if (!TextUtils.isEmpty(date) && DateUtils.checkDate(date)) {
			mInitDate = date;
			if (calendarView != null) {
				calendarView.setInitDate(mInitDate);
			}
		}
		return this;
	}

	public Calendar setSingleDate(String date) {
		if (!TextUtils.isEmpty(date) && DateUtils.checkDate(date)) {
			if (calendarView != null) {
				calendarView.setSingleDate(date);
			}
		}
		return this;
	}

	public Calendar setStartEndDate(String startDate, String endDate) {
		if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate) && DateUtils.checkDate(startDate) && DateUtils.checkDate(endDate)) {
			mStartDate = startDate;
			mEndDate = endDate;
			mInitDate = startDate;
			if (calendarView != null) {
				calendarView.setStartEndDate(startDate, endDate);
			}
		}
		return this;
	}

	// 供各监听器类回调的入口
	public static void dispatchSingleChoose(Calendar calendar, View view, DateBean date) {
		// No null check: calendar must be a live instance or this throws.
		calendar.handleSingleChoose(view, date);
	}

	public static void dispatchLastMonthClick(Calendar calendar, View view) {
		calendar.handleLastMonthClick(view);
	}

	public static void dispatchPagerChange(Calendar calendar, int[] selectedDate) {
		calendar.handlePagerChange(selectedDate);
	}

	public static void dispatchNextMonthClick(Calendar calendar, View view) {
		calendar.handleNextMonthClick(view);
	}

	private void handleLastMonthClick(View view) {
		EventCollector.onViewPreClickedStatic(view);
		lastMonth();
	}

	private void handleNextMonthClick(View view) {
		EventCollector.onViewPreClickedStatic(view);
		nextMonth();
	}

	private void handlePagerChange(int[] selectedDate) {
		// The array needs at least two elements: element 0 is used as-is and element 1 goes
		// through formatMonth to build the title. The arrows are then re-evaluated for the new
		// page.
		String title = DateUtils.formatDateStr(String.valueOf(selectedDate[0]), DateUtils.formatMonth(selectedDate[1]));
		setTitle(title);
		checkMonthSwitch();
	}

	private void handleSingleChoose(View view, DateBean date) {
		// The title follows the picked day's first two solar fields before the outer listener is
		// told.
		String title = DateUtils.formatDateStr(String.valueOf(date.getSolar()[0]), DateUtils.formatMonth(date.getSolar()[1]));
		setTitle(title);
		// 将点击事件传递到外层
		if (singleChooseListener != null) {
			singleChooseListener.onSingleChoose(view, date);
		}
	}

	public void checkMonthSwitch() {
		// monthSwitchView itself is not null-checked; it is assigned in initView, which every
		// constructor runs.
		if (calendarView != null && monthSwitchView.getLeftView() != null && monthSwitchView.getRightView() != null) {
			// first tells whether an earlier month can be shown and second whether a later one
			// can; each arrow gets its on or off drawable to match.
			Pair<Boolean, Boolean> pair = calendarView.checkMonthSwitch();
			// 可以往左
			if (pair.first) {
				monthSwitchView.getLeftView().setBackgroundResource(R.drawable.icssdk_cla_left_on);
			} else {
				monthSwitchView.getLeftView().setBackgroundResource(R.drawable.icssdk_cla_left_off);
			}
			// 可以往右
			if (pair.second) {
				monthSwitchView.getRightView().setBackgroundResource(R.drawable.icssdk_cla_right_on);
			} else {
				monthSwitchView.getRightView().setBackgroundResource(R.drawable.icssdk_cla_right_off);
			}
		}
	}

	public void init() {
		// Dates set only through setEnableStartEndDate or setSingleDate do not count here.
		if (TextUtils.isEmpty(mStartDate) || TextUtils.isEmpty(mEndDate) || TextUtils.isEmpty(mInitDate)) {
			return;
		}

		if (calendarView != null) {
			// This runs before checkMonthSwitch, which reads the arrow states from calendarView.
			calendarView.init();
		}

		checkMonthSwitch();

		int[] startDate = CalendarUtil.strToArray(mStartDate);
		int[] endDate = CalendarUtil.strToArray(mEndDate);
		int[] initDate = CalendarUtil.strToArray(mInitDate);

		String title;
		// 初始数据小于开始时间
		if (DateUtils.getTimestamp(mInitDate) < DateUtils.getTimestamp(mStartDate)) {
			title = DateUtils.formatDateStr(String.valueOf(startDate[0]), DateUtils.formatMonth(startDate[1]));
		} else
			// 初始数据大于结束时间
			if (DateUtils.getTimestamp(mInitDate) > DateUtils.getTimestamp(mEndDate)) {
				title = DateUtils.formatDateStr(String.valueOf(endDate[0]), DateUtils.formatMonth(endDate[1]));
			} else {
				title = DateUtils.formatDateStr(String.valueOf(initDate[0]), DateUtils.formatMonth(initDate[1]));
			}
		setTitle(title);

	}

	/**
	 * Called from every constructor, so the child views exist before any setter runs; the setters
	 * still null-check calendarView.
	 */
	public void initView(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.icssdk_calendar_main, this);

		// 月切换按钮
		monthSwitchView = findViewById(R.id.month_switch_view);
		// Type 0 routes the left arrow to dispatchLastMonthClick.
		monthSwitchView.getLeftView().setOnClickListener(new ViewClickDispatcher(this, 0));
		monthSwitchView.getRightView().setOnClickListener(new ClickDispatcher(this, 1));
		// 日历视图
		calendarView = findViewById(R.id.calendar_view);
		calendarView.setOnPagerChangeListener(new CacheDataListener(this));
		calendarView.setOnSingleChooseListener(new VerifyCallbackAdapter(this));

	}

	/**
	 * This only moves the page and refreshes the arrows; the title is not changed here.
	 */
	public void lastMonth() {
		if (calendarView != null) {
			calendarView.lastMonth();
			checkMonthSwitch();
		}

	}

	public void nextMonth() {
		if (calendarView != null) {
			calendarView.nextMonth();
			checkMonthSwitch();
		}
	}

	public void resetLastDay() {
		if (calendarView != null) {
			calendarView.resetLastDay();
		}
	}

	/**
	 * The style setters forward to calendarView and return this so calls can be chained.
	 */
	public Calendar setColorChoose(int colorChoose) {
		if (calendarView != null) {
			calendarView.setColorChoose(colorChoose);
		}
		return this;
	}

	public Calendar setColorLunar(int colorLunar) {
		if (calendarView != null) {
			calendarView.setColorLunar(colorLunar);
		}
		return this;
	}

	public Calendar setColorSolar(int colorSolar) {
		if (calendarView != null) {
			calendarView.setColorSolar(colorSolar);
		}
		return this;
	}

	public Calendar setSelectDayBg(int selectDayBg) {
		if (calendarView != null) {
			calendarView.setSelectDayBg(selectDayBg);
		}
		return this;
	}

	/**
	 * The listener is called after the title has been updated to the chosen day's month.
	 */
	public void setSingleChooseListener(OnSingleChooseListener listener) {
		this.singleChooseListener = listener;
	}

	public Calendar setSizeSolar(int sizeSolar) {
		if (calendarView != null) {
			calendarView.setSizeSolar(sizeSolar);
		}
		return this;
	}

	public void setTitle(String msg) {
		if (monthSwitchView != null && calendarView != null) {
			// The big and small sizes are read from calendarView on each call, so size changes
			// show at the next setTitle. Nothing happens until both child views exist.
			DateUtils.handleDateText(context, calendarView.getTitleSizeBig(), calendarView.getTitleSizeSmall(), monthSwitchView.getTitleView(), msg);
		}
	}

	/**
	 * 标题大号字体大小
	 * 
	 * @param titleBig
	 */
	public Calendar setTitleSizeBig(int titleBig) {
		// This takes effect at the next setTitle, which reads the size from calendarView.
		if (calendarView != null) {
			calendarView.setTitleSizeBig(titleBig);
		}
		return this;
	}

	/**
	 * 标题小号字体大小
	 * 
	 * @param titleSmall
	 */
	public Calendar setTitleSizeSmall(int titleSmall) {
		// Like the big size, this is applied only when setTitle next runs.
		if (calendarView != null) {
			calendarView.setTitleSizeSmall(titleSmall);
		}
		return this;
	}
}
