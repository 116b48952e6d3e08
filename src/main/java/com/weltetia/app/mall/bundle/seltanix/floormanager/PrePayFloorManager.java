/*
 * Turns a pre-pay cashier response into an ordered list of floor templates for payment channels,
 * and builds the tracking payloads that describe those channels. pushPrePayData parses the
 * response string into a fresh FloorData held by the shared PrePayState, and filters and resets
 * channels on the way. parserPrePayTemplate reads that FloorData and refills the template list
 * kept in a PrePayTemplateBuilder; the same builder is given to the controller behind the expand
 * and close click listeners. Channels before the fold index go on the floor at once, and the rest
 * are added off the floor between an expand entry and a close entry. Because a push replaces the
 * FloorData, the working order is setErQingSku, then pushPrePayData, then the split setters, then
 * parserPrePayTemplate.
 */
package com.weltetia.app.mall.bundle.seltanix.floormanager;

import android.content.Context;
import android.text.TextUtils;

import app.sylanix.CashierUtils;

import app.cashier.DownloadConfig;
import app.cashier.JsonUtil;
import app.util.NumberUtil;
import app.cashier.PayCodeChecks;
import app.cashier.PaymentListUtil;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.bundle.seltanix.commonfloor.template.AbstractPrePayTemplate;
import com.weltetia.app.mall.bundle.seltanix.entity.SeltaNixAgreementInfo;
import com.weltetia.app.mall.bundle.seltanix.entity.SeltaNixConfig;
import com.weltetia.app.mall.bundle.seltanix.entity.SeltaNixEntity;
import com.weltetia.app.mall.bundle.seltanix.entity.SeltaNixHighLightInfo;
import com.weltetia.app.mall.bundle.seltanix.entity.FoldFloorMap;
import com.weltetia.app.mall.bundle.seltanix.entity.PlanFeeEntitySeltaNix;
import com.weltetia.app.mall.bundle.seltanix.entity.PrePayment;
import com.weltetia.app.mall.bundle.seltanix.event.eventbus.PrePayEventManager;
import com.weltetia.app.mall.bundle.seltanix.model.SeltaNixCommonPopConfig;
import com.weltetia.app.mall.bundle.seltanix.template.PrePayCloseTemplate;
import com.weltetia.app.mall.bundle.seltanix.template.PrePayExpandTemplate;
import com.weltetia.app.mall.bundle.seltanix.template.PrePayJDPayTitleTemplate;
import com.weltetia.app.mall.bundle.seltanix.template.PrePayMoreEntranceTemplate;
import com.weltetia.app.mall.bundle.seltanix.template.PrePayNormalChannelTemplate;
import com.weltetia.app.mall.taronativeImpl.PrePayAutoPayTask;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.sdk.jdtoast.ToastUtils;
import com.weltetia.sdk.platform.floor.entity.BaseTemplateEntity;

import app.bridge.CashierReporter;

import fd.PrePayTemplateBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jd.CloseChannelListener;
import jd.ExpandChannelListener;
import jd.PrePayChannelController;
import jd.PrePayState;

import org.json.JSONObject;

import floor.FloorData;

/**
 * One instance owns one PrePayState and one template builder for its whole life; both are final,
 * and every public method reads or writes through them.
 */
public class PrePayFloorManager {

    /**
     * Per-checkout state: the current FloorData, the once-only flags exposureReported and
     * toastShown, and the erQingSku switch that pushPrePayData reads.
     */
    public final PrePayState state;
    /**
     * Holds the templates list and the running floorIndex used for bIds; the constructor passes
     * this same instance to the channel controller.
     */
    public final PrePayTemplateBuilder templateList;

    /**
     * Starts with an empty FloorData, so parserPrePayTemplate can run before any push. Both click
     * events get listeners that wrap one shared controller over templateList, so expand and close
     * work on the same builder.
     */
    public PrePayFloorManager() {
        PrePayState prePayState = new PrePayState();
        prePayState.floorData = new FloorData();
        this.state = prePayState;

        templateList = new PrePayTemplateBuilder();
        final PrePayChannelController prePayChannelController = new PrePayChannelController(templateList);

        PrePayEventManager.register("cashier_pre_pay_action_expand_other_pay_channel_click",
                new ExpandChannelListener(prePayChannelController));
        PrePayEventManager.register("cashier_pre_pay_action_close_other_pay_channel_click",
                new CloseChannelListener(prePayChannelController));
    }


    public void onCreate() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    /**
     * Rebuilds templateList.templates from state.floorData and returns that list object; when one
     * already exists it is cleared and refilled in place rather than replaced. Along the way it
     * stamps bIds, counts visible floors, sets foldState, stores visibleMtaJson and allMtaJson,
     * and sends the floor exposure once per state. It also reports codes when no channel is
     * selected, none is present or none can be used; the list is returned whatever is reported.
     */
    public List<BaseTemplateEntity> parserPrePayTemplate() {
        PrePayState prePayState = state;
        if (prePayState != null) {
            FloorData floorData = prePayState.floorData;
            // A previous build exists, so its first-selected payment is copied into the current
            // FloorData. After pushPrePayData that FloorData is a new object, so without this step
            // is_first_defalut_pay would have nothing to compare against. Only normal channel
            // templates are checked, and the first one with firstSelect wins.
            if (templateList.templates != null) {
                // 记录重建前首个默认选中的支付方式
                for (BaseTemplateEntity oldTemplate : templateList.templates) {
                    if (!(oldTemplate instanceof PrePayNormalChannelTemplate)) {
                        continue;
                    }
                    PrePayment oldPayment = ((PrePayNormalChannelTemplate) oldTemplate).payment;
                    if (oldPayment != null && oldPayment.firstSelect && floorData != null) {
                        floorData.firstSelectedPayment = oldPayment;
                        break;
                    }
                }
                // Clearing must come after the scan above, which reads the old entries. It also
                // keeps the list object that an earlier call returned.
                templateList.templates.clear();
            } else {
                templateList.templates = new ArrayList<>();
            }
            if (floorData != null) {
                SeltaNixEntity prePayEntity = floorData.prePayEntity;
                if (prePayEntity != null) {
                    prePayEntity.checkNullObjAndInit();
                    floorData.prePayment = floorData.prePayEntity.getCurrentSelectedPayment();
                    // A missing selection is reported as 13_2_0, except when clearSelectedChannel
                    // is "1". In that case pushPrePayData has already cleared every
                    // defaultSelected flag, so no selection is the expected outcome.
                    if (floorData.prePayment == null
                            && !TextUtils.equals("1", floorData.prePayEntity.clearSelectedChannel)) {
                        CashierReporter.reportPrePayException("prePayChannelResult", "13_2_0", "", "", "");
                    }
                    List<PrePayment> payChannelList = floorData.prePayEntity.payChannelList;
                    if (payChannelList != null && !payChannelList.isEmpty()) {
                        // floorIndex is reset for each build, so bIds restart from 1 every time
                        // the templates are rebuilt.
                        templateList.floorIndex = 0;
                        PaymentListUtil.prepare(floorData.prePayEntity.payChannelList);
                        int size = floorData.prePayEntity.payChannelList.size();
                        FoldFloorMap foldFloorMap = floorData.prePayEntity.foldFloorMap;
                        int foldIndex;
                        int showNum;
                        // With a fold map, foldIndex splits the list into shown and folded parts,
                        // and showNum limits which entries count as visible. Without a map,
                        // foldIndex equals size and showNum is 0, so everything is shown; no
                        // expand or close entry is built either, because both need the map.
                        if (foldFloorMap != null) {
                            foldIndex = foldFloorMap.getFoldIndex(size);
                            showNum = NumberUtil.toInt(floorData.prePayEntity.foldFloorMap.showNum);
                            // visibleFloorCount is reset and maintained only when a fold map
                            // exists; otherwise it keeps whatever value the FloorData already
                            // held.
                            floorData.visibleFloorCount = 0;
                        } else {
                            foldIndex = size;
                            showNum = 0;
                        }
                        // 折叠位置之前的支付方式
                        for (int i = 0; i < foldIndex; i++) {
                            PrePayment payment = floorData.prePayEntity.payChannelList.get(i);
                            if (payment != null) {
                                templateList.floorIndex++;
                                PrePayTemplateBuilder.preparePayment(floorData, payment);
                                if (payment.isPrePayJDTitle()) {
                                    // The title template is added before its sub-entries, so the
                                    // group header comes first in the list.
                                    templateList.templates.add(new PrePayJDPayTitleTemplate(floorData, payment));
                                    // Each sub-list gets its own PaymentListUtil.prepare call,
                                    // separate from the top-level call made before the loop.
                                    PaymentListUtil.prepare(payment.jdPaymentList);
                                    List<PrePayment> jdPaymentList = payment.jdPaymentList;
                                    if (jdPaymentList != null && !jdPaymentList.isEmpty()) {
                                        for (int j = 0; j < payment.jdPaymentList.size(); j++) {
                                            // floorIndex advances before the null check, so a null
                                            // sub-entry still uses up a bId number.
                                            templateList.floorIndex++;
                                            PrePayment jdPayment = payment.jdPaymentList.get(j);
                                            if (jdPayment != null) {
                                                // The third argument is true for entries inside a
                                                // title group and false for top-level channels.
                                                PrePayNormalChannelTemplate channelTemplate =
                                                        new PrePayNormalChannelTemplate(floorData, jdPayment, true);
                                                channelTemplate.bId = String.valueOf(templateList.floorIndex);
                                                templateList.templates.add(channelTemplate);
                                            }
                                        }
                                        // A more-entrance entry is added only for a title whose
                                        // sub-list is non-empty, and it follows that title's
                                        // sub-entries.
                                        if (!TextUtils.isEmpty(payment.switchPayChannel)) {
                                            templateList.templates.add(
                                                    new PrePayMoreEntranceTemplate(floorData, payment.switchPayChannel));
                                        }
                                    }
                                    // When showNum is non-zero, each title group sets
                                    // visibleFloorCount to the whole template count so far. That
                                    // count includes the title, its sub-entries, any more-entrance
                                    // entry and every earlier entry. Example: one plain channel,
                                    // then a title with two sub-entries, gives 1 + 1 + 2 = 4.
                                    if (showNum != 0) {
                                        floorData.visibleFloorCount = templateList.templates.size();
                                    }
                                } else {
                                    PrePayNormalChannelTemplate channelTemplate =
                                            new PrePayNormalChannelTemplate(floorData, payment, false);
                                    channelTemplate.bId = String.valueOf(templateList.floorIndex);
                                    templateList.templates.add(channelTemplate);
                                    // A plain channel counts as visible only when its top-level
                                    // position is below showNum. With showNum 2 and three plain
                                    // channels before the fold, visibleFloorCount ends at 2.
                                    if (floorData.prePayEntity.foldFloorMap != null && i < showNum) {
                                        floorData.visibleFloorCount++;
                                    }
                                }
                            }
                        }
                        // foldState "0" marks that some channels lie past the fold. When nothing
                        // is folded, the field keeps the value the FloorData already had, and the
                        // tracking code below then treats every channel as visible.
                        if (size > foldIndex) {
                            floorData.foldState = "0";
                        }
                        // 展开入口
                        if (floorData.prePayEntity != null && !templateList.templates.isEmpty()) {
                            FoldFloorMap expandMap = floorData.prePayEntity.foldFloorMap;
                            if (expandMap != null) {
                                int expandShowNum = NumberUtil.toInt(expandMap.showNum);
                                if (!TextUtils.isEmpty(expandMap.foldText) && expandShowNum < size) {
                                    BaseTemplateEntity expandTemplate = new PrePayExpandTemplate(floorData,
                                            expandMap.foldText, expandMap.iconList);
                                    // The expand entry starts on the floor only for showAll "0",
                                    // and the close entry below only for showAll "1". So for
                                    // either value exactly one of the two is initially on the
                                    // floor, and any other value leaves both off.
                                    if (TextUtils.equals(expandMap.showAll, "0")) {
                                        expandTemplate.addToFloor(true);
                                    } else {
                                        expandTemplate.addToFloor(false);
                                    }
                                    templateList.templates.add(expandTemplate);
                                }
                            }
                        }
                        // 折叠位置之后的支付方式，初始不上楼层
                        List<PrePayment> foldedChannelList = floorData.prePayEntity.payChannelList;
                        // Channels from foldIndex onward are built the same way as above, but
                        // every template is added with addToFloor(false), so none of them is on
                        // the initial floor.
                        if (foldedChannelList != null && !foldedChannelList.isEmpty()) {
                            for (int i = foldIndex; i < size; i++) {
                                // In this loop floorIndex advances before the null check for
                                // top-level entries too, so a null folded entry still uses up a
                                // number.
                                templateList.floorIndex++;
                                PrePayment payment = floorData.prePayEntity.payChannelList.get(i);
                                PrePayTemplateBuilder.preparePayment(floorData, payment);
                                if (payment != null) {
                                    AbstractPrePayTemplate template;
                                    if (payment.isPrePayJDTitle()) {
                                        BaseTemplateEntity titleTemplate = new PrePayJDPayTitleTemplate(floorData, payment);
                                        titleTemplate.addToFloor(false);
                                        templateList.templates.add(titleTemplate);
                                        PaymentListUtil.prepare(payment.jdPaymentList);
                                        List<PrePayment> jdPaymentList = payment.jdPaymentList;
                                        // A folded title with no sub-entries stops after its title
                                        // template, and no more-entrance entry is built for it.
                                        if (jdPaymentList == null || jdPaymentList.isEmpty()) {
                                            continue;
                                        }
                                        for (int j = 0; j < payment.jdPaymentList.size(); j++) {
                                            templateList.floorIndex++;
                                            PrePayment jdPayment = payment.jdPaymentList.get(j);
                                            if (jdPayment != null) {
                                                PrePayNormalChannelTemplate channelTemplate =
                                                        new PrePayNormalChannelTemplate(floorData, jdPayment, true);
                                                channelTemplate.addToFloor(false);
                                                channelTemplate.bId = String.valueOf(templateList.floorIndex);
                                                templateList.templates.add(channelTemplate);
                                            }
                                        }
                                        // A title with an empty switchPayChannel ends here;
                                        // otherwise its more-entrance entry drops through to the
                                        // shared add below.
                                        if (TextUtils.isEmpty(payment.switchPayChannel)) {
                                            continue;
                                        }
                                        template = new PrePayMoreEntranceTemplate(floorData, payment.switchPayChannel);
                                    } else {
                                        template = new PrePayNormalChannelTemplate(floorData, payment, false);
                                        template.bId = String.valueOf(templateList.floorIndex);
                                    }
                                    // Both a more-entrance entry and a plain folded channel reach
                                    // this point and are added off the floor.
                                    template.addToFloor(false);
                                    templateList.templates.add(template);
                                }
                            }
                        }
                        // 收起入口
                        SeltaNixEntity closeEntity = floorData.prePayEntity;
                        // The close entry goes last, after every folded channel. It passes the
                        // same showNum-below-size test as the expand entry, but is keyed on
                        // showText instead of foldText.
                        if (closeEntity != null) {
                            FoldFloorMap closeMap = closeEntity.foldFloorMap;
                            if (closeMap != null) {
                                int closeShowNum = NumberUtil.toInt(closeMap.showNum);
                                if (!TextUtils.isEmpty(closeMap.showText) && closeShowNum < size) {
                                    BaseTemplateEntity closeTemplate = new PrePayCloseTemplate(floorData, closeMap.showText);
                                    if (TextUtils.equals(closeMap.showAll, "1")) {
                                        closeTemplate.addToFloor(true);
                                    } else {
                                        closeTemplate.addToFloor(false);
                                    }
                                    templateList.templates.add(closeTemplate);
                                }
                            }
                        }
                    }
                    // 埋点数据：visibleJson 只含折叠前可见的支付方式，allJson 含全部
                    JDJSONObject visibleJson = new JDJSONObject();
                    JDJSONObject allJson = new JDJSONObject();
                    JDJSONArray visiblePayMethods = new JDJSONArray();
                    JDJSONArray allPayMethods = new JDJSONArray();
                    SeltaNixEntity mtaEntity = floorData.prePayEntity;
                    if (mtaEntity != null) {
                        List<PrePayment> mtaChannelList = mtaEntity.payChannelList;
                        if (mtaChannelList != null) {
                            int size = mtaChannelList.size();
                            FoldFloorMap foldFloorMap = floorData.prePayEntity.foldFloorMap;
                            int foldIndex;
                            // foldIndex is recomputed from the map, then widened to size unless
                            // foldState is "0". So when nothing was folded, every channel goes
                            // into the visible payload.
                            if (foldFloorMap != null) {
                                foldIndex = foldFloorMap.getFoldIndex(size);
                            } else {
                                foldIndex = size;
                            }
                            if (!TextUtils.equals(floorData.foldState, "0")) {
                                foldIndex = size;
                            }
                            List abTestList = floorData.prePayEntity.getAbTestList();
                            for (int i = 0; i < size; i++) {
                                PrePayment payment = floorData.prePayEntity.payChannelList.get(i);
                                if (payment == null) {
                                    continue;
                                }
                                // firstIndexForMta is the 1-based top-level position, and null
                                // entries still count toward it. Sub-entries take their parent's
                                // value and get secondIndexForMta as their own 1-based position.
                                // Example: the second sub-entry of the third top-level entry
                                // reports 3 and 2.
                                int firstIndex = i + 1;
                                payment.firstIndexForMta = firstIndex;
                                // A title with sub-entries is reported only through those
                                // sub-entries. A title whose sub-list is null or empty falls
                                // through and is reported as a plain entry.
                                if (payment.isPrePayJDTitle()) {
                                    List<PrePayment> jdPaymentList = payment.jdPaymentList;
                                    if (jdPaymentList != null && !jdPaymentList.isEmpty()) {
                                        for (int j = 0; j < payment.jdPaymentList.size(); j++) {
                                            if (payment.jdPaymentList.get(j) == null) {
                                                continue;
                                            }
                                            PrePayment jdPayment = payment.jdPaymentList.get(j);
                                            jdPayment.firstIndexForMta = firstIndex;
                                            jdPayment.secondIndexForMta = j + 1;
                                            JDJSONObject payMethod = new JDJSONObject();
                                            SeltaNixCommonPopConfig toastModel = jdPayment.toastModel;
                                            // && binds tighter than ||, so a tip exists when a
                                            // message is set and the dialog may show, or when a
                                            // URL is set; toastModel must be non-null either way.
                                            boolean hasTip = toastModel != null
                                                    && (!TextUtils.isEmpty(toastModel.message)
                                                    && jdPayment.toastModel.canDialogShow()
                                                    || !TextUtils.isEmpty(jdPayment.toastModel.url));
                                            boolean needInvoke = TextUtils.equals("1", jdPayment.toastNeedInvoke);
                                            payMethod.put("pay_method_code", jdPayment.code);
                                            payMethod.put("pay_method_channelid", jdPayment.channelId);
                                            // is_click_i is "1" when a tip exists or when
                                            // toastNeedInvoke is exactly "1".
                                            payMethod.put("is_click_i", hasTip || needInvoke ? "1" : "0");
                                            payMethod.put("pay_way_text", jdPayment.getPayWayText());
                                            payMethod.put("openstatus", jdPayment.openStatus());
                                            if (jdPayment.equals(floorData.firstSelectedPayment)) {
                                                payMethod.put("is_first_defalut_pay", "1");
                                            } else {
                                                payMethod.put("is_first_defalut_pay", "0");
                                            }
                                            payMethod.put("isusing", jdPayment.canUse() ? "1" : "0");
                                            payMethod.put("iscombined", jdPayment.isCombine() ? "1" : "0");
                                            payMethod.put("channelName", jdPayment.channelName);
                                            if (PayCodeChecks.isBaitiaoCode(jdPayment.code)) {
                                                payMethod.put("plansExpand", jdPayment.plansExpand ? "1" : "0");
                                            } else {
                                                // The string "-100" fills fields that do not apply
                                                // to an entry, such as plansExpand for codes that
                                                // isBaitiaoCode rejects.
                                                payMethod.put("plansExpand", "-100");
                                            }
                                            // isChangePay_Btn is written only for fast-pay codes;
                                            // for other codes the key is absent rather than set to
                                            // "-100".
                                            if (PayCodeChecks.isFastPayCode(jdPayment.code)) {
                                                payMethod.put("isChangePay_Btn",
                                                        PayCodeChecks.isFastPaySwitchOn(jdPayment) ? "1" : "0");
                                            }
                                            payMethod.put("prizeKey",
                                                    TextUtils.isEmpty(jdPayment.prizeKey) ? "-100" : jdPayment.prizeKey);
                                            payMethod.put("first_pay_method_index",
                                                    String.valueOf(jdPayment.firstIndexForMta));
                                            payMethod.put("sec_pay_method_index",
                                                    String.valueOf(jdPayment.secondIndexForMta));
                                            // For a sub-entry, sponsorText comes from the parent
                                            // title's agreementInfo, not from the sub-entry
                                            // itself.
                                            SeltaNixAgreementInfo agreementInfo = payment.agreementInfo;
                                            payMethod.put("sponsorText", agreementInfo != null ? agreementInfo.text : "-100");
                                            // These three keys default to "-100". They are
                                            // overwritten only for a default-selected entry whose
                                            // promotion banner has non-empty text.
                                            payMethod.put("card_points_text", "-100");
                                            payMethod.put("agree", "-100");
                                            payMethod.put("tick_status", "-100");
                                            if (jdPayment.defaultSelected) {
                                                SeltaNixAgreementInfo promotionBanner = jdPayment.promotionBanner;
                                                if (promotionBanner != null && !TextUtils.isEmpty(promotionBanner.text)) {
                                                    payMethod.put("card_points_text", jdPayment.promotionBanner.text);
                                                    List<SeltaNixHighLightInfo> highLightList =
                                                            jdPayment.promotionBanner.highLightList;
                                                    // agree becomes "1" as soon as any highlight item
                                                    // has a popupUrl, and the loop stops at the first
                                                    // such item.
                                                    boolean hasPopup = false;
                                                    if (highLightList != null && !highLightList.isEmpty()) {
                                                        for (int k = 0; k < jdPayment.promotionBanner.highLightList.size(); k++) {
                                                            SeltaNixHighLightInfo info =
                                                                    jdPayment.promotionBanner.highLightList.get(k);
                                                            if (info != null && !TextUtils.isEmpty(info.popupUrl)) {
                                                                hasPopup = true;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    payMethod.put("agree", hasPopup ? "1" : "0");
                                                    // tick_status is "1" only when the banner's selected
                                                    // field is exactly "1".
                                                    if (TextUtils.equals("1", jdPayment.promotionBanner.selected)) {
                                                        payMethod.put("tick_status", "1");
                                                    } else {
                                                        payMethod.put("tick_status", "0");
                                                    }
                                                }
                                            }
                                            JDJSONArray baitiaoPlans = new JDJSONArray();
                                            List<PlanFeeEntitySeltaNix> planFeeList = jdPayment.planFeeList;
                                            // Plans are listed only when the plan list is
                                            // non-empty and plansExpand is true. For a code that
                                            // isBaitiaoCode rejects, each plan still gets an
                                            // object, but with "-100" fields and
                                            // is_select_periodization "0".
                                            if (planFeeList != null && !planFeeList.isEmpty() && jdPayment.plansExpand) {
                                                for (PlanFeeEntitySeltaNix plan : jdPayment.planFeeList) {
                                                    JDJSONObject planJson = new JDJSONObject();
                                                    planJson.put("js_periodization",
                                                            PayCodeChecks.isBaitiaoCode(jdPayment.code) ? plan.getPlan() : "-100");
                                                    planJson.put("js_baitiao_text",
                                                            PayCodeChecks.isBaitiaoCode(jdPayment.code)
                                                                    ? plan.getConcatCouponInfo() : "-100");
                                                    // A plan is marked selected when its getPlan value
                                                    // equals selectedPlan, so every plan carrying that
                                                    // value is marked.
                                                    if (PayCodeChecks.isBaitiaoCode(jdPayment.code)
                                                            && TextUtils.equals(jdPayment.selectedPlan, plan.getPlan())) {
                                                        planJson.put("is_select_periodization", "1");
                                                    } else {
                                                        planJson.put("is_select_periodization", "0");
                                                    }
                                                    baitiaoPlans.add(planJson);
                                                }
                                            }
                                            payMethod.put("baitiao", baitiaoPlans);
                                            // The same payMethod object goes into both arrays when
                                            // the parent's position is before foldIndex, so a
                                            // sub-entry is visible exactly when its title is.
                                            if (i < foldIndex) {
                                                visiblePayMethods.add(payMethod);
                                            }
                                            allPayMethods.add(payMethod);
                                        }
                                        // Skips the plain-entry path below, so a title with
                                        // sub-entries adds no record of its own.
                                        continue;
                                    }
                                }
                                JDJSONObject payMethod = new JDJSONObject();
                                SeltaNixCommonPopConfig toastModel = payment.toastModel;
                                boolean hasTip = toastModel != null
                                        && (!TextUtils.isEmpty(toastModel.message)
                                        && payment.toastModel.canDialogShow()
                                        || !TextUtils.isEmpty(payment.toastModel.url));
                                boolean needInvoke = TextUtils.equals("1", payment.toastNeedInvoke);
                                payMethod.put("pay_method_code", payment.code);
                                payMethod.put("pay_method_channelid", payment.channelId);
                                payMethod.put("is_click_i", hasTip || needInvoke ? "1" : "0");
                                payMethod.put("pay_way_text", payment.getPayWayText());
                                payMethod.put("openstatus", payment.openStatus());
                                payMethod.put("isusing", payment.canUse() ? "1" : "0");
                                payMethod.put("iscombined", payment.isCombine() ? "1" : "0");
                                payMethod.put("channelName", payment.channelName);
                                payMethod.put("first_pay_method_index", String.valueOf(payment.firstIndexForMta));
                                // This method never assigns secondIndexForMta for top-level
                                // entries, so the value the field already holds is reported.
                                payMethod.put("sec_pay_method_index", String.valueOf(payment.secondIndexForMta));
                                if (PayCodeChecks.isBaitiaoCode(payment.code)) {
                                    payMethod.put("plansExpand", payment.plansExpand ? "1" : "0");
                                } else {
                                    payMethod.put("plansExpand", "-100");
                                }
                                if (PayCodeChecks.isFastPayCode(payment.code)) {
                                    payMethod.put("isChangePay_Btn", PayCodeChecks.isFastPaySwitchOn(payment) ? "1" : "0");
                                }
                                payMethod.put("prizeKey", TextUtils.isEmpty(payment.prizeKey) ? "-100" : payment.prizeKey);
                                SeltaNixAgreementInfo agreementInfo = payment.agreementInfo;
                                payMethod.put("sponsorText", agreementInfo != null ? agreementInfo.text : "-100");
                                payMethod.put("card_points_text", "-100");
                                payMethod.put("agree", "-100");
                                payMethod.put("tick_status", "-100");
                                if (payment.defaultSelected) {
                                    SeltaNixAgreementInfo promotionBanner = payment.promotionBanner;
                                    if (promotionBanner != null && !TextUtils.isEmpty(promotionBanner.text)) {
                                        payMethod.put("card_points_text", payment.promotionBanner.text);
                                        List<SeltaNixHighLightInfo> highLightList = payment.promotionBanner.highLightList;
                                        boolean hasPopup = false;
                                        if (highLightList != null && !highLightList.isEmpty()) {
                                            for (int k = 0; k < payment.promotionBanner.highLightList.size(); k++) {
                                                SeltaNixHighLightInfo info = payment.promotionBanner.highLightList.get(k);
                                                if (info != null && !TextUtils.isEmpty(info.popupUrl)) {
                                                    hasPopup = true;
                                                    break;
                                                }
                                            }
                                        }
                                        payMethod.put("agree", hasPopup ? "1" : "0");
                                        if (TextUtils.equals("1", payment.promotionBanner.selected)) {
                                            payMethod.put("tick_status", "1");
                                        } else {
                                            payMethod.put("tick_status", "0");
                                        }
                                    }
                                }
                                // The check uses PrePayment.equals against the payment carried
                                // over from the previous build, so whether a freshly parsed object
                                // matches depends on that equals method.
                                if (payment.equals(floorData.firstSelectedPayment)) {
                                    payMethod.put("is_first_defalut_pay", "1");
                                } else {
                                    payMethod.put("is_first_defalut_pay", "0");
                                }
                                JDJSONArray baitiaoPlans = new JDJSONArray();
                                List<PlanFeeEntitySeltaNix> planFeeList = payment.planFeeList;
                                if (planFeeList != null && !planFeeList.isEmpty() && payment.plansExpand) {
                                    for (PlanFeeEntitySeltaNix plan : payment.planFeeList) {
                                        JDJSONObject planJson = new JDJSONObject();
                                        planJson.put("js_periodization",
                                                PayCodeChecks.isBaitiaoCode(payment.code) ? plan.getPlan() : "-100");
                                        planJson.put("js_baitiao_text",
                                                PayCodeChecks.isBaitiaoCode(payment.code) ? plan.getConcatCouponInfo() : "-100");
                                        if (PayCodeChecks.isBaitiaoCode(payment.code)
                                                && TextUtils.equals(payment.selectedPlan, plan.getPlan())) {
                                            planJson.put("is_select_periodization", "1");
                                        } else {
                                            planJson.put("is_select_periodization", "0");
                                        }
                                        baitiaoPlans.add(planJson);
                                    }
                                }
                                payMethod.put("baitiao", baitiaoPlans);
                                allPayMethods.add(payMethod);
                                // For plain entries the record is added to the full array first;
                                // the order within each array still follows top-level position.
                                if (i < foldIndex) {
                                    visiblePayMethods.add(payMethod);
                                }
                            }
                            // The two payloads differ only in payMethod; session ids,
                            // cashierBuriedMap, experiment ids and biz_scene are copied into both.
                            visibleJson.put("payMethod", visiblePayMethods);
                            visibleJson.put("requireUUID", floorData.prePayEntity.requireUUID);
                            visibleJson.put("sessionId", floorData.prePayEntity.sessionId);
                            // cashierBuriedMap is added to the payloads only when the getter
                            // returns a map.
                            Map cashierBuriedMap = floorData.prePayEntity.getCashierBuriedMap();
                            if (cashierBuriedMap != null) {
                                visibleJson.put("cashierBuriedMap", cashierBuriedMap);
                                allJson.put("cashierBuriedMap", cashierBuriedMap);
                            }
                            allJson.put("payMethod", allPayMethods);
                            allJson.put("requireUUID", floorData.prePayEntity.requireUUID);
                            allJson.put("sessionId", floorData.prePayEntity.sessionId);
                            // With no experiment list, both payloads carry a one-element array
                            // holding "-100".
                            if (abTestList == null) {
                                JDJSONArray defaultAbTestList = new JDJSONArray();
                                abTestList = defaultAbTestList;
                                defaultAbTestList.add("-100");
                            }
                            visibleJson.put("touchstone_expids", abTestList);
                            allJson.put("touchstone_expids", abTestList);
                            visibleJson.put("biz_scene", floorData.prePayEntity.businessEnum);
                            allJson.put("biz_scene", floorData.prePayEntity.businessEnum);
                        }
                    }
                    // Both payloads are replaced on every build, even when they are left empty.
                    floorData.visibleMtaJson = visibleJson;
                    floorData.allMtaJson = allJson;
                    // 楼层虚拟曝光只上报一次
                    if (!prePayState.exposureReported) {
                        prePayState.exposureReported = true;
                        Context applicationContext = JdSdk.getInstance().getApplicationContext();
                        if (applicationContext != null) {
                            JDJSON allMta = floorData.allMtaJson;
                            if (allMta != null) {
                                // The full payload is sent as the exposure's extra data, not the
                                // visible one.
                                String ext = allMta.toJSONString();
                                try {
                                    JDMtaUtils.sendExposureDataWithExt(applicationContext.getApplicationContext(),
                                            "SettleAccounts_Pay_Floor_VirtualExpo", "", "SettleAccounts_OrderNew",
                                            applicationContext.getClass().getName(), "", ext, null);
                                    CashierUtils.logDebug("SeltaNixMtaUtil",
                                            "SettleAccounts_Pay_Floor_VirtualExpo---expo--->" + ext);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
        //上报没有可用支付方式的情况
        if (templateList.templates == null || templateList.templates.isEmpty()) {
            CashierReporter.reportPrePayException("prePayChannelResult", "13_1_0", "8_0", "", "");
        } else {
            boolean hasUse = false;
            // The scan covers every normal channel template, including folded ones that are off
            // the floor, and stops at the first whose payment canUse. Only when none is found is
            // 13_3_0 reported. Title, expand, close and more-entrance entries are not counted.
            for (int i = 0; i < templateList.templates.size(); i++) {
                BaseTemplateEntity itemTemplate = templateList.templates.get(i);
                if (itemTemplate instanceof PrePayNormalChannelTemplate) {
                    PrePayment payment = ((PrePayNormalChannelTemplate) itemTemplate).payment;
                    if (payment != null && payment.canUse()) {
                        hasUse = true;
                        break;
                    }
                }
            }
            if (hasUse) {
                return templateList.templates;
            } else {
                CashierReporter.reportPrePayException("prePayChannelResult", "13_3_0", "9_0", "", "");
            }
        }
        return templateList.templates;
    }

    /**
     * Replaces the FloorData with one parsed from responseStr, which drops earlier channel data,
     * fold settings and the split config. A null state or an empty string leaves the old data in
     * place. It copies the top-level fields, parses payChannelList, clears default selections when
     * asked, drops one transfer channel for erQing SKUs, stores the list, and may start one
     * auto-pay task. Templates are not rebuilt here; parserPrePayTemplate reads the new data.
     */
    public void pushPrePayData(String responseStr) {
        if (state == null || TextUtils.isEmpty(responseStr)) return;
        // The config written earlier by setSupportSplit and updateSplitMode belonged to the old
        // FloorData and is not carried over.
        state.floorData = new FloorData();
        state.floorData.prePayEntity = new SeltaNixEntity();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(responseStr);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            // optString returns an empty string for a missing key, so absent fields become ""
            // rather than null.
            state.floorData.prePayEntity.sessionTransInfo = jsonObject.optString("sessionTransInfo");
            state.floorData.prePayEntity.backData = jsonObject.optString("backData");
            state.floorData.prePayEntity.switchLastPlanMap = jsonObject.optString("switchLastPlanMap");
            state.floorData.prePayEntity.comTransferErqingSwitch = jsonObject.optString("comTransferErqingSwitch");
            // foldFloorMap is read as a string and then parsed into a FoldFloorMap.
            state.floorData.prePayEntity.foldFloorMap = JsonUtil.parseObject(jsonObject.optString("foldFloorMap"), FoldFloorMap.class);
            state.floorData.prePayEntity.requireUUID = jsonObject.optString("requireUUID");
            state.floorData.prePayEntity.abTestBuried = jsonObject.optString("abTestBuried");
            // sessionId is overwritten only when the response carries a non-empty value; otherwise
            // the entity keeps its initial value.
            if (!TextUtils.isEmpty(jsonObject.optString("sessionId"))) {
                state.floorData.prePayEntity.sessionId = jsonObject.optString("sessionId");
            }
            state.floorData.prePayEntity.cashierBuriedMap = jsonObject.optString("cashierBuriedMap");
            state.floorData.prePayEntity.toastText = jsonObject.optString("toastText");
            state.floorData.prePayEntity.businessEnum = jsonObject.optString("businessEnum");
            state.floorData.prePayEntity.clearSelectedChannel = jsonObject.optString("clearSelectedChannel");
            if (!TextUtils.isEmpty(state.floorData.prePayEntity.toastText)) {
                // toastShown lives on the state, not on the replaced FloorData, so the toast shows
                // at most once however many responses carry toastText.
                if(!state.toastShown) {
                    state.toastShown = true;
                    ToastUtils.showToastInCenter(JdSdk.getInstance().getApplicationContext(), state.floorData.prePayEntity.toastText);
                }
            }
            List<PrePayment> payChannelList = JsonUtil.parseList(PrePayment.class, jsonObject.optString("payChannelList"));
            // Without channels the method returns before payChannelList is stored, so the entity's
            // channel list keeps its initial value.
            if (payChannelList == null || payChannelList.isEmpty())
               return;
            // With clearSelectedChannel "1", defaultSelected is cleared on every plain top-level
            // channel and every sub-entry of a title. A title with no sub-entries has its own flag
            // cleared instead.
            if (TextUtils.equals(state.floorData.prePayEntity.clearSelectedChannel, "1")) {
                if (!payChannelList.isEmpty()) {
                    for (PrePayment payment : payChannelList) {
                        if(payment == null) continue;
                        if (payment.isPrePayJDTitle()) {
                            List<PrePayment> jdPaymentList = payment.jdPaymentList;
                            if (jdPaymentList == null || jdPaymentList.isEmpty()) {
                                payment.defaultSelected = false;
                            } else {
                                for (PrePayment jdPayment : jdPaymentList) {
                                    if(jdPayment == null) continue;
                                    jdPayment.defaultSelected = false;
                                }
                            }
                        } else {
                            payment.defaultSelected = false;
                        }
                    }
                }
            }
            // erQingSku is read from the state, so setErQingSku must be called before this push
            // for the filter to apply.
            boolean erqing = state.erQingSku;
            final String comTransferErqingSwitch = state.floorData.prePayEntity.comTransferErqingSwitch;
            if (!payChannelList.isEmpty() && erqing) {
                if (TextUtils.equals("1", comTransferErqingSwitch) && TextUtils.equals("1", comTransferErqingSwitch)) {
                    // Only the first transfer-code entry in the top-level list is removed; the
                    // sub-lists of titles are not searched.
                    Iterator<PrePayment> iterator = payChannelList.iterator();
                    while (true) {
                        if (!iterator.hasNext()) break;
                        final PrePayment payment = iterator.next();
                        if (payment != null && PayCodeChecks.isTransferPayCode(payment.code)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
            // The list is stored after filtering, so a removed transfer channel never reaches the
            // templates or the tracking data.
            state.floorData.prePayEntity.payChannelList = payChannelList;
            if (!payChannelList.isEmpty()) {
                for (int i = 0; i < payChannelList.size(); i++) {
                    final PrePayment payment = payChannelList.get(i);
                    if (payment != null) {
                        // The first top-level, non-title channel that passes isWeixinCode and
                        // isShowAutoPayFlag is handed, together with the state, to a
                        // PrePayAutoPayTask through DownloadConfig.execute. The method then
                        // returns, so at most one task starts per push.
                        if (!payment.isPrePayJDTitle() && PayCodeChecks.isWeixinCode(payment.code) && payment.isShowAutoPayFlag()) {
                            DownloadConfig.execute(new PrePayAutoPayTask(1, state, payment));
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes supportSplit into the current FloorData's config, creating the config on first use.
     * It does nothing when there is no FloorData, and the value is lost when pushPrePayData
     * replaces the FloorData.
     */
    public void setSupportSplit(boolean supportSplit) {
        if (state == null)
            return;
        if (state.floorData == null)
            return;
        if (state.floorData.config == null) {
            state.floorData.config = new SeltaNixConfig();
        }
        state.floorData.config.supportSplit = supportSplit;
    }

    /**
     * Follows the same pattern as setSupportSplit, but for isSplitMode; call it after each push so
     * the value lands on the new FloorData.
     */
    public void updateSplitMode(boolean isSplitMode) {
        if (state == null)
            return;
        if (state.floorData == null)
            return;
        if (state.floorData.config == null) {
            state.floorData.config = new SeltaNixConfig();
        }
        state.floorData.config.isSplitMode = isSplitMode;
    }

    /**
     * Only stores the flag; it takes effect in the next pushPrePayData, which removes one
     * transfer-code channel when the flag is set.
     */
    public void setErQingSku(boolean erQingSku) {
        if (state == null) return;
        state.erQingSku = erQingSku;
    }
}
