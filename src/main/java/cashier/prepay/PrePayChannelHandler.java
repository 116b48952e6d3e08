/*
 * Turns a selection result from the channel-list screen into a pre-pay "channel checked" event,
 * then closes that screen. handleChannelResult reads string fields from the channel and plan JSON
 * texts into a PrePayment. It copies the three raw JSON texts into a transfer map. While the
 * activity is alive, it also fills a FloorData from the selection held in the activity's
 * ChannelListViewModel. PrePayEventParamManager merges these parts into one string, which is sent
 * under the bundle key seltaNixTransferMap before the activity is finished.
 */
package cashier.prepay;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import app.cashier.CollectionUtil;
import app.cashier.JsonUtil;

import com.weltetia.app.mall.bundle.seltanix.entity.SeltaNixEntity;
import com.weltetia.app.mall.bundle.seltanix.entity.PrePayment;
import com.weltetia.app.mall.bundle.seltanix.event.eventbus.PrePayEventManager;
import com.weltetia.app.mall.bundle.seltanix.event.eventbus.PrePayEventParamManager;
import com.weltetia.app.mall.bundle.seltanix.jdchannellist.bean.SeltaNixChannelResult;
import com.weltetia.app.mall.bundle.seltanix.jdchannellist.view.SeltaNixChannelListActivity;

import params.ParamMap2;
import viewmodel.ChannelListViewModel;
import floor.FloorData;

import java.util.Map;

/**
 * 预支付收银台-支付渠道选择管理
 */
public final class PrePayChannelHandler {
    /**
     * Screen that supplies the view model and is closed after each handled result; while it is
     * null, finishActivity does nothing.
     */
    public SeltaNixChannelListActivity activity;


    public final void handleChannelResult(SeltaNixChannelResult result){
        // A null result sends no event and only closes the screen.
        if(result == null){
            finishActivity();
            return;
        }
        String sessionTransInfo = result.sessionTransInfo;
        String channelTransInfo = result.channelTransInfo;
        String planTransInfo = result.planTransInfo;

        PrePayment paymentEntity = new PrePayment();

        // Every field starts as an empty string, so an empty JSON text, a parse that gives null,
        // or a missing or non-string key leaves an empty string, never null.
        String channelId = "";
        String channelType = "";
        String plan = "";
        String realPlan = "";
        String repaymentType = "";
        String pointChoose = "";

        if(!TextUtils.isEmpty(channelTransInfo)){
            Map channelMap = JsonUtil.parseObject(channelTransInfo, Map.class);
            channelId = channelMap != null && channelMap.containsKey("channelId") && channelMap.get("channelId") instanceof String
                    ? (String) channelMap.get("channelId")
                    : "";
            channelType = channelMap != null && channelMap.containsKey("channelType") && channelMap.get("channelType") instanceof String
                    ? (String) channelMap.get("channelType")
                    : "";
            // The isPointsUsed value is not stored on the entity; it is only handed to the param
            // builder as pointChoose.
            pointChoose = channelMap != null && channelMap.containsKey("isPointsUsed") && channelMap.get("isPointsUsed") instanceof String
                    ? (String) channelMap.get("isPointsUsed")
                    : "";
        }


        if(!TextUtils.isEmpty(planTransInfo)){
            Map planMap = JsonUtil.parseObject(planTransInfo, Map.class);
            plan = planMap != null && planMap.containsKey("plan") && planMap.get("plan") instanceof String
                    ? (String) planMap.get("plan")
                    : "";
            realPlan = planMap != null && planMap.containsKey("realPlan") && planMap.get("realPlan") instanceof String
                    ? (String) planMap.get("realPlan")
                    : "";
            repaymentType = planMap != null && planMap.containsKey("repaymentType") && planMap.get("repaymentType") instanceof String
                    ? (String) planMap.get("repaymentType")
                    : "";

        }


        paymentEntity.channelId = channelId;
        paymentEntity.selectedPlan = plan;
        paymentEntity.selectedRealPlan = realPlan;
        paymentEntity.selectedRepaymentType = repaymentType;
        // The entity's code holds the channel type, so channelType "X" in the JSON becomes
        // paymentEntity.code "X".
        paymentEntity.code = channelType;


        // The three JSON texts are forwarded unparsed, even when empty or null, next to the parsed
        // entity.
        Map<String,Object> transferMap = new ParamMap2();
        transferMap.put("sessionTransInfo",sessionTransInfo);
        transferMap.put("channelTransInfo",channelTransInfo);
        transferMap.put("planTransInfo",planTransInfo);

        FloorData floorData = new FloorData();
        // FloorData is filled only when the activity is alive and its view model holds a
        // selection; otherwise an empty FloorData is passed on.
        if (CollectionUtil.isActivityAlive(activity)){
            SeltaNixChannelListActivity realActivity = activity;
            ViewModelProvider provider = new ViewModelProvider(realActivity);
            // The provider is scoped to the activity, so this returns the same
            // ChannelListViewModel instance the list screen uses, along with its current
            // selection.
            ChannelListViewModel listViewModelBase = provider.get(ChannelListViewModel.class);
            if (listViewModelBase != null && listViewModelBase.getSelectData() != null) {
                ChannelListViewModel channelViewModel = listViewModelBase;
                floorData.foldState = channelViewModel.getSelectData().foldState;
                SeltaNixEntity prePayEntity = new SeltaNixEntity();
                prePayEntity.switchLastPlanMap = channelViewModel.getSelectData().switchLastPlanMap;
                prePayEntity.backData = channelViewModel.getSelectData().backData;
                floorData.prePayEntity = prePayEntity;

                // This is a second PrePayment, built from the view model's selection and kept
                // apart from paymentEntity, which comes from the result JSON.
                PrePayment preMentEntity = new PrePayment();
                preMentEntity.code = channelViewModel.getSelectData().channelCode;
                preMentEntity.channelId = channelViewModel.getSelectData().channelId;
                preMentEntity.selectedPlan = channelViewModel.getSelectData().planId;
                preMentEntity.selectedRealPlan = channelViewModel.getSelectData().realPlan;
                preMentEntity.selectedRepaymentType = channelViewModel.getSelectData().repaymentType;
                floorData.prePayment = preMentEntity;
            }

        }

        Bundle bundle = new Bundle();
        // The combined string, tagged with the scene name switchPaymentFromSdk, becomes the only
        // payload of the event.
        String paymentMap = PrePayEventParamManager.getCheckedPaymentWrapParamFromSdk(floorData,paymentEntity,transferMap,"switchPaymentFromSdk",!TextUtils.isEmpty(pointChoose) ? pointChoose : "");
        bundle.putString("seltaNixTransferMap",paymentMap);

        PrePayEventManager.sendEvent("cashier_pre_pay_action","cashier_pre_pay_action_pay_channel_checked",bundle);
        // Because the screen is finished after sending, it closes on both the null path and the
        // normal path.
        finishActivity();
    }

    public final void finishActivity(){
        SeltaNixChannelListActivity activity = this.activity;
        if(activity != null){
            activity.finish();
        }
    }


}
