/*
 * Renders the entry row that opens the full pay channel list screen and passes that screen the
 * current payment choice. showData sets the row text and shows or hides the row from the text
 * view's visibility. It then recolors the row and binds the tap, and both of those steps skip a
 * hidden row. A tap sends a click report with the request and session ids, then starts the list
 * activity by class name. The activity gets a Bundle built from the floor data: fold state, entity
 * strings, the selected channel and plan fields, the matching installment trans info and the split
 * flag. Within non-null floor data, a missing entity, payment or config gives "" or false instead
 * of leaving the key out.
 */
package com.weltetia.app.mall.bundle.seltanix.floor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.aura.config.CashierMtaReporter;
import app.cashier.JsonUtil;
import app.cashier.PayCodeChecks;
import app.cashier.ViewVisibilityUtil;
import app.cashier.ThemeUtil;
import app.layout.CashierMtaUtils;

import com.jd.libs.xwin.interfaces.plugin.TnDataOperator;
import com.weltetia.app.mall.bundle.seltanix.R;
import com.weltetia.app.mall.bundle.seltanix.base.BaseSeltaNixFloor;
import com.weltetia.app.mall.bundle.seltanix.entity.PlanFeeEntitySeltaNix;
import com.weltetia.app.mall.bundle.seltanix.entity.PrePayment;
import com.weltetia.app.mall.bundle.seltanix.template.PrePayMoreEntranceTemplate;
import com.weltetia.app.mall.bundle.seltanix.ui.widget.SeltaNixExpandAllChannelView;
import com.weltetia.sdk.platform.floor.entity.BaseFloorData;

import params.ParamMap2;
import click.DebounceClickListener;
import floor.FloorData;

import java.util.List;
import java.util.Map;

/**
 * @Description: 更多按钮所有京东渠道功能楼层
 **/
public class PrePayMoreEntranceFloor extends BaseSeltaNixFloor<PrePayMoreEntranceTemplate> {

    /**
     * Found once in initView; showData and the click path both go through it.
     */
    private SeltaNixExpandAllChannelView mExpandChannelView;

    @Override
    public int createLayout() {
        return R.layout.lib_cashier_pre_pay_more_entrance_floor;
    }

    @Override
    public void initView() {
        if (mExpandChannelView == null) {
            mExpandChannelView = (SeltaNixExpandAllChannelView) findViewById(R.id.lib_cashier_pre_pay_expand_all_jd_channel_root);
        }
    }

    @Override
    public void showData(PrePayMoreEntranceTemplate template) {
        if (template != null) {
            setDescText(template.expandFloorText);
            // showView comes before the recolor and listener steps because both read the
            // visibility it sets.
            showView();
            doRenderDarkMode();
            setOnExpandListener(template);
        }
    }

    @Override
    public void onDestroyView() {

    }

    public PrePayMoreEntranceFloor(Context context, BaseFloorData baseFloorData, String floorId, ViewGroup viewGroup) {
        super(context, baseFloorData, floorId, viewGroup);
    }

    /**
     * 取与 selectedPlan 匹配的分期费率的 planTransInfo
     */
    private String getPlanTransInfo(PrePayment payment) {
        // Returns "" unless the payment exists, passes PayCodeChecks.isBaitiaoCode and has a
        // non-empty planFeeList.
        if (payment == null) {
            return "";
        }
        if (!PayCodeChecks.isBaitiaoCode(payment.code)) {
            return "";
        }
        List<PlanFeeEntitySeltaNix> planFeeList = payment.planFeeList;
        if (planFeeList == null || planFeeList.isEmpty()) {
            return "";
        }

        // A linear scan where the first fee whose plan equals selectedPlan wins and null entries
        // are skipped. For example, plans [null, "3", "6"] with selectedPlan "6" return the third
        // entry's trans info, and no match returns "".
        for (int i = 0; i < planFeeList.size(); i++) {
            PlanFeeEntitySeltaNix fee = planFeeList.get(i);
            if (fee == null) {
                continue;
            }
            String subItemId = fee.getPlan();

            // TextUtils.equals treats two nulls as equal, so a fee with no plan matches a payment
            // with no selectedPlan.
            if (TextUtils.equals(subItemId, payment.selectedPlan)) {
                return fee.getPlanTransInfoData();
            }
        }
        return "";
    }
    /**
     * 设置desc
     *
     * @param text
     */
    private void setDescText(String text) {
        if (mExpandChannelView != null) {
            mExpandChannelView.setMoreInfoText(text);
        }
    }

    /**
     * 设置监听
     */
    private void setOnExpandListener(PrePayMoreEntranceTemplate template) {
        // template is captured by the listener below; a null mFloorData on it is still passed on
        // and handled by startListActivity.
        if (template == null) {
            return;
        }
        if (mExpandChannelView == null) {
            return;
        }
        // A hidden row has any earlier listener removed.
        if (!ViewVisibilityUtil.isVisible(mExpandChannelView)) {
            mExpandChannelView.setViewClickListener(null);
            return;
        }
        mExpandChannelView.setViewClickListener(
                new DebounceClickListener(1000L) {
                    @Override
                    public void doClick(View v) {
                        if (mContext != null && template != null) {
                            // Unlike the fold rows, this report carries no button_state, and
                            // foldState is not changed here.
                            Map<String, Object> params = new ParamMap2();
                            if (template.mFloorData != null && template.mFloorData.prePayEntity != null) {
                                params.put("requireUUID", template.mFloorData.prePayEntity.requireUUID);
                                params.put("sessionId", template.mFloorData.prePayEntity.sessionId);
                            }
                            CashierMtaUtils.sendSpmClick(mContext,
                                    CashierMtaReporter.createSettleAccountsData(mContext, "SettleAccounts_Pay_SwitchPayMethodButton", JsonUtil.toJson(params), "a0003.b000010.c00000268.switchpaymethod"));
                        }

                        // Runs even when mContext is null, because startListActivity gets its own
                        // context through getContext().
                        openListActivity(PrePayMoreEntranceFloor.this, template.mFloorData);

                    }
                }
        );
    }

    private void showView() {
        if (mExpandChannelView != null && mExpandChannelView.getTextViewVisibility()) {
            mExpandChannelView.setVisibility(View.VISIBLE);
        } else if (mExpandChannelView != null) {
            mExpandChannelView.setVisibility(View.GONE);
        }
    }

    private void doRenderDarkMode() {
        if (!ViewVisibilityUtil.isVisible(mExpandChannelView)) {
            return;
        }
        mExpandChannelView.infoRoot.setBackgroundColor(ThemeUtil.parseThemeColor(""));
        mExpandChannelView.infoText.setTextColor(ThemeUtil.parseThemeColor(""));
    }

    /**
     * A static entry point that takes the floor explicitly; the listener passes
     * PrePayMoreEntranceFloor.this.
     */
    public static void openListActivity(PrePayMoreEntranceFloor floor, FloorData floorData) {
        floor.startListActivity(floorData);
    }

    private void startListActivity(FloorData floorData) {
        // With no context there is no launch and no error.
        Context context = getContext();
        if (context == null) {
            return;
        }

        Intent intent = new Intent();
        // Extras are added onto the Bundle from TnDataOperator.makeBundle, so whatever it holds is
        // sent along with them.
        Bundle bundle = TnDataOperator.makeBundle("", "");
        // With null floor data only that base Bundle is sent.
        if (floorData != null) {
            bundle.putString("foldState", floorData.foldState);
            // Each lookup falls back to "" when prePayEntity or prePayment is null, so the list
            // screen finds the key present.
            bundle.putString("switchLastPlanMap", floorData.prePayEntity != null ? floorData.prePayEntity.switchLastPlanMap : "");
            bundle.putString("backData", (floorData.prePayEntity != null) ? floorData.prePayEntity.backData : "");
            bundle.putString("sessionTransInfo", (floorData.prePayEntity != null) ? floorData.prePayEntity.sessionTransInfo : "");
            bundle.putString("channelTransInfo", (floorData.prePayment != null) ? floorData.prePayment.channelTransInfo : "");
            bundle.putString("channelCode", (floorData.prePayment != null) ? floorData.prePayment.code : "");
            bundle.putString("channelId", (floorData.prePayment != null) ? floorData.prePayment.channelId : "");
            bundle.putString("planId", (floorData.prePayment != null) ? floorData.prePayment.selectedPlan : "");
            bundle.putString("realPlan", (floorData.prePayment != null) ? floorData.prePayment.selectedRealPlan : "");
            bundle.putString("repaymentType", (floorData.prePayment != null) ? floorData.prePayment.selectedRepaymentType : "");
            // getPlanTransInfo returns "" for a null payment, so no guard is needed here.
            String planTransInfo = getPlanTransInfo(floorData.prePayment);
            bundle.putString("planTransInfo", planTransInfo);
            // False when config is null.
            bundle.putBoolean("supportSplit", floorData.config != null && floorData.config.supportSplit);
        }

        // The target is named by a string, so renaming that activity class breaks this launch
        // without a compile error.
        intent.setClassName(context,
                "com.weltetia.app.mall.bundle.seltanix.jdchannellist.view.SeltaNixChannelListActivity");
        intent.putExtras(bundle);

        // 非 Activity 的 Context 启动需新任务栈
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // An Activity context starts the screen in the caller's task; any other context relies on
        // the NEW_TASK flag added above.
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

}
