/*
 * Renders the "more channels" row with its description text and icon list, shows or hides it, and
 * handles the tap that unfolds the remaining pay channels. showData runs in a fixed order: text
 * and icons first, then showView sets visibility from whether the text view is visible. Only after
 * that do the recolor and listener steps read that visibility. A tap sets foldState to "1", sends
 * a click report with the button state and request id, and sends the floor data's allMtaJson as a
 * second report. Every tap then posts an expand event that carries no payload.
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
import com.weltetia.app.mall.bundle.seltanix.event.event.PrePayExpandOtherPayClickEvent;
import com.weltetia.app.mall.bundle.seltanix.event.eventbus.PrePayEventManager;
import com.weltetia.app.mall.bundle.seltanix.template.PrePayExpandTemplate;
import com.weltetia.app.mall.bundle.seltanix.ui.widget.SeltaNixExpandMoreView;
import com.weltetia.sdk.platform.floor.entity.BaseFloorData;

import params.ParamMap2;
import click.DebounceClickListener;

import java.util.Map;

/**
 * @Description: 更多按钮展开功能楼层
 **/
public class PrePayExpandFloor extends BaseSeltaNixFloor<PrePayExpandTemplate> {

    /**
     * Found once in initView; every later step reaches the row through this field.
     */
    private SeltaNixExpandMoreView mExpandChannelView;

    @Override
    public int createLayout() {
        return R.layout.lib_cashier_pre_pay_expand_floor;
    }

    @Override
    public void initView() {
        // The null check stops a repeated initView from looking the view up again.
        if (mExpandChannelView == null) {
            mExpandChannelView = (SeltaNixExpandMoreView) findViewById(R.id.lib_cashier_pre_pay_expand_more_channel_root);
        }
    }

    @Override
    public void showData(PrePayExpandTemplate template) {
        if (template != null) {
            setDescText(template.expandFloorText);
            setIconList(template);
            // showView must come before doRenderDarkMode and setOnExpandListener: both check
            // visibility, so a row hidden here is neither recolored nor given a listener.
            showView();
            doRenderDarkMode();
            setOnExpandListener(template);
        }
    }

    @Override
    public void onDestroyView() {

    }

    public PrePayExpandFloor(Context context, BaseFloorData baseFloorData, String floorId, ViewGroup viewGroup) {
        super(context, baseFloorData, floorId, viewGroup);
    }

    private void setDescText(String text) {
        if (mExpandChannelView != null) {
            mExpandChannelView.setMoreInfoText(text);
        }
    }

    private void setIconList(PrePayExpandTemplate template) {
        if (mExpandChannelView != null && template != null) {
            mExpandChannelView.setIcon(template.iconList);
        }
    }

    private void setOnExpandListener(PrePayExpandTemplate template) {
        if (mExpandChannelView == null) {
            return;
        }
        // Clearing the listener on a hidden row drops any listener left from an earlier bind.
        if (!ViewVisibilityUtil.isVisible(mExpandChannelView)) {
            mExpandChannelView.setViewClickListener(null);
            return;
        }
        mExpandChannelView.setViewClickListener(
                new DebounceClickListener(1000L) {
                    @Override
                    public void doClick(View v) {
                        // Without floor data the fold state and both reports are skipped, but the
                        // expand event below is still posted.
                        if (template != null && template.mFloorData != null) {
                            if (mContext != null && template != null) {
                                //修改按钮状态为展开
                                template.mFloorData.foldState = "1";
                                Map<String, Object> params = new ParamMap2();
                                // button_state carries the value just written, so this row always
                                // reports "1".
                                params.put("button_state", template.mFloorData.foldState);
                                if (template.mFloorData != null && template.mFloorData.prePayEntity != null) {
                                    params.put("requireUUID", template.mFloorData.prePayEntity.requireUUID);
                                }
                                CashierMtaUtils.sendSpmClick(mContext,
                                        CashierMtaReporter.createSettleAccountsData(mContext, "SettleAccounts_Pay_MorePayMethod", JsonUtil.toJson(params), "a0003.b000010.c00000268.morepaymethod"));
                            }
                            //btn 展开的埋点
                            CashierMtaReporter.sendSettlePayFloor(mContext, template.mFloorData.allMtaJson);
                        }
                        // Posted on every doClick call, even when template or its floor data is
                        // null, since the event takes nothing from them.
                        PrePayEventManager.sendEvent("cashier_pre_pay_action_expand_other_pay_channel_click", new PrePayExpandOtherPayClickEvent());
                    }
                }
        );
    }

    /**
     * Visibility follows getTextViewVisibility: VISIBLE when it returns true, GONE otherwise. A
     * null view is left alone.
     */
    private void showView() {
        if (mExpandChannelView != null && mExpandChannelView.getTextViewVisibility()) {
            mExpandChannelView.setVisibility(View.VISIBLE);
        } else if (mExpandChannelView != null) {
            mExpandChannelView.setVisibility(View.GONE);
        }
    }

    /**
     * Recolors the background, both split lines and the text; a hidden row keeps its old colors
     * until it is shown and bound again.
     */
    private void doRenderDarkMode() {
        if (!ViewVisibilityUtil.isVisible(mExpandChannelView)) {
            return;
        }
        mExpandChannelView.moreRoot.setBackgroundColor(ThemeUtil.parseThemeColor(""));
        mExpandChannelView.leftSplitLine.setBackgroundColor(ThemeUtil.parseThemeColor(""));
        mExpandChannelView.rightSplitLine.setBackgroundColor(ThemeUtil.parseThemeColor(""));
        mExpandChannelView.infoText.setTextColor(ThemeUtil.parseThemeColor(""));
    }
}
