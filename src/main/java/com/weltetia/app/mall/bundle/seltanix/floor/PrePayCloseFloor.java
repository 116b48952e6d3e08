/*
 * Renders a collapse row for the pre-pay channel list and handles its tap. showData sets the row
 * text, recolors the row, then binds the click listener. Both of those last steps check the view's
 * visibility, so a hidden row gets neither colors nor a listener. A tap sets the floor data's
 * foldState to "0" and reports it with the request id as a click event. It then posts a close
 * event carrying the floor data's eventData through PrePayEventManager. initView must run before
 * showData, because setDescText and setOnExpandListener do nothing while the view field is null.
 */
package com.weltetia.app.mall.bundle.seltanix.floor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.aura.config.CashierMtaReporter;
import app.cashier.JsonUtil;
import app.cashier.ThemeUtil;
import app.cashier.ViewVisibilityUtil;
import app.layout.CashierMtaUtils;

import com.weltetia.app.mall.bundle.seltanix.R;
import com.weltetia.app.mall.bundle.seltanix.base.BaseSeltaNixFloor;
import com.weltetia.app.mall.bundle.seltanix.event.event.PrePayCloseOtherPayClickEvent;
import com.weltetia.app.mall.bundle.seltanix.event.eventbus.PrePayEventManager;
import com.weltetia.app.mall.bundle.seltanix.template.PrePayCloseTemplate;
import com.weltetia.app.mall.bundle.seltanix.ui.widget.SeltaNixCloseView;
import com.weltetia.sdk.platform.floor.entity.BaseFloorData;

import params.ParamMap2;
import click.DebounceClickListener;

import java.util.Map;

/**
 * @Description: 支付收起功能楼层
 **/
public class PrePayCloseFloor extends BaseSeltaNixFloor<PrePayCloseTemplate> {

    /**
     * Looked up once in initView and reused on every later showData call.
     */
    private SeltaNixCloseView mCloseChannelView;

    @Override
    public int createLayout() {
        return R.layout.lib_cashier_pre_pay_close_floor;
    }

    @Override
    public void initView() {
        // The null check keeps a repeated initView from looking the view up again.
        if (mCloseChannelView == null) {
            mCloseChannelView = (SeltaNixCloseView) findViewById(R.id.lib_cashier_pre_pay_close_channel_root);
        }
    }

    @Override
    public void showData(PrePayCloseTemplate template) {
        if (template != null) {
            setDescText(template.showText);
            doRenderDarkMode();
            setOnExpandListener(template);
        }
    }

    @Override
    public void onDestroyView() {

    }

    public PrePayCloseFloor(Context context, BaseFloorData baseFloorData, String floorId, ViewGroup viewGroup) {
        super(context, baseFloorData, floorId, viewGroup);
    }

    private void setDescText(String text) {
        if (mCloseChannelView != null) {
            mCloseChannelView.setMoreInfoText(text);
        }
    }

    private void setOnExpandListener(PrePayCloseTemplate template) {
        if (mCloseChannelView == null) {
            return;
        }
        // A hidden row has its listener cleared, so a listener from an earlier bind does not stay
        // attached.
        if (!ViewVisibilityUtil.isVisible(mCloseChannelView)) {
            mCloseChannelView.setViewClickListener(null);
            return;
        }
        mCloseChannelView.setViewClickListener(
                new DebounceClickListener(1000L) {
                    @Override
                    public void doClick(View v) {
                        // Without floor data there is nothing to record or send, so the tap is
                        // dropped, and the close event with it.
                        if (template == null || template.mFloorData == null) {
                            return;
                        }
                        if (mContext != null && template != null) {
                            // Writing "0" marks the list as folded on this template's floor data;
                            // the expand floor writes "1" on its own template's data.
                            template.mFloorData.foldState = "0";
                            Map<String, Object> params = new ParamMap2();
                            params.put("button_state", template.mFloorData.foldState);
                            if (template.mFloorData != null && template.mFloorData.prePayEntity != null) {
                                params.put("requireUUID", template.mFloorData.prePayEntity.requireUUID);
                            }
                            CashierMtaUtils.sendSpmClick(mContext,
                                    CashierMtaReporter.createSettleAccountsData(mContext, "SettleAccounts_Pay_MorePayMethod", JsonUtil.toJson(params), "a0003.b000010.c00000268.morepaymethod"));
                        }
                        // Runs even when mContext is null, so the close event is still posted when
                        // the click report was skipped.
                        PrePayEventManager.sendEvent("cashier_pre_pay_action_close_other_pay_channel_click", new PrePayCloseOtherPayClickEvent(template.mFloorData.eventData));
                    }
                }
        );
    }

    /**
     * Colors are read from ThemeUtil again on every bind rather than kept, and a hidden row keeps
     * whatever colors it had.
     */
    private void doRenderDarkMode() {
        if (!ViewVisibilityUtil.isVisible(mCloseChannelView)) {
            return;
        }
        mCloseChannelView.closeRoot.setBackgroundColor(ThemeUtil.parseThemeColor(""));
        mCloseChannelView.infoText.setTextColor(ThemeUtil.parseThemeColor(""));
    }
}
