/*
 * Binds one pay channel entry, with its logo, name, tip and slogan, into a title view and reports
 * that entry's exposure once. showData fills the view, then sends visibleMtaJson only while the
 * floor data's exposed flag is false, and sets the flag afterwards. Binding the same data again
 * therefore does not report again. The tip text falls back across several payment fields, and the
 * view's corners and text colors are set at the end of each bind.
 */
package com.weltetia.app.mall.bundle.seltanix.floor;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.aura.config.CashierMtaReporter;
import app.cashier.ThemeUtil;

import com.weltetia.app.mall.bundle.seltanix.R;
import com.weltetia.app.mall.bundle.seltanix.base.BaseSeltaNixFloor;
import com.weltetia.app.mall.bundle.seltanix.entity.PrePayment;
import com.weltetia.app.mall.bundle.seltanix.template.PrePayJDPayTitleTemplate;
import com.weltetia.app.mall.bundle.seltanix.ui.widget.SeltaNixJdTitleView;
import com.weltetia.sdk.platform.floor.entity.BaseFloorData;

/**
 * @Description: 支付两登楼层
 **/
public class PrePayJDPayTitleFloor extends BaseSeltaNixFloor<PrePayJDPayTitleTemplate> {

    private SeltaNixJdTitleView mPayChannelView;

    @Override
    public int createLayout() {
        return R.layout.lib_cashier_pre_pay_jd_pay_title_floor;
    }

    @Override
    public void initView() {
        if (mPayChannelView == null) {
            mPayChannelView = (SeltaNixJdTitleView) findViewById(R.id.lib_cashier_pre_pay_jd_title);
        }
    }

    @Override
    public void showData(PrePayJDPayTitleTemplate template) {
        if (template != null) {
            showPayChannel(template);

            // The flag lives on the floor data, not on the view, so it holds across rebinds; a
            // null floor data skips the report entirely.
            if (template.mFloorData != null && !template.mFloorData.exposed) {
                //payment item 的曝光埋点
                CashierMtaReporter.sendSettlePayFloor(mContext, template.mFloorData.visibleMtaJson);
                template.mFloorData.exposed = true;
            }
        }
    }

    @Override
    public void onDestroyView() {

    }

    public PrePayJDPayTitleFloor(Context context, BaseFloorData baseFloorData, String floorId, ViewGroup viewGroup) {
        super(context, baseFloorData, floorId, viewGroup);
    }


    private void setupItemBackground(PrePayment payment) {
        // Reached only from showPayChannel after its null checks, so neither the view nor payment
        // is null here.
        mPayChannelView.setUpCashierItemRoundCorner(payment.splitLineType);
    }

    /**
     * 显示支付方式
     */
    private void showPayChannel(PrePayJDPayTitleTemplate template) {
        PrePayment payment = template.payment;
        if (mPayChannelView == null || payment == null) {
            return;
        }
        mPayChannelView.setPayLogo(payment.logo);
        mPayChannelView.setPayChannelName(payment.channelName);
        // The first non-empty of tip, remark and canNotUseDesc wins. For example, tip "" with
        // remark "x" shows "x", and all three empty gives "".
        String payTip = "";
        if (!TextUtils.isEmpty(payment.tip)) {
            payTip = payment.tip;
        } else if (!TextUtils.isEmpty(payment.remark)) {
            payTip = payment.remark;
        } else if (!TextUtils.isEmpty(payment.canNotUseDesc)) {
            payTip = payment.canNotUseDesc;
        }
        mPayChannelView.setGbTip(payment.gbShowTip);
        mPayChannelView.setPayTip(payTip);
        mPayChannelView.setPayChannelSlogan(payment.slogan);

        // The corner style comes from the payment's splitLineType.
        setupItemBackground(payment);
        //暗黑模式跟随刷新
        changeSkin();
    }

    private void changeSkin() {
        // Unlike the other floors, this recolor checks only that the view exists, not whether it
        // is visible.
        if (mPayChannelView == null) {
            return;
        }
        mPayChannelView.name.setTextColor(ThemeUtil.parseThemeColor(""));
        mPayChannelView.slogan.setTextColor(ThemeUtil.parseThemeColor(""));
        mPayChannelView.nameDesc.setTextColor(ThemeUtil.parseThemeColor(""));
    }
}
