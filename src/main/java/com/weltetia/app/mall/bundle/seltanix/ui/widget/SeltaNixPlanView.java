package com.weltetia.app.mall.bundle.seltanix.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cashier.ThemeUtil;

import com.weltetia.app.mall.bundle.seltanix.adapter.PayPlanAdapter;
import com.weltetia.app.mall.bundle.seltanix.model.OnPlanItemClickListener;
import com.weltetia.app.mall.bundle.seltanix.model.PayPlanEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The instalment plans of a channel, one cell each in a horizontal list (PayPlanAdapter). A pick
 * goes to the listener set by setOnItemClickListener.
 */
public class SeltaNixPlanView extends FrameLayout {

    public RecyclerView planList;
    public PayPlanAdapter adapter;

    public SeltaNixPlanView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SeltaNixPlanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SeltaNixPlanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        planList = new RecyclerView(context);
        planList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new PayPlanAdapter(context, new ArrayList<PayPlanEntity>());
        planList.setAdapter(adapter);
        addView(planList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPlanList(List<? extends PayPlanEntity> plans, boolean needPadding) {
        adapter.setDataList(plans != null ? plans : new ArrayList<PayPlanEntity>());
        adapter.setViewNeedPadding(needPadding);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnPlanItemClickListener listener) {
        adapter.setPlanClickListener(listener);
    }

    public final void applyTheme() {
        setBackgroundColor(ThemeUtil.parseThemeColor(""));
    }
}
