/*
 * Builds the JSON text sent along with pre-pay floor events: switching channel, checking a
 * channel, switching instalment plan, or a sub-channel pick in quick pay. Each public builder
 * takes the clicked PrePayment and the FloorData and follows the same path. It fills a
 * PrePayChannel, serializes it into a PrePayUserActionInfo together with foldState, an opType and
 * a PrePayLastChannel taken from floorData.prePayment. That is serialized into a PrePayTransferMap
 * that echoes values from floorData.prePayEntity, which is wrapped with the clicked channel's
 * code, id and business tags, serialized once more, logged and returned. The builders differ
 * mainly in where plan fields come from and which opType they send.
 */
package com.weltetia.app.mall.bundle.seltanix.event.eventbus;

import android.text.TextUtils;

import app.cashier.PayCodeChecks;
import app.cashier.JsonUtil;

import com.weltetia.app.mall.bundle.seltanix.entity.PlanFeeEntitySeltaNix;
import com.weltetia.app.mall.bundle.seltanix.entity.PrePayChannel;
import com.weltetia.app.mall.bundle.seltanix.entity.PrePayLastChannel;
import com.weltetia.app.mall.bundle.seltanix.entity.PrePayTransferMap;
import com.weltetia.app.mall.bundle.seltanix.entity.PrePayTransferMapWrap;
import com.weltetia.app.mall.bundle.seltanix.entity.PrePayUserActionInfo;
import com.weltetia.app.mall.bundle.seltanix.entity.PrePayment;
import com.weltetia.app.mall.bundle.seltanix.utils.SeltaNixDeviceInfoUtil;

import app.sylanix.CashierUtils;

import java.util.Map;

import org.json.JSONObject;

import floor.FloorData;

/**
 * Holds only static builders and one log tag; every call works on newly created entity objects, so
 * one call's output never depends on an earlier call.
 */
public class PrePayEventParamManager {
    /**
     * Tag passed to every CashierUtils.logDebug call below, each of which logs the full returned
     * payload.
     */
    private static final String TAG = "PrePayEventParamManager";


    /**
     * 生成选渠道onClickAction类型的事件透传参数
     * @param floorData  点击的楼层数据
     * @param prePayment 选中的支付渠道
     * @return 转换之后的数据
     */
    public static String getCheckPaymentWrapParamWithOpType(FloorData floorData, PrePayment prePayment, String opType, String promotionBannerSelected, String couponBannerSelected){
        // Both objects start empty; any field not assigned below keeps its default. With a null
        // prePayment, targetChannel gets nothing at all but is still serialized and sent.
        PrePayUserActionInfo userActionInfo = new PrePayUserActionInfo();
        PrePayChannel targetChannel = new PrePayChannel();
        if(prePayment != null) {
            targetChannel.jumpApp = prePayment.jumpApp;
            targetChannel.channelCode = prePayment.code;
            targetChannel.channelId = prePayment.channelId;
            targetChannel.autoPayFlag = prePayment.autoPayFlag;
            targetChannel.channelTransInfo = prePayment.channelTransInfo;
            targetChannel.jdPayChannel = prePayment.jdPayChannel;
            targetChannel.canUsePaymentAcc = prePayment.canUsePaymentAcc;
            targetChannel.channelStatus = prePayment.status;
            // The two device pay flags are read from SeltaNixDeviceInfoUtil on every call rather
            // than kept in this class.
            targetChannel.hasHuaweiPay = SeltaNixDeviceInfoUtil.getHasHuaweiPay();
            targetChannel.hasAndroidPay = SeltaNixDeviceInfoUtil.getHasAndroidPay();

            //获取促销挡板选择状态传给UPP
            if(!TextUtils.isEmpty(promotionBannerSelected)){
                targetChannel.promotionBannerSelected = promotionBannerSelected;
            }

            //获取优惠券挡板选择状态传给UPP
            if(!TextUtils.isEmpty(couponBannerSelected)){
                targetChannel.couponBannerSelected = couponBannerSelected;
                // couponBannerType is sent only when a coupon banner state was passed and the
                // channel's couponBanner has a non-empty couponType; a type without a selection
                // state is dropped.
                if(prePayment.couponBanner != null && !TextUtils.isEmpty(prePayment.couponBanner.couponType)) {
                    targetChannel.couponBannerType = prePayment.couponBanner.couponType;
                }
            }

            // Plan details are restored only for Baitiao codes, and only when the floor carries a
            // seltaNixEntity with a non-empty switchLastPlanMap. Otherwise planId and the
            // related plan fields stay unset.
            if(PayCodeChecks.isBaitiaoCode(prePayment.code) && floorData != null && floorData.prePayEntity != null){
                if(!TextUtils.isEmpty(floorData.prePayEntity.switchLastPlanMap)) {
                    try{
                        // switchLastPlanMap is parsed as a JSON object keyed by channel id. For
                        // example, with {"12":"3"} and channelId "12", lastPlan is "3", and the
                        // first non-null planFeeList entry whose getPlan() is "3" supplies all six
                        // plan fields. A missing key makes optString return "".
                        JSONObject jsonObject = new JSONObject(floorData.prePayEntity.switchLastPlanMap);
                        String lastPlan = jsonObject.optString(prePayment.channelId);
                        if(prePayment.planFeeList != null && !prePayment.planFeeList.isEmpty()){
                            for(int i = 0; i < prePayment.planFeeList.size(); i++){
                                PlanFeeEntitySeltaNix planFeeEntity = prePayment.planFeeList.get(i);
                                if(planFeeEntity != null && TextUtils.equals(lastPlan, planFeeEntity.getPlan())){
                                    targetChannel.planId = planFeeEntity.getPlan();
                                    targetChannel.realPlan = planFeeEntity.getRealPlan();
                                    targetChannel.repaymentType = planFeeEntity.getRepaymentType();
                                    targetChannel.planTransInfo = planFeeEntity.getPlanTransInfoData();
                                    targetChannel.optimalPlanFeeFlag = planFeeEntity.getOptimalPlanFeeFlag();
                                    targetChannel.mxSplitPlan = planFeeEntity.getMxSplitPlanString();
                                    // break keeps the first matching entry when several share the
                                    // same plan id.
                                    break;
                                }
                            }
                        }
                    }catch (Exception e){
                        // Malformed JSON makes the JSONObject constructor throw. The error is only
                        // printed, the plan fields stay unset, and the rest of the payload is
                        // still built and returned.
                        e.printStackTrace();
                    }

                }
            }

            // needOpenAutoPay is forwarded only for codes that PayCodeChecks.isWeixinCode accepts;
            // for other codes it stays unset.
            if(PayCodeChecks.isWeixinCode(prePayment.code)){
                targetChannel.needOpenAutoPay = prePayment.needOpenAutoPay;
            }
        }

        //设置当前是否处于折叠状态
        if(floorData != null) {
            // foldState is copied whenever floorData exists, even if prePayment is null.
            userActionInfo.foldState = floorData.foldState;
        }

        userActionInfo.opType = opType;

        // targetChannel is turned into a string at this point, so every field on it must be set
        // before this line; later assignments to targetChannel would not reach the output.
        userActionInfo.targetChannel = JsonUtil.toJson(targetChannel);

        //上一个支付渠道
        if(floorData != null && floorData.prePayment != null) {
            // currentChannel describes the channel the floor has selected now
            // (floorData.prePayment), not the clicked one. For codes accepted by isBaitiaoCode its
            // plan fields come from the selected* fields, with no planFeeList lookup.
            PrePayLastChannel currentChannel = new PrePayLastChannel();
            currentChannel.channelCode = floorData.prePayment.code;
            currentChannel.channelId = floorData.prePayment.channelId;
            if(PayCodeChecks.isBaitiaoCode(currentChannel.channelCode)){
                currentChannel.planId = floorData.prePayment.selectedPlan;
                currentChannel.realPlan = floorData.prePayment.selectedRealPlan;
                currentChannel.repaymentType = floorData.prePayment.selectedRepaymentType;
            }
            userActionInfo.currentChannel = JsonUtil.toJson(currentChannel);
        }

        PrePayTransferMap prePayTransferMap = new PrePayTransferMap();
        // userActionInfo is serialized only after targetChannel and currentChannel are set, so
        // both appear in it as JSON text inside string fields.
        prePayTransferMap.userActionInfo = JsonUtil.toJson(userActionInfo);
        if(floorData != null && floorData.prePayEntity != null) {
            // backData, switchLastPlanMap and sessionTransInfo are echoed back unchanged from the
            // floor entity. Without a seltaNixEntity they are left unset.
            prePayTransferMap.backData = floorData.prePayEntity.backData;
            prePayTransferMap.switchLastPlanMap = floorData.prePayEntity.switchLastPlanMap;
            prePayTransferMap.sessionTransInfo = floorData.prePayEntity.sessionTransInfo;
        }

        PrePayTransferMapWrap prePayTransferMapWrap = new PrePayTransferMapWrap();
        // The transfer map is stored as an object, so only the final toJson serializes it; the
        // result nests JSON strings inside JSON.
        prePayTransferMapWrap.paymentTransferMap = prePayTransferMap;

        if(prePayment != null) {
            //点击的支付方式编码
            prePayTransferMapWrap.channelCode = prePayment.code;
            //点击的支付方式id
            prePayTransferMapWrap.channelId = prePayment.channelId;
            prePayTransferMapWrap.businessTagMap = prePayment.businessTagMap;
        }

        String targetStr = JsonUtil.toJson(prePayTransferMapWrap);

        CashierUtils.logDebug(TAG, " the switch action payment param is " + targetStr);
        return  targetStr;

    }


    /**
     * 生成选渠道onClickAction类型的事件透传参数
     * @param floorData  点击的楼层数据
     * @param prePayment 选中的支付渠道
     * @return 转换之后的数据
     */
    public static String getCheckPaymentWrapParam(FloorData floorData, PrePayment prePayment){

        // Delegates with opType "switchPayment" and empty banner states, which isEmpty treats as
        // absent, so no promotion or coupon banner fields are sent.
        return getCheckPaymentWrapParamWithOpType(floorData, prePayment, "switchPayment", "", "");
    }

    /**
     * 选中支付方式事件
     */
    public static String getCheckedPaymentWrapParam(FloorData floorData, PrePayment prePayment, Map<String,String> opTypeMap){
        // Unlike the switch builders, this one picks the plan from prePayment.selectedPlan instead
        // of parsing switchLastPlanMap, so no JSON parsing or exception handling is involved.
        PrePayUserActionInfo userActionInfo = new PrePayUserActionInfo();
        PrePayChannel targetChannel = new PrePayChannel();
        if(prePayment != null) {
            targetChannel.jumpApp = prePayment.jumpApp;
            targetChannel.channelCode = prePayment.code;
            targetChannel.channelId = prePayment.channelId;
            targetChannel.autoPayFlag = prePayment.autoPayFlag;
            targetChannel.channelTransInfo = prePayment.channelTransInfo;
            targetChannel.jdPayChannel = prePayment.jdPayChannel;
            targetChannel.canUsePaymentAcc = prePayment.canUsePaymentAcc;
            targetChannel.channelStatus = prePayment.status;
            targetChannel.hasHuaweiPay = SeltaNixDeviceInfoUtil.getHasHuaweiPay();
            targetChannel.hasAndroidPay = SeltaNixDeviceInfoUtil.getHasAndroidPay();
            if(floorData != null && floorData.prePayEntity != null) {
                // Of all the builders, only this one sends sessionId and requireUUID, and only
                // when both prePayment and floorData.prePayEntity are present.
                targetChannel.sessionId = floorData.prePayEntity.sessionId;
                targetChannel.requireUUID = floorData.prePayEntity.requireUUID;
            }

            if(PayCodeChecks.isBaitiaoCode(prePayment.code)){
                if(prePayment.planFeeList != null && !prePayment.planFeeList.isEmpty()){
                    for(int i = 0; i < prePayment.planFeeList.size(); i++){
                        PlanFeeEntitySeltaNix planFeeEntity = prePayment.planFeeList.get(i);
                        // For example, selectedPlan "6" picks the first non-null entry whose
                        // getPlan() is "6"; if no entry matches, the six plan fields stay unset.
                        if(planFeeEntity != null && TextUtils.equals(planFeeEntity.getPlan(), prePayment.selectedPlan)){
                            targetChannel.planId = planFeeEntity.getPlan();
                            targetChannel.realPlan = planFeeEntity.getRealPlan();
                            targetChannel.repaymentType = planFeeEntity.getRepaymentType();
                            targetChannel.planTransInfo = planFeeEntity.getPlanTransInfoData();
                            targetChannel.optimalPlanFeeFlag = planFeeEntity.getOptimalPlanFeeFlag();
                            targetChannel.mxSplitPlan = planFeeEntity.getMxSplitPlanString();
                            break;
                        }
                    }
                }
            }

            // Same rule as in the switch builders: needOpenAutoPay goes out only for codes that
            // isWeixinCode accepts.
            if(PayCodeChecks.isWeixinCode(prePayment.code)){
                targetChannel.needOpenAutoPay = prePayment.needOpenAutoPay;
            }
        }

        //设置当前是否处于折叠状态
        if(floorData != null) {
            userActionInfo.foldState = floorData.foldState;
        }

        // "unknow" is the default opType and stays unless opTypeMap carries recommendType "1".
        userActionInfo.opType = "unknow";

        //添加按钮特殊传参
        if(opTypeMap != null && !opTypeMap.isEmpty()){
            // Map.get returns null for missing keys; TextUtils.equals and isEmpty both accept
            // null, so a missing key simply skips its branch.
            String recommendType = opTypeMap.get("recommendType");
            String leftBtnInfo = opTypeMap.get("leftBtnInfo");

            //当执行按钮行为的时候修改OpType并且告诉upp当前操作的是左按钮还是右按钮
            if(TextUtils.equals(recommendType, "1" )){
                userActionInfo.opType = "clickLeftBtn";
                targetChannel.leftButtonType = opTypeMap.get("buttonType");
                targetChannel.clickLeftButton = "1";
            }

            //传递左按钮的行为动作
            if(!TextUtils.isEmpty(leftBtnInfo)) {
                userActionInfo.leftBtnInfo = leftBtnInfo;
            }

        }

        // Serialized after the opTypeMap handling so the left-button fields written into
        // targetChannel above are included.
        userActionInfo.targetChannel = JsonUtil.toJson(targetChannel);

        //上一个支付渠道
        if(floorData != null && floorData.prePayment != null) {
            PrePayLastChannel currentChannel = new PrePayLastChannel();
            currentChannel.channelCode = floorData.prePayment.code;
            currentChannel.channelId = floorData.prePayment.channelId;
            if(PayCodeChecks.isBaitiaoCode(currentChannel.channelCode)){
                currentChannel.planId = floorData.prePayment.selectedPlan;
                currentChannel.realPlan = floorData.prePayment.selectedRealPlan;
                currentChannel.repaymentType = floorData.prePayment.selectedRepaymentType;
            }
            userActionInfo.currentChannel = JsonUtil.toJson(currentChannel);
        }

        PrePayTransferMap prePayTransferMap = new PrePayTransferMap();
        prePayTransferMap.userActionInfo = JsonUtil.toJson(userActionInfo);
        if(floorData != null && floorData.prePayEntity != null) {
            // Same three values echoed from the floor entity as in the switch builders, unchanged.
            prePayTransferMap.backData = floorData.prePayEntity.backData;
            prePayTransferMap.switchLastPlanMap = floorData.prePayEntity.switchLastPlanMap;
            prePayTransferMap.sessionTransInfo = floorData.prePayEntity.sessionTransInfo;
        }

        PrePayTransferMapWrap prePayTransferMapWrap = new PrePayTransferMapWrap();
        prePayTransferMapWrap.paymentTransferMap = prePayTransferMap;

        if(prePayment != null) {
            //点击的支付方式编码
            prePayTransferMapWrap.channelCode = prePayment.code;
            //点击的支付方式id
            prePayTransferMapWrap.channelId = prePayment.channelId;
            prePayTransferMapWrap.businessTagMap = prePayment.businessTagMap;
        }

        String targetStr = JsonUtil.toJson(prePayTransferMapWrap);

        // The log text is the same whatever opType ended up being chosen.
        CashierUtils.logDebug(TAG, " the unknown action payment param is " + targetStr);
        return  targetStr;

    }

    /**
     * Builds the checked-channel payload from values handed in through opTypeMap, whose values are
     * untyped Objects. Channel and plan trans info and sessionTransInfo come from the map, and
     * plan fields come from prePayment's selected* values. Fields such as jumpApp, autoPayFlag or
     * channelStatus are not set here.
     */
    public static String getCheckedPaymentWrapParamFromSdk(FloorData floorData, PrePayment prePayment, Map<String,Object> opTypeMap, String opType, String promotionBannerSelected){
        PrePayUserActionInfo userActionInfo = new PrePayUserActionInfo();
        PrePayChannel targetChannel = new PrePayChannel();
        if(prePayment != null) {
            targetChannel.channelCode = prePayment.code;
            targetChannel.channelId = prePayment.channelId;

            // Plan fields are copied for every channel code, not only those accepted by
            // isBaitiaoCode, and planFeeList is not consulted.
            targetChannel.planId = prePayment.selectedPlan;
            targetChannel.realPlan = prePayment.selectedRealPlan;
            targetChannel.repaymentType = prePayment.selectedRepaymentType;
            // canUsePaymentAcc is set to "1" here instead of being copied from prePayment.
            targetChannel.canUsePaymentAcc = "1";

            // Defaulting to "" first keeps the field set even when the map lacks the key. A value
            // is used only if it is a String: {"channelTransInfo": 5} leaves "".
            targetChannel.channelTransInfo = "";
            if(opTypeMap != null && opTypeMap.containsKey("channelTransInfo") && opTypeMap.get("channelTransInfo") instanceof String){
                targetChannel.channelTransInfo = (String)opTypeMap.get("channelTransInfo");
            }

            // Same rule as channelTransInfo: only a String value under "planTransInfo" replaces
            // the "" default.
            targetChannel.planTransInfo = "";
            if(opTypeMap != null && opTypeMap.containsKey("planTransInfo") && opTypeMap.get("planTransInfo") instanceof String){
                targetChannel.planTransInfo = (String)opTypeMap.get("planTransInfo");
            }


            targetChannel.hasHuaweiPay = SeltaNixDeviceInfoUtil.getHasHuaweiPay();
            targetChannel.hasAndroidPay = SeltaNixDeviceInfoUtil.getHasAndroidPay();
        }

        //获取促销挡板选择状态传给UPP
        if(!TextUtils.isEmpty(promotionBannerSelected)){
            targetChannel.promotionBannerSelected = promotionBannerSelected;
        }

        //设置当前是否处于折叠状态
        if(floorData != null) {
            userActionInfo.foldState = floorData.foldState;
        }

        // opType comes straight from the caller, with no default as in getCheckedPaymentWrapParam.
        userActionInfo.opType = opType;


        userActionInfo.targetChannel = JsonUtil.toJson(targetChannel);

        //上一个支付渠道
        if(floorData != null && floorData.prePayment != null) {
            PrePayLastChannel currentChannel = new PrePayLastChannel();
            currentChannel.channelCode = floorData.prePayment.code;
            currentChannel.channelId = floorData.prePayment.channelId;
            if(PayCodeChecks.isBaitiaoCode(currentChannel.channelCode)){
                currentChannel.planId = floorData.prePayment.selectedPlan;
                currentChannel.realPlan = floorData.prePayment.selectedRealPlan;
                currentChannel.repaymentType = floorData.prePayment.selectedRepaymentType;
            }
            userActionInfo.currentChannel = JsonUtil.toJson(currentChannel);
        }

        PrePayTransferMap prePayTransferMap = new PrePayTransferMap();
        prePayTransferMap.userActionInfo = JsonUtil.toJson(userActionInfo);
        // Only backData and switchLastPlanMap are echoed here; the entity's sessionTransInfo is
        // not used by this builder.
        if(floorData != null && floorData.prePayEntity != null) {
            prePayTransferMap.backData = floorData.prePayEntity.backData;
            prePayTransferMap.switchLastPlanMap = floorData.prePayEntity.switchLastPlanMap;
        }

        // Set whether or not floorData is present: a String under "sessionTransInfo" in opTypeMap,
        // otherwise "".
        prePayTransferMap.sessionTransInfo = "";
        if(opTypeMap != null && opTypeMap.containsKey("sessionTransInfo") && opTypeMap.get("sessionTransInfo") instanceof String){
            prePayTransferMap.sessionTransInfo = (String)opTypeMap.get("sessionTransInfo");
        }

        PrePayTransferMapWrap prePayTransferMapWrap = new PrePayTransferMapWrap();
        prePayTransferMapWrap.paymentTransferMap = prePayTransferMap;

        if(prePayment != null) {
            //点击的支付方式编码
            prePayTransferMapWrap.channelCode = prePayment.code;
            //点击的支付方式id
            prePayTransferMapWrap.channelId = prePayment.channelId;
            prePayTransferMapWrap.businessTagMap = prePayment.businessTagMap;
        }

        String targetStr = JsonUtil.toJson(prePayTransferMapWrap);

        // The log message matches getCheckedPaymentWrapParam's, so the two builders' outputs share
        // one log text.
        CashierUtils.logDebug(TAG, " the unknown action payment param is " + targetStr);
        return  targetStr;

    }



    /**
     * 生成选渠道onClickAction类型的事件透传参数
     * @param floorData  点击的楼层数据
     * @param prePayment 选中的支付渠道
     * @return 转换之后的数据
     */
    public static String getCheckPaymentWrapParam(FloorData floorData, PrePayment prePayment, String opType){
        // Same steps as getCheckPaymentWrapParamWithOpType, with the caller's opType, but no
        // banner parameters: promotion and coupon banner fields are never set.
        PrePayUserActionInfo userActionInfo = new PrePayUserActionInfo();
        PrePayChannel targetChannel = new PrePayChannel();
        if(prePayment != null) {
            targetChannel.jumpApp = prePayment.jumpApp;
            targetChannel.channelCode = prePayment.code;
            targetChannel.channelId = prePayment.channelId;
            targetChannel.autoPayFlag = prePayment.autoPayFlag;
            targetChannel.channelTransInfo = prePayment.channelTransInfo;
            targetChannel.jdPayChannel = prePayment.jdPayChannel;
            targetChannel.canUsePaymentAcc = prePayment.canUsePaymentAcc;
            targetChannel.channelStatus = prePayment.status;
            targetChannel.hasHuaweiPay = SeltaNixDeviceInfoUtil.getHasHuaweiPay();
            targetChannel.hasAndroidPay = SeltaNixDeviceInfoUtil.getHasAndroidPay();

            // The lookup key is the clicked prePayment's channelId, so each channel restores its
            // own last plan from switchLastPlanMap. A non-Baitiao code, a missing prePayEntity or
            // an empty map leaves the plan fields unset.
            if(PayCodeChecks.isBaitiaoCode(prePayment.code) && floorData != null && floorData.prePayEntity != null){
                if(!TextUtils.isEmpty(floorData.prePayEntity.switchLastPlanMap)) {
                    try{
                        JSONObject jsonObject = new JSONObject(floorData.prePayEntity.switchLastPlanMap);
                        String lastPlan = jsonObject.optString(prePayment.channelId);
                        if(prePayment.planFeeList != null && !prePayment.planFeeList.isEmpty()){
                            for(int i = 0; i < prePayment.planFeeList.size(); i++){
                                PlanFeeEntitySeltaNix planFeeEntity = prePayment.planFeeList.get(i);
                                if(planFeeEntity != null && TextUtils.equals(lastPlan, planFeeEntity.getPlan())){
                                    targetChannel.planId = planFeeEntity.getPlan();
                                    targetChannel.realPlan = planFeeEntity.getRealPlan();
                                    targetChannel.repaymentType = planFeeEntity.getRepaymentType();
                                    targetChannel.planTransInfo = planFeeEntity.getPlanTransInfoData();
                                    targetChannel.optimalPlanFeeFlag = planFeeEntity.getOptimalPlanFeeFlag();
                                    targetChannel.mxSplitPlan = planFeeEntity.getMxSplitPlanString();
                                    break;
                                }
                            }
                        }
                    }catch (Exception e){
                        // A parse failure is printed and ignored; the payload is still returned
                        // without plan fields.
                        e.printStackTrace();
                    }

                }
            }

            if(PayCodeChecks.isWeixinCode(prePayment.code)){
                targetChannel.needOpenAutoPay = prePayment.needOpenAutoPay;
            }
        }

        //设置当前是否处于折叠状态
        if(floorData != null) {
            userActionInfo.foldState = floorData.foldState;
        }

        // Any opType the caller passes, null included, is copied as is.
        userActionInfo.opType = opType;

        userActionInfo.targetChannel = JsonUtil.toJson(targetChannel);

        //上一个支付渠道
        if(floorData != null && floorData.prePayment != null) {
            PrePayLastChannel currentChannel = new PrePayLastChannel();
            currentChannel.channelCode = floorData.prePayment.code;
            currentChannel.channelId = floorData.prePayment.channelId;
            if(PayCodeChecks.isBaitiaoCode(currentChannel.channelCode)){
                currentChannel.planId = floorData.prePayment.selectedPlan;
                currentChannel.realPlan = floorData.prePayment.selectedRealPlan;
                currentChannel.repaymentType = floorData.prePayment.selectedRepaymentType;
            }
            userActionInfo.currentChannel = JsonUtil.toJson(currentChannel);
        }

        PrePayTransferMap prePayTransferMap = new PrePayTransferMap();
        prePayTransferMap.userActionInfo = JsonUtil.toJson(userActionInfo);
        if(floorData != null && floorData.prePayEntity != null) {
            prePayTransferMap.backData = floorData.prePayEntity.backData;
            prePayTransferMap.switchLastPlanMap = floorData.prePayEntity.switchLastPlanMap;
            prePayTransferMap.sessionTransInfo = floorData.prePayEntity.sessionTransInfo;
        }

        PrePayTransferMapWrap prePayTransferMapWrap = new PrePayTransferMapWrap();
        prePayTransferMapWrap.paymentTransferMap = prePayTransferMap;

        if(prePayment != null) {
            //点击的支付方式编码
            prePayTransferMapWrap.channelCode = prePayment.code;
            //点击的支付方式id
            prePayTransferMapWrap.channelId = prePayment.channelId;
            prePayTransferMapWrap.businessTagMap = prePayment.businessTagMap;
        }

        String targetStr = JsonUtil.toJson(prePayTransferMapWrap);

        // Logs with the same text as the other channel-switch builders.
        CashierUtils.logDebug(TAG, " the switch action payment param is " + targetStr);
        return  targetStr;

    }

    /**
     * 生成选渠道onClickAction类型的事件透传参数
     * @param floorData  点击的楼层数据
     * @param prePayment 选中的支付渠道
     * @return 转换之后的数据
     */
    public static String getQuickPaySubPaymentWrapParam(FloorData floorData, PrePayment prePayment, PrePayment subPayment){
        // Quick-pay variant: besides the usual channel fields, targetChannel carries the picked
        // sub-channel's code and id, and opType is fixed to "switchPaymentFromJiSu".
        PrePayUserActionInfo userActionInfo = new PrePayUserActionInfo();
        PrePayChannel targetChannel = new PrePayChannel();
        // Sub-channel fields are set independently of prePayment, so with a null prePayment
        // targetChannel holds only subChannelCode and subChannelId.
        if(subPayment != null){
            targetChannel.subChannelCode = subPayment.code;
            targetChannel.subChannelId = subPayment.channelId;
        }

        if(prePayment != null) {
            targetChannel.jumpApp = prePayment.jumpApp;
            targetChannel.channelCode = prePayment.code;
            targetChannel.channelId = prePayment.channelId;
            targetChannel.autoPayFlag = prePayment.autoPayFlag;
            targetChannel.channelTransInfo = prePayment.channelTransInfo;
            targetChannel.jdPayChannel = prePayment.jdPayChannel;
            targetChannel.canUsePaymentAcc = prePayment.canUsePaymentAcc;
            targetChannel.channelStatus = prePayment.status;
            targetChannel.hasHuaweiPay = SeltaNixDeviceInfoUtil.getHasHuaweiPay();
            targetChannel.hasAndroidPay = SeltaNixDeviceInfoUtil.getHasAndroidPay();

            // The last plan is looked up under the parent prePayment's channelId and code, not the
            // sub-channel's.
            if(PayCodeChecks.isBaitiaoCode(prePayment.code) && floorData != null && floorData.prePayEntity != null){
                if(!TextUtils.isEmpty(floorData.prePayEntity.switchLastPlanMap)) {
                    try{
                        JSONObject jsonObject = new JSONObject(floorData.prePayEntity.switchLastPlanMap);
                        String lastPlan = jsonObject.optString(prePayment.channelId);
                        if(prePayment.planFeeList != null && !prePayment.planFeeList.isEmpty()){
                            for(int i = 0; i < prePayment.planFeeList.size(); i++){
                                PlanFeeEntitySeltaNix planFeeEntity = prePayment.planFeeList.get(i);
                                if(planFeeEntity != null && TextUtils.equals(lastPlan, planFeeEntity.getPlan())){
                                    targetChannel.planId = planFeeEntity.getPlan();
                                    targetChannel.realPlan = planFeeEntity.getRealPlan();
                                    targetChannel.repaymentType = planFeeEntity.getRepaymentType();
                                    targetChannel.planTransInfo = planFeeEntity.getPlanTransInfoData();
                                    targetChannel.optimalPlanFeeFlag = planFeeEntity.getOptimalPlanFeeFlag();
                                    targetChannel.mxSplitPlan = planFeeEntity.getMxSplitPlanString();
                                    break;
                                }
                            }
                        }
                    }catch (Exception e){
                        // As in the other switch builders, a parse error leaves the plan fields
                        // unset without stopping the build.
                        e.printStackTrace();
                    }

                }
            }

            if(PayCodeChecks.isWeixinCode(prePayment.code)){
                targetChannel.needOpenAutoPay = prePayment.needOpenAutoPay;
            }
        }

        //设置当前是否处于折叠状态
        if(floorData != null) {
            userActionInfo.foldState = floorData.foldState;
        }

        // This fixed opType is the only difference in userActionInfo from the caller-supplied
        // opType builders.
        userActionInfo.opType = "switchPaymentFromJiSu";

        userActionInfo.targetChannel = JsonUtil.toJson(targetChannel);

        //上一个支付渠道
        if(floorData != null && floorData.prePayment != null) {
            PrePayLastChannel currentChannel = new PrePayLastChannel();
            currentChannel.channelCode = floorData.prePayment.code;
            currentChannel.channelId = floorData.prePayment.channelId;
            if(PayCodeChecks.isBaitiaoCode(currentChannel.channelCode)){
                currentChannel.planId = floorData.prePayment.selectedPlan;
                currentChannel.realPlan = floorData.prePayment.selectedRealPlan;
                currentChannel.repaymentType = floorData.prePayment.selectedRepaymentType;
            }
            userActionInfo.currentChannel = JsonUtil.toJson(currentChannel);
        }

        PrePayTransferMap prePayTransferMap = new PrePayTransferMap();
        prePayTransferMap.userActionInfo = JsonUtil.toJson(userActionInfo);
        if(floorData != null && floorData.prePayEntity != null) {
            prePayTransferMap.backData = floorData.prePayEntity.backData;
            prePayTransferMap.switchLastPlanMap = floorData.prePayEntity.switchLastPlanMap;
            prePayTransferMap.sessionTransInfo = floorData.prePayEntity.sessionTransInfo;
        }

        PrePayTransferMapWrap prePayTransferMapWrap = new PrePayTransferMapWrap();
        prePayTransferMapWrap.paymentTransferMap = prePayTransferMap;

        // The wrapper names the parent channel; the sub-channel appears only inside the serialized
        // targetChannel.
        if(prePayment != null) {
            //点击的支付方式编码
            prePayTransferMapWrap.channelCode = prePayment.code;
            //点击的支付方式id
            prePayTransferMapWrap.channelId = prePayment.channelId;
            prePayTransferMapWrap.businessTagMap = prePayment.businessTagMap;
        }

        String targetStr = JsonUtil.toJson(prePayTransferMapWrap);

        CashierUtils.logDebug(TAG, " the switch action payment param is " + targetStr);
        return  targetStr;

    }

    /**
     * Plan-switch payload: the new plan is given directly as plantFeeEntity, so there is no
     * planFeeList search and no parsing of switchLastPlanMap, and opType is fixed to "switchPlan".
     */
    public static String getCheckBTPlanWrapParam(FloorData floorData, PrePayment prePayment, PlanFeeEntitySeltaNix plantFeeEntity, PlanFeeEntitySeltaNix lastPlantFeeEntity){
        PrePayUserActionInfo userActionInfo = new PrePayUserActionInfo();
        PrePayChannel targetChannel = new PrePayChannel();
        if(prePayment != null) {
            targetChannel.jumpApp = prePayment.jumpApp;
            targetChannel.channelCode = prePayment.code;
            targetChannel.channelId = prePayment.channelId;
            targetChannel.autoPayFlag = prePayment.autoPayFlag;
            targetChannel.channelTransInfo = prePayment.channelTransInfo;
            targetChannel.canUsePaymentAcc = prePayment.canUsePaymentAcc;
            targetChannel.jdPayChannel = prePayment.jdPayChannel;

            targetChannel.channelStatus = prePayment.status;
            targetChannel.hasHuaweiPay = SeltaNixDeviceInfoUtil.getHasHuaweiPay();
            targetChannel.hasAndroidPay = SeltaNixDeviceInfoUtil.getHasAndroidPay();
            // Only the auto-pay flag is code-dependent here; plan fields below do not check
            // isBaitiaoCode.
            if(PayCodeChecks.isWeixinCode(prePayment.code)){
                targetChannel.needOpenAutoPay = prePayment.needOpenAutoPay;
            }
        }

        // Plan fields are copied whenever plantFeeEntity is non-null, even if prePayment is null,
        // so targetChannel can carry a plan without a channel code.
        if(plantFeeEntity != null){
            targetChannel.planId = plantFeeEntity.getPlan();
            targetChannel.realPlan = plantFeeEntity.getRealPlan();
            targetChannel.repaymentType = plantFeeEntity.getRepaymentType();
            targetChannel.planTransInfo = plantFeeEntity.getPlanTransInfoData();
            targetChannel.optimalPlanFeeFlag = plantFeeEntity.getOptimalPlanFeeFlag();
            targetChannel.mxSplitPlan = plantFeeEntity.getMxSplitPlanString();
        }

        //设置当前是否处于折叠状态
        if(floorData != null) {
            userActionInfo.foldState = floorData.foldState;
        }

        // Fixed opType marks this payload as a plan change rather than a channel change.
        userActionInfo.opType = "switchPlan";

        userActionInfo.targetChannel = JsonUtil.toJson(targetChannel);

        //上一个支付渠道
        if(floorData != null && floorData.prePayment != null) {
            // For codes accepted by isBaitiaoCode this records the floor's plan before the switch.
            // Example: floor's selectedPlan "3" and plantFeeEntity plan "6" give
            // currentChannel.planId "3" and targetChannel.planId "6".
            PrePayLastChannel currentChannel = new PrePayLastChannel();
            currentChannel.channelCode = floorData.prePayment.code;
            currentChannel.channelId = floorData.prePayment.channelId;
            if(PayCodeChecks.isBaitiaoCode(currentChannel.channelCode)){
                currentChannel.planId = floorData.prePayment.selectedPlan;
                currentChannel.realPlan = floorData.prePayment.selectedRealPlan;
                currentChannel.repaymentType = floorData.prePayment.selectedRepaymentType;
            }
            userActionInfo.currentChannel = JsonUtil.toJson(currentChannel);
        }

        PrePayTransferMap prePayTransferMap = new PrePayTransferMap();
        prePayTransferMap.userActionInfo = JsonUtil.toJson(userActionInfo);
        if(floorData != null && floorData.prePayEntity != null) {
            prePayTransferMap.backData = floorData.prePayEntity.backData;
            prePayTransferMap.switchLastPlanMap = floorData.prePayEntity.switchLastPlanMap;
            // The floor entity values are echoed unchanged, as in every builder except
            // getCheckedPaymentWrapParamFromSdk.
            prePayTransferMap.sessionTransInfo = floorData.prePayEntity.sessionTransInfo;
        }

        PrePayTransferMapWrap prePayTransferMapWrap = new PrePayTransferMapWrap();
        prePayTransferMapWrap.paymentTransferMap = prePayTransferMap;

        if(prePayment != null) {
            //点击的支付方式编码
            prePayTransferMapWrap.channelCode = prePayment.code;
            //点击的支付方式id
            prePayTransferMapWrap.channelId = prePayment.channelId;
            prePayTransferMapWrap.businessTagMap = prePayment.businessTagMap;
        }

        String targetStr = JsonUtil.toJson(prePayTransferMapWrap);

        // Distinct log text from the channel-switch builders, though the payload shape is the
        // same.
        CashierUtils.logDebug(TAG, " the switch plan action payment param is " + targetStr);
        return  targetStr;

    }

}
