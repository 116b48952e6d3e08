/*
 * Shows a department picker activity and returns the chosen department key to the activity that
 * started it. startDepartmentPageForResult puts the current key and a PermissionBean into the
 * intent. onCreate calls initData, which reads those extras, pulls out the department list and
 * registers a broadcast receiver, and then calls initView, which builds the list with an adapter
 * that uses those fields. Choosing a row sets the result and finishes. The close button and the
 * "jdma_action_remove_all_fun" broadcast also finish the page, and every finish plays a slide
 * animation. Tapping the title five or more times turns on test flags in MtaPopUtil.
 */
package com.weltetia.jdma.widget.department;

import app.perf.PageReceiverUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.jdma.R;
import com.weltetia.jdma.bean.widget.DepartmentItemBean;
import com.weltetia.jdma.bean.widget.PermissionBean;
import com.weltetia.jdma.widget.BasePage;
import com.weltetia.jdma.widget.MtaPopUtil;
import com.weltetia.tracker.EventCollector;

import java.util.List;

@Keep
public class DepartmentPage extends BasePage implements View.OnClickListener {
    /**
     * Extra name under which the chosen key is returned; the caller reads the result intent with
     * it.
     */
    public static final String DEPARTMENT_SELECT_KEY = "department_select_key";
    private ImageView mClose;
    private RecyclerView mRecyclerView;
    private List<DepartmentItemBean> mDepartmentBeanList;
    /**
     * Replaced in getIntentData by the extra, which is null when the caller did not supply one.
     */
    private String mSelectDepartmentKey = "";
    private TextView mTitleText;
    /**
     * Static, so taps add up across every instance of this page in the process; nothing here
     * resets it.
     */
    public static int mDebugCount = 0;
    private PermissionBean mPermissionBean;
    private DataUpdateReceiver mDataUpdateReceiver;

    public DepartmentPage() {
    }

    /**
     * The bean is read back with getSerializableExtra, so it must go into the intent as a
     * Serializable.
     */
    public static void startDepartmentPageForResult(int requestCode, Activity context, String selectDepartmentKey, PermissionBean permissionBean) {
        Intent intent = new Intent(context, DepartmentPage.class);
        intent.putExtra("jdma_select_department_key", selectDepartmentKey);
        intent.putExtra("jdma_permission_bean", permissionBean);
        context.startActivityForResult(intent, requestCode);
    }

    private void getIntentData() {
        if (getIntent() == null) {
            return;
        }
        mSelectDepartmentKey = getIntent().getStringExtra("jdma_select_department_key");
        mPermissionBean = (PermissionBean) getIntent().getSerializableExtra("jdma_permission_bean");
    }

    private void initData() {
        getIntentData();
        // A null at any step of this chain leaves the list null, and the adapter then shows zero
        // rows.
        if (mPermissionBean != null && mPermissionBean.getDepartmentBean() != null && mPermissionBean.getDepartmentBean().getDepartmentItemList() != null) {
            mDepartmentBeanList = mPermissionBean.getDepartmentBean().getDepartmentItemList();
        }
        // The receiver is unregistered either in onReceive or in onDestroy, whichever runs first.
        registerReceiver();
    }

    private void initView() {
        mClose = findViewById(R.id.iv_dep_close);
        // Finishes without setting a result, so the caller gets RESULT_CANCELED.
        mClose.setOnClickListener(v -> {
            EventCollector.onViewPreClickedStatic(v);
            finish();
        });
        mRecyclerView = findViewById(R.id.department_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(DepartmentPage.this));
        mTitleText = findViewById(R.id.title_text);
        mTitleText.setOnClickListener(this);
        setAdapter();
    }

    /**
     * Selecting "A" returns an intent with department_select_key="A", using
     * MtaPopUtil.DEPARTMENT_RESULT_CODE rather than RESULT_OK.
     */
    public void onDepartmentSelected(String selectKey) {
        Intent intent = new Intent();
        intent.putExtra(DEPARTMENT_SELECT_KEY, selectKey);
        setResult(MtaPopUtil.DEPARTMENT_RESULT_CODE, intent);
        finish();
    }

    private void registerReceiver() {
        mDataUpdateReceiver = new DataUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jdma_action_remove_all_fun");// 清除所有服务
        // On API 34 and above, registration goes through PageReceiverUtils; older versions use the
        // plain registerReceiver call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            PageReceiverUtils.registerPageReceiver(DepartmentPage.this, mDataUpdateReceiver, intentFilter);
        } else {
            DepartmentPage.this.registerReceiver(mDataUpdateReceiver, intentFilter);
        }
    }

    public class DataUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "jdma_action_remove_all_fun":
                    finish();
                    // Clearing the field stops onDestroy from unregistering a second time, which
                    // would throw IllegalArgumentException.
                    if (mDataUpdateReceiver != null) {
                        unregisterReceiver(mDataUpdateReceiver); //注销自定义的广播接收器
                        mDataUpdateReceiver = null;
                    }
                    break;
            }
        }
    }

    private void setAdapter() {
        // Depends on mDepartmentBeanList and mSelectDepartmentKey already being filled by
        // initData.
        DepartmentAdapter mAdapter = new DepartmentAdapter(DepartmentPage.this, mDepartmentBeanList, mSelectDepartmentKey);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemListener(DepartmentPage.this::onDepartmentSelected);
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish here applies the transition to every exit path: close, selection and
        // broadcast.
        overridePendingTransition(R.anim.jdma_activity_enter_down_to_up, R.anim.jdma_activity_exit_up_to_down);
    }

    @Override
    public void onClick(View v) {
        EventCollector.onViewPreClickedStatic(v);
        switch (v.getId()) {
            case R.id.title_text:
                mDebugCount++;
                // Every tap from the fifth onward sets the flags again and shows the toast again.
                if (mDebugCount >= 5) {
                    //权限弹窗数据Test
                    MtaPopUtil.isTestData = true;
                    MtaPopUtil.isTestAddress = true;
                    // A failure while showing the toast is ignored, so the flags stay set.
                    try {
                        Toast.makeText(this, "test mode on", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdma_layout_department);
        // initData must run before initView, because the adapter reads the fields that initData
        // fills.
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when the broadcast has already unregistered the receiver and cleared the field.
        if (mDataUpdateReceiver != null) {
            unregisterReceiver(mDataUpdateReceiver); //注销自定义的广播接收器
            mDataUpdateReceiver = null;
        }
    }
}
