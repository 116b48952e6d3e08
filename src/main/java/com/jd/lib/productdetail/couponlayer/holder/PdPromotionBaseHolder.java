/*
 * Holder base for one promotion row in a product-detail discount layer, built on
 * PdDiscountHolderBase. A row click is routed by the numeric bizType parsed from
 * preferenceEntityBase. Depending on that value it opens a settlement flow, an installment sign-up
 * link or login, a gift-pool picker (H5 dialog or native page), a deep link, or an operation, and
 * it sends click and exposure tracking through couponViewModel. Gift-pool data is converted to
 * NewGiftPoolItem form and gift counts are matched to the main item count, with the selection kept
 * in giftPoolSelect. Results go out to the host as maps on couponViewModel.eventLiveData or as
 * events on the PDManager event bus. A countdown timer is held per holder and cancelled when the
 * lifecycle ends.
 */
package com.jd.lib.productdetail.couponlayer.holder;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.k;
import androidx.lifecycle.Observer;

import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.discount.PDWhiteBarTrackEntity;
import com.jd.lib.productdetail.core.entitys.discount.PdDiscountDataUtils;
import com.jd.lib.productdetail.core.entitys.discount.PdDiscountLayerEntity;
import com.jd.lib.productdetail.core.entitys.discount.PdDistLayerItemEntity;
import com.jd.lib.productdetail.core.entitys.warebusiness.Gift3C;
import com.jd.lib.productdetail.core.entitys.warebusiness.GiftPool3C;
import com.jd.lib.productdetail.core.entitys.warebusiness.PdGiftDetailEntity;
import com.jd.lib.productdetail.core.entitys.web.PdWebDialogBaseEntity;
import com.jd.lib.productdetail.core.events.PDApiEvent;
import com.jd.lib.productdetail.core.events.PDViewEvent;
import com.jd.lib.productdetail.core.utils.PDBaseDeepLinkHelper;
import com.jd.lib.productdetail.core.utils.PDManager;
import com.jd.lib.productdetail.core.utils.PDUtils;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;
import com.jd.lib.productdetail.couponlayer.utils.PdCouponUtils;
import com.jd.libs.xwin.interfaces.plugin.TnDataOperator;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.controller.SettlementAuthController;
import com.weltetia.common.deeplinkhelper.DeepLinkCommonHelper;
import com.weltetia.common.deeplinkhelper.DeepLinkLoginHelper;
import com.weltetia.common.entity.AddressGlobal;
import com.weltetia.common.entity.cart.NewGiftItem;
import com.weltetia.common.entity.cart.NewGiftPoolItem;
import com.weltetia.common.login.ILogin;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.utils.AddressUtil;
import com.weltetia.common.utils.JDReminderNewUtils;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.jdsdk.utils.MyCountdownTimer;

import viewmodel.CouponViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 促销基类
 */
public class PdPromotionBaseHolder extends PdDiscountHolderBase {

    /**
     * Log tag used only while debug logging is on.
     */
    private static final String TAG = PdPromotionBaseHolder.class.getSimpleName();
    /**
     * Cache of the last bizType parsed by getBizType; -1 until a parse succeeds, and it keeps the
     * last good value when a later parse fails.
     */
    public int bizType = -1;
    /**
     * Same list object as pdCouponParams.giftDetails after bindData2View, so updateGiftDetails
     * clearing and refilling it changes the list the params hold.
     */
    public List<PdGiftDetailEntity> giftDetails;
    public List<PdGiftDetailEntity> selectGiftDetails;
    /**
     * Current countdown, or null; showTimeDown replaces it and clearTime cancels and drops it.
     */
    public MyCountdownTimer mCountdownTimer;
    /**
     * Passed both to the MyCountdownTimer constructor and to cancel, so each cancel targets the
     * timer this holder created.
     */
    private int timeWhatCode = 111111;

    private Observer<ArrayList<GiftPool3C>> giftPoolSelectObserver;//礼品池选择回流监听
    private ArrayList<NewGiftItem> giftPoolSelect;//选中的礼品池数据


    public PdPromotionBaseHolder(@NonNull View view) {
        super(view);
    }

    @Override
    public void bindData2View(@NonNull PdDistLayerItemEntity itemEntity, @NonNull PdCouponParams pdCouponParams) {
        // Base binding runs first; getBizType below reads preferenceEntityBase to choose the
        // gift-pool branch.
        super.bindData2View(itemEntity, pdCouponParams);
        // Stored by reference, not copied.
        this.giftDetails = pdCouponParams.giftDetails;
        this.selectGiftDetails = pdCouponParams.selectGiftDetails;
        // The observer is created at most once per holder and only when bizType is 29, so
        // rebinding never stacks extra observers; once it exists this block is skipped even if
        // registration below did not happen.
        if (giftPoolSelectObserver == null && getBizType() == 29) {
            giftPoolSelectObserver = new Observer<ArrayList<GiftPool3C>>() {
                @Override
                public void onChanged(ArrayList<GiftPool3C> giftPool3CS) {
                    // Each gift-pool selection pushed through giftPoolSelectLiveData replaces the
                    // pools on the bound promotion, which later clicks read in gift3CPoolsClick.
                    if (preferenceEntityBase != null) {
                        preferenceEntityBase.giftPools = giftPool3CS;
                    }
                }
            };

            // Registration needs an activity both to look up the shared view model by
            // uniquenessKey and to act as the lifecycle owner for the observer.
            if (mContext instanceof BaseActivity) {
                couponViewModel = PdCouponUtils.getViewModel((BaseActivity) mContext, pdCouponParams.uniquenessKey);
                couponViewModel.giftPoolSelectLiveData.observe((BaseActivity) mContext, giftPoolSelectObserver);
            }
        }
    }

    /**
     * 取消倒计时
     */
    public void clearTime() {
        // Cancelling and nulling lets a later showTimeDown start fresh and keeps a finished holder
        // from updating its TextView.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel(timeWhatCode);
            mCountdownTimer = null;
        }
    }

    public void clickMta() {
        // Click tracking below runs only when this check returns true.
        if (!k.e("JDProductdetail", "expDiscountMta", "enable", "true", "true")) {
            return;
        }
        // 特殊优惠样式
        if (couponViewModel != null && couponViewModel.couponParams != null && couponViewModel.couponParams.getDiscountLayerEntity() != null
                && couponViewModel.couponParams.getDiscountLayerEntity().preferFlag) {
            clickCouponMtaV14(null);
        } else {
            // 老款优惠样式
            if (discountLayerEntity != null) {
                JDJSONObject param = new JDJSONObject();
                // Counts of best coupons (true) and promotions (false) from the layer, sent as
                // strings.
                param.put("discount_num", "" + PdDiscountDataUtils.getBestCouponProNum(true, discountLayerEntity));
                param.put("promotion_num", "" + PdDiscountDataUtils.getBestCouponProNum(false, discountLayerEntity));
                StringBuilder promotion = new StringBuilder();
                // Defaults sent when the row has no preference data or a field is empty: "-100"
                // for text fields and "0" for promotionType.
                String promotionId = "-100";
                String promotionType = "0";
                String desc = "-100";
                String buttonText = "-100";
                String bizType = "-100";
                if (itemEntity.preferenceEntity != null) {
                    promotionId = TextUtils.isEmpty(itemEntity.preferenceEntity.promotionId) ? "-100" : itemEntity.preferenceEntity.promotionId;
                    // promotionType is "1" only when the promoOperation has type 9, otherwise "0".
                    promotionType = itemEntity.preferenceEntity.promoOperation != null && itemEntity.preferenceEntity.promoOperation.type == 9 ? "1" : "0";
                    desc = TextUtils.isEmpty(itemEntity.preferenceEntity.typeDescription) ? "-100" : itemEntity.preferenceEntity.typeDescription;
                    buttonText = TextUtils.isEmpty(itemEntity.preferenceEntity.buttonText) ? "-100" : itemEntity.preferenceEntity.buttonText;
                    // This local string hides the int field bizType inside this method.
                    bizType = TextUtils.isEmpty(itemEntity.preferenceEntity.bizType) ? "-100" : itemEntity.preferenceEntity.bizType;
                }
                // Builds num#promotionId#promotionType#desc#buttonText#bizType, plus #subBizType
                // when present. For num 2, id "123", operation type 9, empty description, button
                // "Go", bizType "29", subBizType "5" it gives "2#123#1#-100#Go#29#5".
                promotion.append(String.valueOf(itemEntity.num)).append("#").append(promotionId).append("#")
                        .append(promotionType).append("#").append(desc).append("#")
                        .append(buttonText).append("#").append(bizType);
                if (itemEntity.preferenceEntity != null && !TextUtils.isEmpty(itemEntity.preferenceEntity.subBizType)) {
                    promotion.append("#").append(itemEntity.preferenceEntity.subBizType);
                }
                param.put("promotion", promotion.toString());

                if (discountLayerEntity != null && discountLayerEntity.couponBrandMember) {
                    param.put("sxbiz_type", "1");
                }

                // Optional fields are added only when non-empty, so absent values leave their keys
                // out rather than sending blanks.
                if (itemEntity.preferenceEntity != null) {
                    if (!TextUtils.isEmpty(itemEntity.preferenceEntity.activityId)) {
                        param.put("activityId", itemEntity.preferenceEntity.activityId);
                    }
                    if (!TextUtils.isEmpty(itemEntity.preferenceEntity.actDefaultUrlFlag)) {
                        param.put("actDefaultUrlFlag", itemEntity.preferenceEntity.actDefaultUrlFlag);
                    }
                    if (!TextUtils.isEmpty(itemEntity.preferenceEntity.actThresholdFlag)) {
                        param.put("actThresholdFlag", itemEntity.preferenceEntity.actThresholdFlag);
                    }
                    if (!TextUtils.isEmpty(itemEntity.preferenceEntity.actThreshold)) {
                        param.put("actThreshold", itemEntity.preferenceEntity.actThreshold);
                    }
                    if (!TextUtils.isEmpty(itemEntity.preferenceEntity.discountCouponFlag)) {
                        param.put("discountCouponFlag", itemEntity.preferenceEntity.discountCouponFlag);
                    }
                    if (!TextUtils.isEmpty(itemEntity.preferenceEntity.quota)) {
                        param.put("quota", itemEntity.preferenceEntity.quota);
                    }
                    if (!TextUtils.isEmpty(itemEntity.preferenceEntity.discount)) {
                        param.put("discount", itemEntity.preferenceEntity.discount);
                    }
                    if (!TextUtils.isEmpty(itemEntity.preferenceEntity.withAvailable)) {
                        // clerk here carries withAvailable; the rule-tracking methods below put
                        // typeDescription under the same key.
                        param.put("clerk", itemEntity.preferenceEntity.withAvailable);
                    }

                    if (!TextUtils.isEmpty(itemEntity.preferenceEntity.couponBatchId)) {
                        param.put("couponBatchId", itemEntity.preferenceEntity.couponBatchId);
                    }

                    // Tracking sub-object fields are copied under the renamed keys discount_point,
                    // BaiTiao_period, BaiTiao_Interest and reduceprice.
                    PDWhiteBarTrackEntity pdWhiteBarTrackEntity = itemEntity.preferenceEntity.tracking;
                    if (pdWhiteBarTrackEntity != null) {
                        if (!TextUtils.isEmpty(pdWhiteBarTrackEntity.promotionType)) {
                            param.put("discount_point", itemEntity.preferenceEntity.tracking.promotionType);
                        }
                        if (!TextUtils.isEmpty(itemEntity.preferenceEntity.tracking.bestPlan)) {
                            param.put("BaiTiao_period", itemEntity.preferenceEntity.tracking.bestPlan);
                        }
                        if (!TextUtils.isEmpty(itemEntity.preferenceEntity.tracking.xfAmt)) {
                            param.put("BaiTiao_Interest", itemEntity.preferenceEntity.tracking.xfAmt);
                        }
                        if (!TextUtils.isEmpty(itemEntity.preferenceEntity.tracking.bjAmt)) {
                            param.put("reduceprice", itemEntity.preferenceEntity.tracking.bjAmt);
                        }

                    }
                }
                // Nothing is sent without a view model, though the parameters are still built.
                if (couponViewModel != null) {
                    couponViewModel.trackClick("Productdetail_v12Promotion", param.toJSONString());
                }
            }
        }
    }

    /**
     * 活动规则点击打点
     */
    public void clickMtaI() {
        // Click tracking for the activity-rule entry; it sends an empty parameter object when the
        // row has no preference data.
        if (itemEntity != null) {
            JDJSONObject param = new JDJSONObject();
            if (itemEntity.preferenceEntity != null) {
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.activityId)) {
                    param.put("activityId", itemEntity.preferenceEntity.activityId);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.batchId)) {
                    param.put("batchId", itemEntity.preferenceEntity.batchId);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.typeDescription)) {
                    // clerk takes typeDescription here, unlike clickMta.
                    param.put("clerk", itemEntity.preferenceEntity.typeDescription);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.actDefaultUrlFlag)) {
                    param.put("actDefaultUrlFlag", itemEntity.preferenceEntity.actDefaultUrlFlag);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.actThresholdFlag)) {
                    param.put("actThresholdFlag", itemEntity.preferenceEntity.actThresholdFlag);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.actThreshold)) {
                    param.put("actThreshold", itemEntity.preferenceEntity.actThreshold);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.discountCouponFlag)) {
                    param.put("discountCouponFlag", itemEntity.preferenceEntity.discountCouponFlag);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.quota)) {
                    param.put("quota", itemEntity.preferenceEntity.quota);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.discount)) {
                    param.put("discount", itemEntity.preferenceEntity.discount);
                }

                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.couponBatchId)) {
                    param.put("couponBatchId", itemEntity.preferenceEntity.couponBatchId);
                }
            }
            if (couponViewModel != null) {
                couponViewModel.trackClick("Productdetail_ManfanActivityRule", param.toJSONString());
            }
        }
    }

    /**
     * Adds nothing to the base close; kept as an override so jump helpers call closeLayer on this
     * type.
     */
    @Override
    public void closeLayer() {
        super.closeLayer();
    }

    /**
     * 尝鲜赠品曝光打点
     */
    public void expMore() {
        // Exposure is sent only for taste promotions, each time with gift_biz_typ "2".
        if (preferenceEntityBase != null && preferenceEntityBase.isTaste) {
            JDJSONObject param = new JDJSONObject();
            param.put("gift_biz_typ", "2");
            // Fetches the view model afresh from the activity by uniquenessKey instead of using
            // the couponViewModel field.
            PdCouponUtils.getViewModel((BaseActivity) mContext, pdCouponParams.uniquenessKey).trackExpo("Productdetail_v12Promotion_btma_expo", param.toJSONString());
        }
    }

    /**
     * 活动规则曝光打点
     */
    public void expMoreI() {
        // Exposure counterpart of clickMtaI with the same key set and the same empty-object
        // behavior.
        if (itemEntity != null) {
            JDJSONObject param = new JDJSONObject();
            if (itemEntity.preferenceEntity != null) {
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.activityId)) {
                    param.put("activityId", itemEntity.preferenceEntity.activityId);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.batchId)) {
                    param.put("batchId", itemEntity.preferenceEntity.batchId);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.typeDescription)) {
                    param.put("clerk", itemEntity.preferenceEntity.typeDescription);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.actDefaultUrlFlag)) {
                    param.put("actDefaultUrlFlag", itemEntity.preferenceEntity.actDefaultUrlFlag);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.actThresholdFlag)) {
                    param.put("actThresholdFlag", itemEntity.preferenceEntity.actThresholdFlag);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.actThreshold)) {
                    param.put("actThreshold", itemEntity.preferenceEntity.actThreshold);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.discountCouponFlag)) {
                    param.put("discountCouponFlag", itemEntity.preferenceEntity.discountCouponFlag);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.quota)) {
                    param.put("quota", itemEntity.preferenceEntity.quota);
                }
                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.discount)) {
                    param.put("discount", itemEntity.preferenceEntity.discount);
                }

                if (!TextUtils.isEmpty(itemEntity.preferenceEntity.couponBatchId)) {
                    param.put("couponBatchId", itemEntity.preferenceEntity.couponBatchId);
                }
            }
            if (couponViewModel != null) {
                couponViewModel.trackExpo("Productdetail_ManfanActivityRuleExpo", param.toJSONString());
            }

        }
    }

    /**
     * 获取促销业务类型
     */
    public int getBizType() {
        // Parses on every call, so callers always see the bound entity's current value. "29" gives
        // 29; a non-numeric string throws, the exception is reported, and the previous cached
        // value is returned.
        try {
            if (preferenceEntityBase != null && !TextUtils.isEmpty(preferenceEntityBase.bizType)) {
                this.bizType = Integer.parseInt(preferenceEntityBase.bizType);
            }
        } catch (Exception e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }
        return bizType;
    }

    /**
     * 将礼品池数据转换为新礼品池格式
     */
    public ArrayList<NewGiftPoolItem> getGiftPoolsData(ArrayList<GiftPool3C> gifts) {
        // Null or empty input yields an empty list, never null.
        ArrayList<NewGiftPoolItem> newGiftPoolItems = new ArrayList<>();
        try {
            if (gifts != null && !gifts.isEmpty()) {
                for (GiftPool3C gift3CPool : gifts) {
                    NewGiftPoolItem newGiftPoolItem = new NewGiftPoolItem();
                    newGiftPoolItem.setId(gift3CPool.getId());
                    newGiftPoolItem.setName(gift3CPool.getName());
                    // Pool id, name and maximum count are copied; each gift is copied below with
                    // its checked flag as the select flag.
                    newGiftPoolItem.setMaxNum(gift3CPool.getMaxNum());
                    ArrayList<Gift3C> gift3CS = gift3CPool.getGifts();
                    ArrayList<NewGiftItem> newGiftItems = new ArrayList<>();
                    if (gift3CS != null && !gift3CS.isEmpty()) {
                        for (Gift3C gift3C : gift3CS) {
                            NewGiftItem newGiftItem = new NewGiftItem();
                            newGiftItem.setId(gift3C.getSkuId());
                            newGiftItem.setImgUrl(gift3C.getImgUrl());
                            newGiftItem.setName(gift3C.getName());
                            newGiftItem.setSelect(gift3C.isChecked());
                            newGiftItem.setNum(gift3C.getNum());
                            // Each gift's extInfos is stamped with its pool's giftSelectType as
                            // JSON {"giftSelectType": n}, so every gift in one pool carries the
                            // same value.
                            JDJSONObject dataObject = new JDJSONObject();
                            dataObject.put("giftSelectType", Integer.valueOf(gift3CPool.getGiftSelectType()));
                            newGiftItem.extInfos = dataObject.toJSONString();
                            newGiftItems.add(newGiftItem);
                        }
                    }
                    newGiftPoolItem.setGifts(newGiftItems);
                    newGiftPoolItems.add(newGiftPoolItem);
                }
            }
        } catch (Exception e) {
        }
        return newGiftPoolItems;
    }

    /**
     * 转换礼品池数据，并按主商品数量更新选中赠品数量
     *
     * @param newGiftPools 礼品池数据
     * @param num          主商品数量
     */
    public ArrayList<NewGiftPoolItem> getNewGiftPoolData(ArrayList<GiftPool3C> newGiftPools, int num) {
        // Conversion is done first so the count adjustment works on fresh items and never edits
        // the source GiftPool3C data.
        ArrayList<NewGiftPoolItem> newGiftPoolItems = getGiftPoolsData(newGiftPools);
        // Besides editing counts this also resets giftPoolSelect to the selected gifts.
        updateSelectedGiftNum(newGiftPoolItems, num);
        return newGiftPoolItems;
    }

    /**
     * 正则表达式获取满足条件的字符串
     *
     * @param sourceStr 需要提取的源头数据字符串
     * @param regex     正则表达式
     */
    public String getSatisfyStr(String sourceStr, final String regex) {
        // Null or empty input returns null, no match returns "", and a match returns only the
        // first one. For "buy 100 save 20" with regex "\\d+" the result is "100".
        if (sourceStr == null || sourceStr.isEmpty()) {
            return null;
        }
        // The pattern is compiled on each call, and an invalid regex throws PatternSyntaxException
        // to the caller.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(sourceStr);
        if (matcher.find())
            return matcher.group();
        return "";
    }

    /**
     * 正则表达式获取满足条件的字符串
     *
     * @param sourceStr 需要提取的源头数据字符串
     * @param regex     正则表达式
     */
    public List<String> getSatisfyStrArray(String sourceStr, final String regex) {
        // Null or empty input returns null; otherwise a list of every match in order, which is
        // empty when nothing matches. "buy 100 save 20" with "\\d+" gives ["100", "20"].
        if (sourceStr == null || sourceStr.isEmpty()) {
            return null;
        }
        List<String> list = new ArrayList<>();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(sourceStr);
        while (matcher.find()) {
            list.add(matcher.group());
        }
        return list;
    }

    /**
     * 判断当前促销是否可点击
     */
    public boolean isCanClick() {
        // Clickable for bizType 112 unless shieldJumpFlag is set, for bizTypes 29, 141 and 113, or
        // whenever an operation or a linkUrl exists. Each getBizType call reparses the string.
        if ((getBizType() == 112 && !preferenceEntityBase.shieldJumpFlag) || getBizType() == 29 || getBizType() == 141 || getBizType() == 113 || preferenceEntityBase.promoOperation != null || isHasGiftLayerData()) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前折扣是否有返回加赠浮层的数据
     */
    public boolean isHasGiftLayerData() {
        // A non-empty linkUrl is the only signal checked here.
        if (preferenceEntityBase != null && !TextUtils.isEmpty(preferenceEntityBase.linkUrl)) {
            return true;
        }
        return false;
    }

    /**
     * 当前操作检查是否有预约提醒逻辑
     *
     * @param itemEntity
     */
    public boolean isNeedCheckReminder(PdDistLayerItemEntity itemEntity) {
        // Null items and already received ones never need a reminder check.
        if (itemEntity == null || itemEntity.preferenceEntity == null || itemEntity.preferenceEntity.isReceived) {
            return false;
        }
        // remindTime is boxed, so it is checked for null before comparing; only a strictly
        // positive value counts.
        if (itemEntity.preferenceEntity.operationNotReceived != null && itemEntity.preferenceEntity.operationNotReceived.remindTime != null && itemEntity.preferenceEntity.operationNotReceived.remindTime > 0) {
            return true;
        }
        return false;
    }

    /**
     * 新版礼品池判断
     */
    public boolean isNewGiftPool() {
        try {
            // TextUtils.equals accepts nulls, so missing fields just give false. promoTag3c "1"
            // with giftPoolSubType null or "1" gives true; with "2" gives false.
            if (preferenceEntityBase != null && TextUtils.equals(preferenceEntityBase.promoTag3c, "1")) {
                //giftPoolSubType 为 2 时不走新礼品池
                if (!TextUtils.equals(preferenceEntityBase.giftPoolSubType, "2")) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean isReminderFeaturePrice(String channel, long itemId) {
        // Checks the reminder under the fixed key "COUPON_REMIND" for the given channel and item.
        return JDReminderNewUtils.checkReminder("COUPON_REMIND", channel, itemId);
    }

    public void jumpToH5Dialog(String url) {
        // Nothing happens for an empty url or when pdCouponParams has no manage key.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (pdCouponParams != null && !TextUtils.isEmpty(pdCouponParams.mManageKey)) {
            PdWebDialogBaseEntity pdWebDialogBaseEntity = new PdWebDialogBaseEntity();
            pdWebDialogBaseEntity.webUrl = url;
            pdWebDialogBaseEntity.isNeedWebLoadLine = true;
            pdWebDialogBaseEntity.isHideCloseImage = true;
            pdWebDialogBaseEntity.isNeedHideWebBeforeLoadSuc = false;
            // Dialog takes 0.8 of the height, with load line shown and close image hidden.
            pdWebDialogBaseEntity.dialogHeight = 0.8f;
            if (couponViewModel != null) {
                // postValue lets this be called off the main thread; LiveData delivers on the main
                // thread.
                couponViewModel.eventLiveData.postValue(pdWebDialogBaseEntity);
            }
        }
    }

    /**
     * 跳转结算页
     */
    public void jumpToJieSuan() {
        // Posted to the main looper because LiveData.setValue must run on the main thread, and the
        // auth callback in whiteBarClick may call this from elsewhere.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Requires plan info; without it no event is emitted and the layer stays open.
                if (preferenceEntityBase != null && preferenceEntityBase.planInfo != null && couponViewModel != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    Bundle bundle = new Bundle();
                    map.put("jumptofillorder ", bundle);
                    map.put("plan", preferenceEntityBase.planInfo.plan);
                    map.put("rate", preferenceEntityBase.planInfo.rate);
                    // The host receives the plan and rate in this map; the layer closes only after
                    // the event is emitted.
                    couponViewModel.eventLiveData.setValue(map);
                    closeLayer();
                }
            }
        });
    }

    /**
     * 跳转结算页
     */
    public void jumpToJieSuan4XXHF() {
        // Same main-thread posting as jumpToJieSuan, but with scene, recommendation info and
        // selected pay tool instead of plan data.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (preferenceEntityBase != null && couponViewModel != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    Bundle bundle = new Bundle();
                    map.put("jumptofillorderXXHF", bundle);
                    map.put("type", preferenceEntityBase.nScene);
                    map.put("sccRecommendInfo", preferenceEntityBase.sccRecommendInfo);
                    map.put("selectedPayToolId", preferenceEntityBase.selectedPayToolId);
                    couponViewModel.eventLiveData.setValue(map);
                    closeLayer();
                }
            }
        });
    }

    /**
     * Static entry point that just delegates to the instance method.
     */
    public static void invokeJumpToJieSuan4XXHF(PdPromotionBaseHolder holder) {
        holder.jumpToJieSuan4XXHF();
    }

    /**
     * 点击去使用促销
     */
    public void onPromotionItemClick() {
        // Processing continues only when PDUtils.repeatClick() returns true, otherwise the click
        // is dropped.
        if (!PDUtils.repeatClick()) {
            return;
        }
        // Dispatch on bizType; each branch calls getBizType again, which reparses the same string.
        if (getBizType() == 141) {
            clickMta();
            // Shows the dialog through an event-bus view event scoped by the manage key.
            PDManager.getEventBus().post(new PDViewEvent("action_event_show_hongbao_dialog", "", pdCouponParams.mManageKey));
        } else if (getBizType() == 112) {
            // A shielded 112 row ignores clicks entirely, matching isCanClick.
            if (preferenceEntityBase != null && preferenceEntityBase.shieldJumpFlag) {
                return;
            }
            // Navigation happens first, then the newer tracking and an extra click event with
            // button name and whether the user is flagged btUser.
            whiteBarClick();
            clickCouponMtaV14(null);
            JDJSONObject param = new JDJSONObject();
            param.put("button_name", TextUtils.isEmpty(preferenceEntityBase.buttonText) ? "-100" : preferenceEntityBase.buttonText);
            param.put("white_user", preferenceEntityBase.btUser ? "1" : "0");
            PDWhiteBarTrackEntity pdWhiteBarTrackEntity = preferenceEntityBase.tracking;
            if (pdWhiteBarTrackEntity != null) {
                if (!TextUtils.isEmpty(pdWhiteBarTrackEntity.promotionType)) {
                    param.put("discount_point", preferenceEntityBase.tracking.promotionType);
                }
                if (!TextUtils.isEmpty(preferenceEntityBase.tracking.bestPlan)) {
                    param.put("BaiTiao_period", preferenceEntityBase.tracking.bestPlan);
                }
                if (!TextUtils.isEmpty(preferenceEntityBase.tracking.xfAmt)) {
                    param.put("BaiTiao_Interest", preferenceEntityBase.tracking.xfAmt);
                }
                if (!TextUtils.isEmpty(preferenceEntityBase.tracking.bjAmt)) {
                    param.put("reduceprice", preferenceEntityBase.tracking.bjAmt);
                }
                if (!TextUtils.isEmpty(preferenceEntityBase.tracking.bjActId)) {
                    param.put("Baitiao_couponId", preferenceEntityBase.tracking.bjActId);
                }
                if (!TextUtils.isEmpty(preferenceEntityBase.tracking.couponType)) {
                    param.put("couponType", preferenceEntityBase.tracking.couponType);
                }
            }
            if (couponViewModel != null) {
                couponViewModel.trackClick("Productdetail_v12BlankNote", param.toJSONString());
            }
        } else if (getBizType() == 29) {
            // Taste promotions send an extra click with gift_biz_typ "2" before the usual tracking
            // and the gift-pool flow.
            if (preferenceEntityBase != null && preferenceEntityBase.isTaste) {
                JDJSONObject param = new JDJSONObject();
                param.put("gift_biz_typ", "2");
                CouponViewModel pdCouponViewModel = PdCouponUtils.getViewModel((BaseActivity) mContext, pdCouponParams.uniquenessKey);
                pdCouponViewModel.trackClick("Productdetail_v12Promotion_btma", param.toJSONString());
            }
            clickMta();
            gift3CPoolsClick();
        } else if (getBizType() == 113) {
            clickMta();
            // An operation takes precedence; otherwise the return-coupon deep link opens with the
            // activity id.
            if (preferenceEntityBase.promoOperation != null) {
                clickOperation(preferenceEntityBase.promoOperation);
            } else {
                PDBaseDeepLinkHelper.startReturnCouponDeepLink(mContext, preferenceEntityBase.activityId);
            }
        } else if (getBizType() == 166) {
            JDJSONObject param = new JDJSONObject();
            param.put("type", "xxhf");
            // Forwards the click as a right-button click event with type "xxhf" instead of
            // handling it here.
            PDManager.getEventBus().post(new PDApiEvent("action_event_button_right_perform_click", param, pdCouponParams.mManageKey));
        } else if (getBizType() == 153 || getBizType() == 152) {
            clickMta();
            jumpToJieSuan4XXHF();
        } else {
            // Any other bizType reacts only when an operation exists; the H5 parameters are
            // emitted before the operation runs.
            if (preferenceEntityBase.promoOperation != null) {
                clickMta();
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("to_h5_parm", preferenceEntityBase.h5Param);
                    map.put("to_h5_parm_md5", preferenceEntityBase.h5ParamMd5);
                    couponViewModel.eventLiveData.setValue(map);
                } catch (Throwable e) {
                    ExceptionReporter.reportExceptionToBugly(e);
                }
                clickOperation(preferenceEntityBase.promoOperation);
            }
        }
    }

    @Override
    public void onLifecycleDestory() {
        super.onLifecycleDestory();
        // Stops the countdown once the lifecycle ends so it no longer writes to the view.
        clearTime();
    }

    /**
     * 设置倒计时
     *
     * @param remainTime 剩余时间
     */
    public void showTimeDown(long remainTime, final TextView mCountDownDay, final String predictText) {
        // Any running timer is cancelled first, so at most one countdown per holder updates the
        // view.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel(timeWhatCode);
        }
        if (remainTime > 0) {
            // Started with the remaining time, a step of 1000 and timeWhatCode; each tick shows
            // predictText followed by the formatted remainder.
            mCountdownTimer = new MyCountdownTimer(remainTime, 1000, timeWhatCode) {
                @Override
                public void onFinish(int what) {
                    if (mCountDownDay != null) {
                        // At the end the text shows a zeroed clock rather than the last tick.
                        mCountDownDay.setText(predictText + "00:00:00");
                    }
                }

                @Override
                public void onTick(long millisUntilFinished, int what) {
                    if (mCountDownDay != null) {
                        mCountDownDay.setText(predictText + formatDuring(millisUntilFinished));
                    }
                }
            }.start();
        } else {
            // Zero or negative time skips the timer and shows the zeroed clock at once.
            if (mCountDownDay != null) {
                mCountDownDay.setText(predictText + "00:00:00");
            }
        }
    }

    /**
     * 计算时间差，格式化时间
     */
    private String formatDuring(long mss) {
        // Entries 0 to 3 of the array are used as days, hours, minutes and seconds.
        long[] dhm = PDUtils.toDHM(mss);
        String day = dhm[0] + "";
        String hour = dhm[1] + "";
        String minute = dhm[2] + "";
        String second = dhm[3] + "";
        // Single digits are zero-padded, so {0,5,3,9} gives "05:03:09".
        if (hour.length() <= 1) {
            hour = "0" + hour;
        }
        if (minute.length() <= 1) {
            minute = "0" + minute;
        }
        if (second.length() <= 1) {
            second = "0" + second;
        }
        String timeFormat = "";
        // The day part appears only when days are not zero: {2,5,3,9} gives "2", the localized day
        // string and "05:03:09", separated by spaces.
        if (!TextUtils.equals("0", day)) {
            timeFormat = day + " " + mContext.getString(R.string.JDPD_TIAN_3) + " ";
        }
        timeFormat += hour + ":" + minute + ":" + second;
        return timeFormat;
    }

    /**
     * 白条点击处理：未登录先登录，白条用户去结算，否则打开开通链接
     */
    private void whiteBarClick() {
        // Logged-out users are sent to login and the product refreshes on success; logged-in users
        // follow the branches below.
        if (LoginUserBase.hasLogin()) {
            // btUser with isOP set needs an authorization query before settlement.
            if (preferenceEntityBase.btUser && discountLayerEntity != null && discountLayerEntity.bizData != null && discountLayerEntity.bizData.isOP) {
                Bundle bundleForPa = TnDataOperator.makeBundle("internationalAuthAction", "productDetailAuthAction");
                if (mContext instanceof BaseActivity) {
                    SettlementAuthController.queryInternationalAuth((BaseActivity) mContext, true, bundleForPa, new SettlementAuthController.InternationalAuthListener() {
                        @Override
                        public void onAuthEnd(boolean authSuccess, String tipMsg) {
                            // Success goes to settlement; failure emits "productDetailAuthAction"
                            // with postValue so it can be sent from any thread.
                            if (authSuccess) {
                                jumpToJieSuan();
                            } else {
                                if (couponViewModel != null) {
                                    couponViewModel.eventLiveData.postValue("productDetailAuthAction");
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    });
                }
            } else if (preferenceEntityBase.btUser) {
                // btUser without the isOP requirement goes straight to settlement.
                jumpToJieSuan();
            } else if (!TextUtils.isEmpty(preferenceEntityBase.openLink)) {
                // When wbLxSimple is false the open link opens as a full page; otherwise it opens
                // in a web dialog below.
                if (!preferenceEntityBase.wbLxSimple) {
                    PDBaseDeepLinkHelper.gotoMWithUrl(mContext, preferenceEntityBase.openLink);
                    return;
                }
                if (pdCouponParams != null && !TextUtils.isEmpty(pdCouponParams.mManageKey)) {
                    PdWebDialogBaseEntity pdWebDialogBaseEntity = new PdWebDialogBaseEntity();
                    pdWebDialogBaseEntity.webUrl = preferenceEntityBase.openLink;
                    pdWebDialogBaseEntity.isNeedWebLoadLine = true;
                    pdWebDialogBaseEntity.isHideCloseImage = false;
                    pdWebDialogBaseEntity.isNeedHideWebBeforeLoadSuc = false;
                    // Dialog takes 0.75 of the height with close image shown, tagged with source
                    // "whiteBarLx" and entry "2".
                    pdWebDialogBaseEntity.dialogHeight = 0.75f;
                    pdWebDialogBaseEntity.tagFrom = "whiteBarLx";
                    pdWebDialogBaseEntity.tagFromEntry = "2";
                    PDManager.getEventBus().post(new PDViewEvent("action_event_show_web_dialog", pdWebDialogBaseEntity, pdCouponParams.mManageKey));
                }
            }
        } else if (mContext instanceof BaseActivity) {
            DeepLinkLoginHelper.startLoginActivity((BaseActivity) mContext, null, new ILogin() {
                @Override
                public void onSuccess(String msg) {
                    refreshProduct();
                }
            }, "");
        }
    }

    /**
     * 新礼品池选择浮层
     */
    private void gift3CPoolsClick() {
        // Requires bound data and a view model. Route order: giftColorSizePageUrl H5 picker, then
        // linkUrl H5 dialog, then the native gift-pool page when pools and bizData exist.
        if (preferenceEntityBase == null) {
            return;
        }
        if (couponViewModel != null) {
            String url = preferenceEntityBase.giftColorSizePageUrl;
            if (!TextUtils.isEmpty(url)) {
                // The returned list is not used here; the call matters for refreshing gift counts
                // and giftPoolSelect, which the selectedGift array below reads.
                getNewGiftPoolData(preferenceEntityBase.giftPools, couponViewModel.skuNum);
                JDJSONObject jxGiftParams = new JDJSONObject();
                jxGiftParams.put("promotionId", preferenceEntityBase.promotionId);
                if (discountLayerEntity != null && discountLayerEntity.bizData != null) {
                    jxGiftParams.put("skuId", discountLayerEntity.bizData.skuId);
                }
                // skuNum and giftNum are sent as fixed 1 in this request, unlike the native route
                // which passes couponViewModel.skuNum.
                jxGiftParams.put("skuNum", Integer.valueOf(1));
                jxGiftParams.put("giftNum", Integer.valueOf(1));
                jxGiftParams.put("source", "item");
                jxGiftParams.put("clientEnd", "jdapp");
                jxGiftParams.put("extFlag", preferenceEntityBase.giftMapExt);
                if (giftPoolSelect != null && !giftPoolSelect.isEmpty()) {
                    JDJSONArray array = new JDJSONArray();
                    // Only gifts still selected go into selectedGift, each as {skuId, num}.
                    for (int i = 0; i < giftPoolSelect.size(); i++) {
                        NewGiftItem newGiftItem = giftPoolSelect.get(i);
                        if (newGiftItem != null && newGiftItem.isSelect()) {
                            JDJSONObject subParams = new JDJSONObject();
                            subParams.put("skuId", newGiftItem.Id);
                            subParams.put("num", Integer.valueOf(newGiftItem.Num));
                            array.add(subParams);
                        }
                    }
                    jxGiftParams.put("selectedGift", array);
                }
                // The four-level address is added only when an address is available.
                AddressGlobal addressGlobal = AddressUtil.getAddressGlobal("basicShoppingProcess");
                if (addressGlobal != null) {
                    jxGiftParams.put("area", addressGlobal.getFourLevelAddress());
                }
                try {
                    Uri uri = Uri.parse(url);
                    Uri.Builder uribBuilder = uri.buildUpon();
                    // appendQueryParameter encodes the JSON value, so it can be carried as one
                    // query parameter.
                    uribBuilder.appendQueryParameter("plugin", "PDDialogHelperPlugin");
                    uribBuilder.appendQueryParameter("jxGiftParams", jxGiftParams.toJSONString());
                    String loadUrl = uribBuilder.build().toString();
                    if (Log.D) {
                        Log.i(TAG, loadUrl);
                    }
                    PdWebDialogBaseEntity pdWebDialogBaseEntity = new PdWebDialogBaseEntity();
                    pdWebDialogBaseEntity.webUrl = loadUrl;
                    pdWebDialogBaseEntity.isNeedWebLoadLine = true;
                    pdWebDialogBaseEntity.isHideCloseImage = false;
                    pdWebDialogBaseEntity.isNeedHideWebBeforeLoadSuc = false;
                    pdWebDialogBaseEntity.dialogHeight = 0.83f;
                    PDManager.getEventBus().post(new PDViewEvent("action_event_show_web_dialog", pdWebDialogBaseEntity, pdCouponParams.mManageKey));
                } catch (Exception e) {
                    if (Log.D) {
                        Log.d(TAG, e.getMessage());
                    }
                }
            } else {
                url = preferenceEntityBase.linkUrl;
                if (!TextUtils.isEmpty(url)) {
                    // Gift details are refreshed before the dialog opens so the dialog sees the
                    // updated list and open states.
                    updateGiftDetails();
                    jumpToH5Dialog(url);
                } else if (preferenceEntityBase.giftPools != null && !preferenceEntityBase.giftPools.isEmpty() && discountLayerEntity != null && discountLayerEntity.bizData != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("pageSource", 21);//21 是促销进来 的页面 来源标识
                    // For promoTag3c "1", giftPoolType is 1 and taste rows get subtype "1"; the
                    // check below then overwrites the subtype with giftPoolSubType when that is
                    // non-empty.
                    if (TextUtils.equals("1", preferenceEntityBase.promoTag3c)) {
                        bundle.putInt("giftPoolType", 1);
                        if (preferenceEntityBase.isTaste) {
                            bundle.putString("giftPoolSubType", "1");
                        }
                    } else {
                        bundle.putInt("giftPoolType", 0);
                    }
                    if (!TextUtils.isEmpty(preferenceEntityBase.giftPoolSubType)) {
                        bundle.putString("giftPoolSubType", preferenceEntityBase.giftPoolSubType);
                    }
                    bundle.putString("skuId", discountLayerEntity.bizData.skuId);
                    bundle.putInt("skuNum", couponViewModel.skuNum);
                    // Counts are matched to couponViewModel.skuNum before the items go into the
                    // bundle.
                    ArrayList<NewGiftPoolItem> newGiftPoolItems = getNewGiftPoolData(preferenceEntityBase.giftPools, couponViewModel.skuNum);
                    bundle.putParcelableArrayList("pageData", newGiftPoolItems);
                    if (preferenceEntityBase.promotionId != null) {
                        bundle.putString("giftPoolPromoId", preferenceEntityBase.promotionId);
                    }

                    //打开过的礼品池需要置为不可选
                    HashMap<String, Object> openStatus = new HashMap<>();
                    // Any pool whose giftSelectType is above 0 becomes 1, so 2 drops to 1 and 1
                    // stays; this edits the bound pools in place before they are emitted.
                    for (int i = 0; i < preferenceEntityBase.giftPools.size(); i++) {
                        if (preferenceEntityBase.giftPools.get(i) != null && preferenceEntityBase.giftPools.get(i).getGiftSelectType() > 0) {
                            preferenceEntityBase.giftPools.get(i).setGiftSelectType(1);
                        }
                    }
                    openStatus.put("gift_pool_old_open_status", preferenceEntityBase.giftPools);
                    couponViewModel.eventLiveData.setValue(openStatus);

                    if (mContext instanceof BaseActivity) {
                        // Opens only from an activity, with request code 37 for the result.
                        DeepLinkCommonHelper.startActivityForResult((BaseActivity) mContext, "giftpoolactivity", bundle, 37);
                    }
                }
            }
        }
    }

    /**
     * 将新礼品池中的被选中的礼品值、数量、是否选中设置到最外层
     *
     * @param data
     */
    private void updateGiftPoolSelect(ArrayList<NewGiftItem> data) {
        // Keeps only selected gifts, so ones deselected during count matching drop out.
        ArrayList<NewGiftItem> select = new ArrayList<>();
        for (NewGiftItem newGiftItem : data) {
            if (newGiftItem.isSelect()) {
                select.add(newGiftItem);
            }
        }
        giftPoolSelect = select;
    }

    /**
     * 更新赠品详情数据，礼品池类型下将打开过的赠品置为不可选
     */
    public void updateGiftDetails() {
        // No-op when there is no shared list; otherwise the list is cleared and refilled from one
        // source.
        if (giftDetails != null) {
            giftDetails.clear();
            // For bizType 29 a non-empty selection wins; otherwise the promotion's own details are
            // used. In both cases, for 29, giftSelectType 2 becomes 1 before copying.
            if (getBizType() == 29 && selectGiftDetails != null && !selectGiftDetails.isEmpty()) {
                for (PdGiftDetailEntity giftDetail : selectGiftDetails) {
                    if (giftDetail != null && giftDetail.giftInfos != null) {
                        for (PdGiftDetailEntity.PdGiftInfoEntity giftInfo : giftDetail.giftInfos) {
                            if (giftInfo != null && giftInfo.giftSelectType == 2) {
                                giftInfo.giftSelectType = 1;
                            }
                        }
                    }
                }
                // Adds the same entity objects, so the giftSelectType changes above are visible
                // through both lists.
                giftDetails.addAll(selectGiftDetails);
            } else if (preferenceEntityBase.giftDetails != null && !preferenceEntityBase.giftDetails.isEmpty()) {
                if (getBizType() == 29) {
                    for (PdGiftDetailEntity giftDetail : preferenceEntityBase.giftDetails) {
                        if (giftDetail != null && giftDetail.giftInfos != null) {
                            for (PdGiftDetailEntity.PdGiftInfoEntity giftInfo : giftDetail.giftInfos) {
                                if (giftInfo != null && giftInfo.giftSelectType == 2) {
                                    giftInfo.giftSelectType = 1;
                                }
                            }
                        }
                    }
                }
                giftDetails.addAll(preferenceEntityBase.giftDetails);
            }
            // For bizType 29, gift items of groups with itemType "1" get giftSelectType 1 in their
            // extInfos; every group, including a null one, is copied in order and emitted as
            // "gift_pool_open_status".
            if (getBizType() == 29 && pdCouponParams.groupGifts != null && !pdCouponParams.groupGifts.isEmpty()) {
                HashMap<String, Object> openStatus = new HashMap<>();
                JDJSONArray groupGifts = new JDJSONArray();
                for (int i = 0; i < pdCouponParams.groupGifts.size(); i++) {
                    JDJSONObject groupGift = pdCouponParams.groupGifts.optJSONObject(i);
                    if (groupGift != null) {
                        JDJSONArray giftItems = groupGift.optJSONArray("giftItems");
                        if (TextUtils.equals(groupGift.optString("itemType"), "1") && giftItems != null) {
                            for (int j = 0; j < giftItems.size(); j++) {
                                JDJSONObject giftItem = giftItems.optJSONObject(j);
                                if (giftItem != null && giftItem.optJSONObject("extInfos") != null) {
                                    giftItem.optJSONObject("extInfos").put("giftSelectType", Integer.valueOf(1));
                                }
                            }
                        }
                    }
                    groupGifts.add(groupGift);
                }
                openStatus.put("gift_pool_open_status", groupGifts);
                couponViewModel.eventLiveData.setValue(openStatus);
            }
        }
    }

    /**
     * 统计选中的赠品，并按主商品数量调整赠品数量
     *
     * @param newGiftPools
     */
    public void updateSelectedGiftNum(ArrayList<NewGiftPoolItem> newGiftPools, int goodsNum) {
        // Reset first, so null or empty input leaves an empty selection rather than a previous
        // one.
        giftPoolSelect = new ArrayList<>();
        try {
            if ((newGiftPools != null && !newGiftPools.isEmpty())) {
                ArrayList<NewGiftItem> selectedGift = new ArrayList<>();
                int curNum = 0;
                for (NewGiftPoolItem newGiftPoolItem : newGiftPools) {
                    if (newGiftPoolItem != null) {
                        ArrayList<NewGiftItem> newGiftItems = newGiftPoolItem.getGifts();
                        // Each gift's count is read before it may be overwritten, so curNum sums
                        // the original counts of selected gifts.
                        for (NewGiftItem newGiftItem : newGiftItems) {
                            if (newGiftItem.isSelect()) {
                                selectedGift.add(newGiftItem);
                                curNum = curNum + newGiftItem.getNum();
                            }
                            // For old-style pools every gift, selected or not, gets the main item
                            // count and no matching follows.
                            if (!isNewGiftPool()) {
                                newGiftItem.setNum(goodsNum);//非新礼品池赠品数量设置成主品数量
                            }
                        }
                    }
                }
                giftPoolSelect = selectedGift; //将新礼品池被选中的赠品保存
                // New-style pools with a selection must sum to goodsNum; index is the difference
                // spread over the selected gifts in order.
                if (isNewGiftPool() && !selectedGift.isEmpty() && curNum != goodsNum) { //若新礼品池被选中礼品的和主商品数量对不上，修改选中商品数量
                    int index = goodsNum - curNum;
                    for (NewGiftItem newGiftItem : selectedGift) {
                        // A zero or positive gap is added to the first gift and then cleared.
                        // goodsNum 5 with counts {3} gives {5}.
                        if (index > 0 || index == 0) {
                            newGiftItem.setNum(newGiftItem.getNum() + index);
                            index = 0;
                        } else {
                            int num = newGiftItem.getNum() + index;
                            // A gap larger than this gift's count deselects it, resets it to 1 and
                            // carries the rest. goodsNum 1 with counts {1,2}: index -2, first gift
                            // gives -1 so it is deselected and index becomes -1, second becomes 1.
                            if (num < 0) {
                                index = newGiftItem.getNum() + index;
                                newGiftItem.setNum(1);
                                newGiftItem.setSelect(false);
                            } else {
                                num = newGiftItem.getNum() + index;
                                // A gift brought to exactly 0 is deselected and kept at 1.
                                // goodsNum 3 with {2,2}: index -1, first becomes 1, second stays
                                // 2.
                                if (num == 0) {
                                    newGiftItem.setSelect(false);
                                    num = 1;
                                }
                                newGiftItem.setNum(num);
                                index = 0;
                            }
                        }
                    }
                    // Selection is rebuilt after matching so gifts deselected above are left out.
                    updateGiftPoolSelect(selectedGift);
                }
            }
        } catch (Exception e) {
            // Exceptions are only logged in debug; giftPoolSelect keeps whatever it held when the
            // exception occurred.
            if (Log.D) {
                Log.d("exception", e.getMessage());
            }
        }
    }
}
