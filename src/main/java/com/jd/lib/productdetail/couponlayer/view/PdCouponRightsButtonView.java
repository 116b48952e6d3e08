/*
 * Drives the bottom bar of a coupon benefits layer, which has a left total-discount button, a
 * right action button and a tips strip. bindData reads a WarBusinessCartBenefitBottom and hides
 * the whole view when the entity is missing or has neither total. Otherwise it fills both buttons,
 * sends exposure events through the CouponViewModel and wires the click listeners. getMtaObject
 * rebuilds the tracking payload from the current fields every time an event fires. The fold flag
 * `expanded` is reset by bindData, flipped only by setFoldIcon, and read by both click listeners
 * to choose between show and close on the IShowDetailView given through setInterfaceView.
 */
package com.jd.lib.productdetail.couponlayer.view;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.entitys.PdBenefitLeftTotal;
import com.jd.lib.productdetail.core.entitys.PdBenefitRightTotal;
import com.jd.lib.productdetail.core.entitys.WarBusinessCartBenefitBottom;
import com.jd.lib.productdetail.core.entitys.discount.PdDistLayerItemEntity;
import com.jd.lib.productdetail.core.protocol.PdBenefitLxProtocol;
import com.jd.lib.productdetail.core.utils.PDUtils;
import com.jd.lib.productdetail.core.views.CustomTypefaceSpan;
import com.jd.lib.productdetail.core.views.PdAutoChangeTextSize;
import com.jd.lib.productdetail.core.views.PdBaseConstraintLayout;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;
import com.jd.lib.productdetail.couponlayer.PdDiscountInfoDetailView;
import com.jd.lib.productdetail.couponlayer.utils.PdCouponUtils;
import com.jd.mobile.image.JDImageLoader;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.R;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;
import com.weltetia.jdma.minterface.MtaViewParam;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.jdsdk.utils.FontsUtil;
import com.weltetia.tracker.EventCollector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import coupon.InteractionModule;

import viewmodel.CouponViewModel;

public class PdCouponRightsButtonView extends PdBaseConstraintLayout {
    public LinearLayout leftButtonLayout, tipsLayout;
    public PdAutoChangeTextSize leftTitleView, leftSubtitleView;
    public PdAutoChangeTextSize tipsTitleView;
    public PdAutoChangeTextSize rightTitleButton;
    public SimpleDraweeView leftIconView, tipsIconView;
    public PdDiscountInfoDetailView discountInfoDetailView;
    /**
     * Receives show and close calls from the click listeners; while it is null, left clicks only
     * send tracking.
     */
    public IShowDetailView detailView;
    public PdBenefitLeftTotal leftTotal;
    public PdBenefitRightTotal rightTotal;
    /**
     * Raw list whose elements getMtaObject casts to PdDistLayerItemEntity, so any other element
     * type would fail with a ClassCastException there.
     */
    public ArrayList distLayerItems;
    public View benefitTopLine;
    public WarBusinessCartBenefitBottom.PdBottomTips bottomTips;
    /**
     * Looked up in bindData only when params is non-null and the context is a BaseActivity. A bind
     * without params keeps the previous value. While it is null, no events are tracked and
     * jumpToFillOrder does nothing.
     */
    public CouponViewModel viewModel;

    /**
     * Set to true by each bindData, so the first accepted left click calls show; only setFoldIcon
     * changes it afterwards.
     */
    public boolean expanded;
    /**
     * Copied from leftTotal in bindData and swapped onto leftIconView by setFoldIcon.
     */
    public String downIconUrl, upIconUrl;
    /* 上次点击总优惠金额查看的时间，保证500ms以内的事件会失效 */
    public long lastClickTime = 0;

    public static final int INITIAL_FLAG = 0;

    public PdCouponRightsButtonView(Context context) {
        super(context);
    }

    public PdCouponRightsButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the layout with this view as parent and caches its children; bindData and setTips
     * dereference these fields, so this must run before them.
     */
    @Override
    public final void initView() {
        View dynamicView = LayoutInflater.from(getContext()).inflate(com.jd.lib.productdetail.core.R.layout.lib_pd_coupon_layer_rights_bottom_button, this);
        rightTitleButton = dynamicView.findViewById(com.jd.lib.productdetail.core.R.id.pd_coupon_coupon_right_title_button);
        leftButtonLayout = dynamicView.findViewById(com.jd.lib.productdetail.core.R.id.pd_coupon_button_left);
        leftTitleView = dynamicView.findViewById(com.jd.lib.productdetail.core.R.id.pd_coupon_left_title);
        leftIconView = dynamicView.findViewById(com.jd.lib.productdetail.core.R.id.pd_coupon_left_icon);
        leftSubtitleView = dynamicView.findViewById(com.jd.lib.productdetail.core.R.id.pd_coupon_left_subtitle);
        tipsLayout = dynamicView.findViewById(com.jd.lib.productdetail.core.R.id.pd_coupon_kqy_tips_layout);
        tipsIconView = dynamicView.findViewById(com.jd.lib.productdetail.core.R.id.pd_coupon_kqy_tips_icon);
        tipsTitleView = dynamicView.findViewById(com.jd.lib.productdetail.core.R.id.pd_coupon_kqy_tips_title);
        benefitTopLine = dynamicView.findViewById(com.jd.lib.productdetail.core.R.id.pd_coupon_benefit_top_line);
    }

    /**
     * Rebinds all three areas from one bottom-bar entity; params may be null, which disables the
     * view-model lookup, dark colours, detail data and the preference branch of the right click.
     */
    public final void bindData(WarBusinessCartBenefitBottom warBusinessCartBenefitBottom, PdCouponParams params, ArrayList distLayerItems) {
        if (warBusinessCartBenefitBottom == null) {
            this.setVisibility(GONE);
            return;
        }
        leftTotal = warBusinessCartBenefitBottom.leftTotal;
        rightTotal = warBusinessCartBenefitBottom.rightTotal;
        bottomTips = warBusinessCartBenefitBottom.bottomTips;

        this.distLayerItems = distLayerItems;

        /*--------------------trackEvent--------------------*/
        if (params != null && mContext instanceof BaseActivity) {
            // The lookup happens before the totals check, so the view model is refreshed even when
            // the view ends up hidden.
            viewModel = PdCouponUtils.getViewModel((BaseActivity) mContext, params.uniquenessKey);
        }
        if (leftTotal == null && rightTotal == null) {
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        //右侧(数据)按钮
        if (rightTotal != null && (!TextUtils.isEmpty(rightTotal.rightTopText) || !TextUtils.isEmpty(rightTotal.rightBottomText))) {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(rightTotal.rightTopText)) {
                sb.append(rightTotal.rightTopText);
            }
            if (!TextUtils.isEmpty(rightTotal.rightBottomText)) {
                if (!TextUtils.isEmpty(rightTotal.rightTopText)) {
                    // The newline goes in only when both texts exist, so it marks the split
                    // between the title line and the subtitle line.
                    sb.append("\n");
                }
                if (!TextUtils.isEmpty(rightTotal.rightBottomText)) {
                    sb.append(rightTotal.rightBottomText);
                }
            }
            SpannableString ss = new SpannableString(sb);
            // Example: top "Open" and bottom "Save 5" give "Open\nSave 5", so pCharacter is 4 and
            // len is 11. Characters 0 to 4 get 14dp and font type 4097. Characters 4 to 11,
            // including the newline, get 12dp and font type 4099. With a single text there is no
            // newline, lastIndexOf returns -1, no spans are applied, and only the font set on the
            // next line applies.
            int pCharacter = sb.lastIndexOf("\n");//获取自动换行的位置
            int len = sb.length();
            FontsUtil.changeTextFont(rightTitleButton, 4097);
            if (pCharacter > 0 && len > pCharacter) {
                ss.setSpan(new CustomTypefaceSpan("", FontsUtil.getTypeFace(mContext, 4097)), 0, pCharacter, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//标题
                ss.setSpan(new AbsoluteSizeSpan(14, true), 0, pCharacter, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(12, true), pCharacter, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new CustomTypefaceSpan("", FontsUtil.getTypeFace(mContext, 4099)), pCharacter, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            if (viewModel != null) {
                JDJSON errorMtaJson = getMtaObject();
                // With flow-map exposure on, the view is passed weakly and tagged with an event
                // and page id bean; otherwise a plain exposure event is sent.
                if (PDUtils.isFlowMapExposureEnable()) {
                    MtaViewParam param = new MtaViewParam();
                    param.weakFlowMapView = new WeakReference<>(rightTitleButton);
                    viewModel.trackFlowMapExpo("Productdetail_PromotionLayer_OpenButtonExpo", errorMtaJson.toJSONString(), param);
                    FlowMapInterfaceBean bean = new FlowMapInterfaceBean();
                    bean.setEventId("Productdetail_PromotionLayer_OpenButtonExpo");
                    bean.setPageId("Productdetail_MainPage_PromotionLayer");
                    rightTitleButton.setTag(R.id.jdma_flow_map_tag_id, bean);
                } else {
                    viewModel.trackExpo("Productdetail_PromotionLayer_OpenButtonExpo", errorMtaJson.toJSONString());
                }
            }

            rightTitleButton.setVisibility(VISIBLE);
            rightTitleButton.setText(ss);
        } else {
            rightTitleButton.setVisibility(GONE);
        }

        //左侧总优惠
        if (leftTotal != null) {
            leftTitleView.setText(leftTotal.leftTopText);
            JDImageLoader.display(leftTotal.leftTopUpIcon, leftIconView);
            FontsUtil.changeTextFont(leftTitleView, 4097);
            if (!TextUtils.isEmpty(leftTotal.leftBottomText)) {
                leftSubtitleView.setText(leftTotal.leftBottomText);
                // The subtitle colour depends on params.isDark and falls back to the light colour
                // when params is null.
                leftSubtitleView.setTextColor(ContextCompat.getColor(mContext,
                        params != null && params.isDark ? com.jd.lib.productdetail.core.R.color.pd_color_999999 : com.jd.lib.productdetail.core.R.color.pd_color_646464));
                leftSubtitleView.setVisibility(VISIBLE);
                FontsUtil.changeTextFont(leftSubtitleView, 4099);
            } else {
                leftSubtitleView.setVisibility(GONE);
            }
            //左侧总优惠按钮
            JDJSON errorMtaJson = getMtaObject();
            if (viewModel != null) {
                if (PDUtils.isFlowMapExposureEnable()) {
                    MtaViewParam param = new MtaViewParam();
                    param.weakFlowMapView = new WeakReference<>(leftButtonLayout);
                    viewModel.trackFlowMapExpo("Productdetail_PromotionLayer_TotalAmountExpo", errorMtaJson.toJSONString(), param);
                    FlowMapInterfaceBean bean = new FlowMapInterfaceBean();
                    bean.setEventId("Productdetail_PromotionLayer_TotalAmountExpo");
                    bean.setPageId("Productdetail_MainPage_PromotionLayer");
                    leftButtonLayout.setTag(R.id.jdma_flow_map_tag_id, bean);
                } else {
                    viewModel.trackExpo("Productdetail_PromotionLayer_TotalAmountExpo", errorMtaJson.toJSONString());
                }
            }
            leftButtonLayout.setVisibility(VISIBLE);
        } else {
            leftButtonLayout.setVisibility(GONE);
        }
        leftTitleView.requestLayout();
        final boolean isDarkStatus = params != null ? params.isDark : false;
        // Created once and reused across binds; only its data is replaced.
        if (discountInfoDetailView == null) {
            discountInfoDetailView = new PdDiscountInfoDetailView(this.mContext);
        }
        // Detail data is pushed only when a left total and params both exist. The card benefit
        // bottom is passed when the nested preference entity provides one, otherwise null.
        if (warBusinessCartBenefitBottom.leftTotal != null && params != null) {
            discountInfoDetailView.setData(mContext, distLayerItems, params.discountLayerEntity != null && params.discountLayerEntity.cardBenefitPreferenceChildVo != null ? params.discountLayerEntity.cardBenefitPreferenceChildVo.cardBenefitBottom : null, warBusinessCartBenefitBottom.leftTotal.operationContent, isDarkStatus, params);
        }
        expanded = true;
        if (leftTotal != null) {
            downIconUrl = leftTotal.leftTopDownIcon;
            upIconUrl = leftTotal.leftTopUpIcon;
        }
        // Made visible first, because setTips(true) hides it again when tips exist and returns
        // early, leaving it visible, when they do not.
        benefitTopLine.setVisibility(VISIBLE);
        setTips(true, params);
        // Clicks are ignored unless leftTotal carries a non-empty operationContent list.
        leftButtonLayout.setOnClickListener(v -> {
            EventCollector.onViewPreClickedStatic(v);
            if (leftTotal != null && leftTotal.operationContent != null && leftTotal.operationContent.contentList != null
                    && leftTotal.operationContent.contentList.size() > 0) {
                long cur = System.currentTimeMillis();
                // 500ms debounce. A click at t=1000 is accepted and stores 1000, a click at 1400
                // (difference 400) is ignored, and a click at 1501 is accepted. Ignored clicks do
                // not move lastClickTime.
                if (cur - lastClickTime > 500) {
                    lastClickTime = cur;
                    if (detailView != null) {
                        // This listener does not flip expanded; it only calls show or close
                        // according to the current flag, and show also sends the detail exposure.
                        if (expanded) {
                            detailView.show();
                            JDJSON errorMtaJson = getMtaObject();
                            if (viewModel != null) viewModel.trackExpo("Productdetail_EquityTotalLayer_Expo", errorMtaJson.toJSONString());
                        } else {
                            detailView.close();
                        }
                    }
                    // The click is tracked for every accepted click, even when detailView is null.
                    JDJSON errorMtaJson = getMtaObject();
                    if (viewModel != null) viewModel.trackClick("Productdetail_PromotionLayer_TotalAmountClick", errorMtaJson.toJSONString());
                }
            }
        });
        rightTitleButton.setOnClickListener(v -> {
            EventCollector.onViewPreClickedStatic(v);
            // When the detail panel is marked collapsed, it is closed before the action runs.
            if (!expanded) {
                if (detailView != null) {
                    detailView.close();
                }
            }
            // When the view model's selected preference is checked, the preference is requested
            // before going on; otherwise the order-fill jump is posted directly.
            if (viewModel != null && viewModel.selectedPreference != null && viewModel.selectedPreference.selected) {
                // The request carries the preference's h5Param, plus brandId taken from venderId
                // only when that is non-empty.
                PdBenefitLxProtocol lxProtocol = new PdBenefitLxProtocol();
                PdBenefitLxProtocol.BusinessLxParams businessLxParams = new PdBenefitLxProtocol.BusinessLxParams();
                businessLxParams.h5Param = viewModel.selectedPreference.h5Param;
                if (params != null && params.discountLayerEntity != null && params.discountLayerEntity.cardBenefitPreferenceChildVo != null
                        && params.discountLayerEntity.cardBenefitPreferenceChildVo.bizData != null) {
                    if (!TextUtils.isEmpty(params.discountLayerEntity.cardBenefitPreferenceChildVo.bizData.venderId)) {
                        businessLxParams.brandId = params.discountLayerEntity.cardBenefitPreferenceChildVo.bizData.venderId;
                    }
                }
                lxProtocol.promotionParams = businessLxParams;
                lxProtocol.request((BaseActivity) mContext);
                // The host activity is both the request context and the lifecycle owner, so the
                // InteractionModule observer stops receiving results once the activity is
                // destroyed.
                lxProtocol.mResult.observe((BaseActivity) mContext, new InteractionModule(this, params, viewModel.selectedPreference, lxProtocol));
            } else {
                jumpToFillOrder(params);
            }
            // The click is tracked after either branch runs.
            JDJSON errorMtaJson = getMtaObject();
            if (viewModel != null) {
                viewModel.trackClick("Productdetail_PromotionLayer_OpenButtonClick", errorMtaJson.toJSONString());
            }
        });
    }

    /**
     * Builds the tracking payload. Only items with viewType 1020 and a preference entity are
     * listed. Example: three items, two of type 1020 with selected true and false, give a
     * two-entry cardEquityList and EquityNum 1.
     */
    private JDJSONObject getMtaObject() {
        JDJSONObject params = new JDJSONObject();
        JDJSONArray cardEquityList = new JDJSONArray();
        int selectedCount = 0;
        if (distLayerItems != null && !distLayerItems.isEmpty()) {
            for (int i = 0; i < distLayerItems.size(); i++) {
                PdDistLayerItemEntity item = (PdDistLayerItemEntity) distLayerItems.get(i);
                if (item != null && item.preferenceEntity != null && 1020 == item.viewType) {
                    if (item.preferenceEntity.selected) {
                        selectedCount += 1;
                    }
                    JDJSONObject cardJson = new JDJSONObject();
                    cardJson.put("cardEquityType", item.preferenceEntity.cate2Id);
                    cardJson.put("cardEquityName", item.preferenceEntity.leftMainText);
                    // The status is a string "1" or "0", while EquityNum is a number.
                    cardJson.put("checkStatus", item.preferenceEntity.selected ? "1" : "0");
                    cardEquityList.add(cardJson);
                }
            }
        }
        params.put("cardEquityList", cardEquityList);
        params.put("EquityNum", selectedCount);
        // fee and totalAmount are present only when a left total exists.
        if (leftTotal != null) {
            params.put("fee", leftTotal.leftBottomText);
            params.put("totalAmount", leftTotal.leftTopText);
        }
        if (rightTotal != null) {
            // Joins the texts without a newline, so "Open" and "Save 5" become "OpenSave 5". The
            // result is an empty string when rightTotal exists but both of its texts are empty.
            StringBuilder buttonName = new StringBuilder();
            if (!TextUtils.isEmpty(rightTotal.rightTopText)) {
                buttonName.append(rightTotal.rightTopText);
            }
            if (!TextUtils.isEmpty(rightTotal.rightBottomText)) {
                buttonName.append(rightTotal.rightBottomText);
            }
            params.put("buttonName", buttonName.toString());
        }
        return params;
    }


    /**
     * Without a view model this is a no-op. Otherwise it posts a request to close the layer and
     * then the jump data to the view model's event stream.
     */
    public final void jumpToFillOrder(PdCouponParams pdCouponParams) {
        if (viewModel == null) {
            return;
        }
        HashMap map = new HashMap<>();
        Bundle bundle = new Bundle();
        if (pdCouponParams != null && pdCouponParams.discountLayerEntity != null && pdCouponParams.discountLayerEntity.cardBenefitPreferenceChildVo != null) {
            if (pdCouponParams.discountLayerEntity.cardBenefitPreferenceChildVo.settlementTransferParam != null) {
                // The extension flag is added only when the nested settlementTransferParam exists,
                // as its JSON string.
                map.put("benefitjumptofillorderextflag", pdCouponParams.discountLayerEntity.cardBenefitPreferenceChildVo.settlementTransferParam.toJSONString());
            }
        }
        // The jump key is always present, holding an empty Bundle.
        map.put("benefitjumptofillorder", bundle);
        // LiveData.setValue dispatches to active observers synchronously on the main thread, so
        // they receive "closeLayer" before the map; swapping the two calls would reverse what
        // observers see.
        viewModel.eventLiveData.setValue("closeLayer");
        viewModel.eventLiveData.setValue(map);
    }

    /**
     * Lets callers block the left button's click listener, including its debounce and tracking.
     */
    public void setButtonLeftClickable(boolean clickable) {
        leftButtonLayout.setClickable(clickable);
    }

    /**
     * Shows the down icon while expanded and the up icon while collapsed, then flips the flag.
     * After a bind, the first call shows downIconUrl and sets expanded to false. An empty URL
     * leaves the current icon in place but still flips the flag.
     */
    public void setFoldIcon() {
        if (expanded) {
            if (!TextUtils.isEmpty(downIconUrl)) {
                JDImageLoader.display(downIconUrl, leftIconView);
            }
        } else {
            if (!TextUtils.isEmpty(upIconUrl)) {
                JDImageLoader.display(upIconUrl, leftIconView);
            }
        }
        expanded = !expanded;
    }

    public void setInterfaceView(IShowDetailView view) {
        detailView = view;
    }

    /**
     * Implemented by the owner of the detail panel that the left and right buttons open and close.
     */
    public interface IShowDetailView {
        void show();

        void close();
    }

    /**
     * isCollapse true shows the tips strip and hides the top line; false does the reverse. Missing
     * tips, or an empty desc, hide the strip and leave the top line unchanged.
     */
    public void setTips(boolean isCollapse, PdCouponParams params) {
        try {
            if (bottomTips == null || TextUtils.isEmpty(bottomTips.desc)) {
                tipsLayout.setVisibility(GONE);
                return;
            }
            // Treats null params as light mode.
            final boolean isDarkStatus = params != null && params.isDark ? true : false;
            if (isCollapse) {
                benefitTopLine.setVisibility(View.GONE);
                //左侧icon图标
                if (!TextUtils.isEmpty(bottomTips.icon)) {
                    tipsIconView.setVisibility(VISIBLE);
                    JDImageLoader.display(bottomTips.icon, tipsIconView);
                } else {
                    tipsIconView.setVisibility(View.GONE);
                }
                //右侧title标题
                if (bottomTips.descFormat != null && !TextUtils.isEmpty(bottomTips.descFormat.text)) {
                    // Formatted text takes precedence; plain desc is used when no format text is
                    // present.
                    tipsTitleView.setText(PDUtils.getCouponShowFormatSpan(mContext, bottomTips.descFormat.text, bottomTips.descFormat.format));
                } else {
                    tipsTitleView.setText(bottomTips.desc);
                }
                tipsLayout.setVisibility(VISIBLE);
                // Background and text colour both follow dark mode, so they are always set
                // together.
                tipsLayout.setBackgroundResource(isDarkStatus ? com.jd.lib.productdetail.core.R.drawable.lib_pd_coupon_benefit_button_tip_bg_dark : com.jd.lib.productdetail.core.R.drawable.lib_pd_coupon_benefit_button_tip_bg);
                tipsTitleView.setTextColor(ContextCompat.getColor(mContext, isDarkStatus ? com.jd.lib.productdetail.core.R.color.pd_color_FF818181 : com.jd.lib.productdetail.core.R.color.pd_color_888B94));
            } else {
                benefitTopLine.setVisibility(VISIBLE);
                tipsLayout.setVisibility(GONE);
            }
        } catch (Exception e) {
            // Exceptions are reported but not rethrown, so a failure partway through can leave the
            // tips views half-updated.
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }
}
