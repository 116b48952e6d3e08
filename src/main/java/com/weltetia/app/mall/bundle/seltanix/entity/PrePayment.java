/*
 * Models one payment option as parsed from the server: status codes, display texts, nested
 * banners, instalment plans, sub-channels and WeChat auto-pay data. checkNullObjAndInit must run
 * after parsing. It replaces null nested objects with empty ones, removes null list entries and
 * copies defaultSelected into selected, so later code can read fields without null checks.
 * Equality and hashing use only code and channelId, so two options with the same pair count as the
 * same option whatever their other fields hold.
 */
package com.weltetia.app.mall.bundle.seltanix.entity;

import android.text.TextUtils;

import app.cashier.CollectionUtil;
import app.cashier.HashUtil;
import app.cashier.PayCodeChecks;

import com.weltetia.app.mall.bundle.seltanix.model.SeltaNixCommonPopConfig;

import splitline.SplitLineType;

import java.util.ArrayList;
import java.util.List;

/*
* 支付方式对象
* */
public class PrePayment {

    /**
     * Status values are strings and are compared as text.
     */
    public static final String STATUS_NORMAL = "1";//正常的可点击项
    public static final String STATUS_UNAVAILABLE = "3";//不可点击
    public static final String STATUS_COMBINATION_PAYMENT = "5";//组合支付
    public static final String STATUS_INVISIBILITY = "7";//不可见
    //设置为置灰状态
    public static final String STATUS_DISABLE_CLICK = "9";

    //右侧为勾选框类型：RIGHT_ICON_TYPE_CHECKBOX
    //右侧为箭头icon类型：RIGHT_ICON_TYPE_ARROW
    //右侧啥都不展示类型：RIGHT_ICON_TYPE_NONE
    public static final String RIGHT_ICON_TYPE_NONE = "0";
    public static final String RIGHT_ICON_TYPE_CHECKBOX = "1";
    public static final String RIGHT_ICON_TYPE_ARROW = "2";

    public String status = "";
    public String channelId = "";
    public String logo = "";
    public String isOpen;//是否开通
    public String code = "";
    public String jdPayChannel;
    public List<String> iconList;
    public boolean plansExpand;

    public String channelName = "";
    public String channelNameMiddle = "";
    public String channelNamePre = "";
    public String channelNameTail = "";

    public String availableLimit = "";
    public String slogan = "";
    public String promotionDesc = "";
    public String tip = "";
    public String remark = "";
    public String canNotUseDesc = "";
    public String prizeKey = "";
    public boolean defaultSelected;
    public boolean clickEvent;
    public boolean selected;
    public boolean firstSelect;
    public boolean sloganMoveDown;

    public String statusDesc = "";
    public String autoPayOpenState;
    public String autoPayFlag;//微信免密开通标识
    public WXAutoPayScene autoPayScene; //微信免密场景相关
    public List<String> couponDescList; // 支付方式的优惠文案
    public SeltaNixAgreementInfo couponBanner;//数字货币
    public SeltaNixAgreementInfo promotionBanner;
    public String canUseBalance;
    public String canUsePaymentAcc;

    public String channelTransInfo = "";

    public List<String> btPlanCouponList;
    public String selectedRealPlan = ""; // 实际计划期数
    public String selectedPlan = ""; // 前端展示计划期数
    public String selectedRepaymentType = "";

    //分期-付款方式标题
    public SeltaNixAgreementInfo assetInfo;
    //分期-小标题
    public SeltaNixAgreementInfo attributeSubTitle;
    // 分期对象
    public List<PlanFeeEntitySeltaNix> planFeeList;
    //促销协议信息
    public SeltaNixAgreementInfo agreementInfo;
    //微信免密-开通标识
    public String needOpenAutoPay;
    public String openAutoPayTiredTime;
    // 微信免密对应策略对象
    public PreLimitPeriodConfig tiredStrategyConfig;
    public String switchPayChannel;
    public String jumpApp;

    /**
     * Only the exact string "1" counts as true.
     */
    public boolean isNewCardCallSDK() {
        return TextUtils.equals(newCardCallSDK, "1");
    }

    public String newCardCallSDK = "";
    public List<PrePayment> jdPaymentList;
    public PrePayMedicalChannel currentSelectChannel;
    public PrePayMedicalChannel targetSelectChannel;
    public HorizontalBar horizontalBar;
    public List<PrePayMedicalChannel> subChannelList;
    //医保提示
    public SeltaNixAgreementInfo mediInsurTip;

    public String gbShowTip = "";

    public List<String> imgUrlList;

    public String mianxiHighlight = "";

    public String trialNo;

    /**
     * -100 means no index has been set.
     */
    public int firstIndexForMta = -100;
    public int secondIndexForMta = -100;

    public String businessTagMap = "";

    public String toastNeedInvoke;
    public SeltaNixCommonPopConfig toastModel;

    public String priorPayChannelDoc = "";

    public String fastPaySwitchBtn = "";

    public SplitLineType splitLineType = SplitLineType.NORMAL;

    // 【收银台极速付】签约弹框折叠视图场景相关参数
    public boolean isFastPayDialogFoldView = false;//是否折叠,false展开，true折叠
    public boolean isNeedExpoInFastPayDialog = true;//折叠时，是否需要曝光

    /**
     * Any status other than "3" counts as usable, including an empty or null status.
     */
    public boolean canUse() {
        return !TextUtils.equals(status, STATUS_UNAVAILABLE);
    }

    /**
     * Joins the texts with "#", so ["a", "b"] gives "a#b" and a single entry gives no separator.
     * It returns "-100" when there is no list or the list is empty.
     */
    public String getPayWayText() {
        if (couponDescList == null || couponDescList.isEmpty()) {
            return "-100";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < couponDescList.size(); i++) {
            sb.append(couponDescList.get(i));
            if (i < couponDescList.size() - 1) {
                sb.append("#");
            }
        }
        return sb.toString();
    }


    public boolean checkUnavailable(){
        return STATUS_UNAVAILABLE.equals(status);
    }

    public boolean isShowAutoPayFlag(){
        return TextUtils.equals(needOpenAutoPay, "1");
    }

    public boolean isCombine() {
        return TextUtils.equals(status, STATUS_COMBINATION_PAYMENT);
    }

    public boolean isPrePayJDTitle() {
        return TextUtils.equals(code, "newJdpay");
    }

    /**
     * Returns "-100" when isOpen is null or empty.
     */
    public String openStatus() {
        if (!TextUtils.isEmpty(isOpen)) {
            return isOpen;
        }
        return "-100";
    }

    /**
     * One sub-channel is enough here, while hasDoublePay needs at least two.
     */
    public boolean isDoublePay() {
        return subChannelList != null && !subChannelList.isEmpty();
    }
    public boolean hasDoublePay() {
        return subChannelList != null && subChannelList.size() >= 2;
    }

    /**
     * Running this again resets selected to defaultSelected and discards any selection made since.
     * tiredStrategyConfig is only created here; its strings are not converted.
     */
    public void checkNullObjAndInit() {
        //初始化微信免密场景
        initAutoPayScene();

        //初始化iconList
        checkIconList();

        //初始化select状态
        initDefaultSelected();

        //初始化assetInfo
        checkAssetInfo();

        //初始化attributeSubTitle
        checkAttributeSubTitle();

        //初始化planFeeList
        checkPlanFeeListList();

        checkAgreementInfo();

        checkCyberPayChannel();

        checkPeriodConfig();

        checkMedicalList();

        checkMediInsurTip();

        checkBankCardPointInfo();

        checkDigitalCurrencyInfo();
    }

    private void checkBankCardPointInfo() {
        if (promotionBanner == null) {
            promotionBanner = new SeltaNixAgreementInfo();
        }
    }

    private void checkCyberPayChannel() {
        // Fills jumpApp only when it is empty, so a value sent by the server is kept.
        if (PayCodeChecks.isCyberMoneyCode(code) && TextUtils.isEmpty(jumpApp)) {
            jumpApp = "jdAppSdk";//如果是云闪付，且jumpApp为空，就赋初始值
        }
    }

    private void checkMediInsurTip() {
        if (mediInsurTip == null) {
            mediInsurTip = new SeltaNixAgreementInfo();
        }
    }

    private void checkDigitalCurrencyInfo() {
        if (couponBanner == null) {
            couponBanner = new SeltaNixAgreementInfo();
        }
    }

    private void checkMedicalList() {
        if (subChannelList == null) {
            subChannelList = new ArrayList<>();
        }
        CollectionUtil.removeNulls(subChannelList);
    }

    private void checkAgreementInfo() {
        if (agreementInfo == null) {
            agreementInfo = new SeltaNixAgreementInfo();
        }
    }

    private void checkPeriodConfig() {
        if (tiredStrategyConfig == null) {
            tiredStrategyConfig = new PreLimitPeriodConfig();
        }
    }

    private void checkIconList() {
        if (iconList == null) {
            iconList = new ArrayList<>();
        }
        CollectionUtil.removeNulls(iconList);
    }

    private void initDefaultSelected(){
        selected = defaultSelected;
    }

    private void checkAssetInfo() {
        if (assetInfo == null) {
            assetInfo = new SeltaNixAgreementInfo();
        }
    }

    private void checkAttributeSubTitle() {
        if (attributeSubTitle == null) {
            attributeSubTitle = new SeltaNixAgreementInfo();
        }
    }

    private void checkPlanFeeListList() {
        if (planFeeList == null) {
            planFeeList = new ArrayList<>();
        }
        CollectionUtil.removeNulls(planFeeList);
    }

    /**
     * autoPayScene stays null when it is absent; only an existing scene parses its tired time.
     */
    private void initAutoPayScene() {
        if (autoPayScene != null){
            autoPayScene.checkNullObjAndInit();
        }
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, which keeps hashCode consistent with equals.
        return HashUtil.hashValues(channelId, code);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PrePayment)) {
            return false;
        }
        PrePayment otherItem = (PrePayment) other;
        return HashUtil.equalsCharSequence(code, otherItem.code) && HashUtil.equalsCharSequence(channelId, otherItem.channelId);
    }

    /**
     * With isCombine, only plans whose number equals selectedPlan are marked. For example,
     * selectedPlan "3" against plans 1, 3 and 6 selects only 3. Without isCombine, every plan is
     * cleared.
     */
    public void setSelectPlan(boolean isCombine) {
        if (planFeeList == null) return;
        if (planFeeList.size() == 0) return;
        for (int i = 0; i < planFeeList.size(); i++) {
            PlanFeeEntitySeltaNix payPlanEntity = planFeeList.get(i);
            if (isCombine) {
                payPlanEntity.setSelected(TextUtils.equals(selectedPlan, payPlanEntity.getPlanNum()));
            } else {
                payPlanEntity.setSelected(false);
            }
        }
    }
}
