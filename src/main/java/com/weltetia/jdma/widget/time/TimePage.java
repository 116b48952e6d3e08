/*
 * An activity that shows a single-select calendar between a start and end date passed as string
 * extras, and returns the picked date to its caller. startTimePageForResult packs the three
 * strings into the launch intent. onCreate reads them, turns them into dates, clamps the
 * selection, registers a broadcast receiver, and then sets up the picker. Picking a date sets a
 * result holding the date string under TIME_SELECT_DATE and finishes; the close button or the
 * removal broadcast finishes with no result set. Tapping the title five or more times turns on two
 * static test flags in MtaPopUtil.
 */
package com.weltetia.jdma.widget.time;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.weltetia.common.xview.floatview.ClickRouter;
import com.weltetia.jdma.R;
import com.weltetia.jdma.widget.BasePage;
import com.weltetia.jdma.widget.MtaPopUtil;
import com.weltetia.jdma.widget.util.DateUtil;
import com.weltetia.tracker.EventCollector;

import java.util.Date;

@Keep
public class TimePage extends BasePage implements View.OnClickListener {

    private static final String TAG = "JDMA_TimePage";
    private CalendarPickerView mCalendarPickerView; // 日期控件
    private Date mMinDate; // 日历开始日期
    private Date mMaxDate; // 日历结束日期
    private Date mSelectDate; // 日历选中日期
    private TextView mTitleText;
    private ImageView mCalendarClose;

    public static final String TIME_SELECT_DATE = "time_select_date";

    /**
     * Static, so taps add up across every TimePage opened in the process and are never reset here;
     * after the fifth tap, each further tap sets the flags and shows the toast again.
     */
    public static int mDebugCount = 0;

    /**
     * Empty defaults; getIntentData replaces them with null when an extra is missing, since
     * getStringExtra returns null for an absent key.
     */
    private String mStartDateString = "";
    private String mEndDateString = "";
    private String mSelectDateString = "";

    private DataUpdateReceiver mDataUpdateReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdma_layout_calendar);
        initData();
        initView();
    }

    private void getIntentData() {
        if (getIntent() == null) {
            return;
        }
        mStartDateString = getIntent().getStringExtra("jdma_start_data_string");
        mEndDateString = getIntent().getStringExtra("jdma_end_data_string");
        mSelectDateString = getIntent().getStringExtra("jdma_select_data_string");
    }

    private void initData() {
        getIntentData();
        mMinDate = DateUtil.getDate(mStartDateString);
        Date mEndDate = DateUtil.getDate(mEndDateString);
        // The picker's upper bound is the end date moved by getNextDay with 1, while the clamp
        // below compares against the unshifted end date.
        mMaxDate = DateUtil.getNextDay(mEndDate,1);
        mSelectDate = DateUtil.getDate(mSelectDateString);
        // A selection before the start or after the end falls back to the end date. For example,
        // with a range from day 1 to day 10, day 15 becomes day 10.
        if (mSelectDate.before(mMinDate) || mSelectDate.after(mEndDate)) {
            mSelectDate = mEndDate;
        }
        // The receiver is released either when its own broadcast arrives or in onDestroy; the null
        // check in both places stops a second unregister.
        registerReceiver();
    }

    private void initView() {
        // initData has already parsed these strings; if either bound is empty, nothing is wired,
        // the picker is never initialised and the layout shows with no listeners.
        if (TextUtils.isEmpty(mStartDateString) || TextUtils.isEmpty(mEndDateString)) {
            return;
        }
        mTitleText = findViewById(R.id.title_text);
        mTitleText.setOnClickListener(this);
        mCalendarClose = findViewById(R.id.iv_close_calendar);
        mCalendarClose.setOnClickListener(new ClickRouter(this, 1));
        mCalendarPickerView = findViewById(R.id.calendar_picker);
        // init has to run before the mode and selection calls, and the selected date passed here
        // has already been clamped into range.
        mCalendarPickerView.init(mMinDate, mMaxDate)
                .setSelectionMode(CalendarPickerView.SelectionMode.SINGLE) // 选择模式-单选
                .selectDate(mSelectDate);// 初始选中日期
        mCalendarPickerView.scrollToDate(mSelectDate);  //滚动到选中日期
        mCalendarPickerView.setOnDateSelectedListener(new CalendarPickerView.DateSelectionListener() {
            // 选择日历之后的事件响应
            @Override
            public void onDateSelected(final Date date) {
                Intent intent = new Intent();
                intent.putExtra(TIME_SELECT_DATE, DateUtil.dateToString(date));
                // The result code is MtaPopUtil.TIME_RESULT_CODE, so the caller must check for
                // that code to read the date extra.
                setResult(MtaPopUtil.TIME_RESULT_CODE, intent);
                finish();
            }

            // 取消选择的事件响应
            @Override
            public void onDateUnselected(final Date date) {

            }
        });
    }

    /**
     * A static entry that forwards a view click to the given instance's closePage.
     */
    public static void onCloseCalendarClick(TimePage instance, View view) {
        instance.closePage(view);
    }

    private void closePage(View view) {
        EventCollector.onViewPreClickedStatic(view);
        finish(); // 关闭日历选择界面
    }

    private void registerReceiver() {
        mDataUpdateReceiver = new DataUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jdma_action_remove_all_fun");
        // From SDK 34 on, registration names the receiver exported.
        if(Build.VERSION.SDK_INT >= 34){
            registerReceiver(mDataUpdateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }else {
            registerReceiver(mDataUpdateReceiver, intentFilter);
        }
    }

    /**
     * The extra keys match the ones getIntentData reads; the request code comes back to the
     * launching activity with the result.
     */
    public static void startTimePageForResult(int REQUEST_CODE_TIME, Activity activity, String jdmaStartDataString, String jdmaEndDataString, String jdmaSelectDataString) {
        final Intent intent = new Intent(activity, TimePage.class);
        intent.putExtra("jdma_start_data_string", jdmaStartDataString);
        intent.putExtra("jdma_end_data_string", jdmaEndDataString);
        intent.putExtra("jdma_select_data_string", jdmaSelectDataString);
        activity.startActivityForResult(intent, REQUEST_CODE_TIME);
    }

    @Override
    public void finish() {
        super.finish();
        // Running after super.finish means each exit path here, including a picked date and the
        // broadcast, uses the slide-down transition.
        overridePendingTransition(R.anim.jdma_activity_enter_down_to_up,R.anim.jdma_activity_exit_up_to_down);
    }

    /**
     * 广播接收器
     */
    public class DataUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or action is ignored; only the single action added to the filter is
            // handled.
            if (intent == null || intent.getAction() == null) return;
            switch (intent.getAction()) {
                case "jdma_action_remove_all_fun":
                    finish();
                    // The receiver unregisters itself at once and clears the field, so onDestroy
                    // does not unregister it a second time.
                    if (mDataUpdateReceiver != null) {
                        unregisterReceiver(mDataUpdateReceiver);
                        mDataUpdateReceiver = null;
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDataUpdateReceiver != null) {
            unregisterReceiver(mDataUpdateReceiver);
            mDataUpdateReceiver = null;
        }
    }

    @Override
    public void onClick(View view) {
        EventCollector.onViewPreClickedStatic(view);
        // Only the title counts; the close button goes through ClickRouter instead.
        if(view.getId() == R.id.title_text){
            mDebugCount ++;
            if(mDebugCount >= 5){
                MtaPopUtil.isTestData = true;
                MtaPopUtil.isTestAddress = true;
                // If the toast throws, the exception is swallowed, so the test flags stay set
                // either way.
                try {
                    Context context = this;
                    Toast.makeText(context, "test mode on", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        }

    }
}
