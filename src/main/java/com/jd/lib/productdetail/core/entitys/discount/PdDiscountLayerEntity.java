package com.jd.lib.productdetail.core.entitys.discount;

import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.entitys.PdShowFormat;
import com.jd.lib.productdetail.core.entitys.warebusiness.HeadPicGiftInfoEntity;
import com.jd.lib.productdetail.core.entitys.WarBusinessCartBenefitBottom;
import com.jd.lib.productdetail.core.entitys.warebusiness.GiftPool3C;
import com.jd.lib.productdetail.core.entitys.warebusiness.PdGiftDetailEntity;
import com.jd.lib.productdetail.core.entitys.warebusiness.WareBusinessExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The product page's discount (coupon) layer as the server sends it: the hand price expressions
 * (now, future, with a benefit card), the coupon and promotion lists, and what the user selected.
 */
public class PdDiscountLayerEntity {

    /** {@link #selectTypeNative} when the benefit-card price is the selected one. */
    public static final int BENEFIT_CARD_TYPE = 3;

    /** View type of a row whose style type is unknown: a plain promotion row. */
    static final int DEFAULT_ITEM_TYPE = 1002;

    public WareBusinessExpression expression;
    public WareBusinessExpression expressionFuture;

    /** The layer part of the benefit card (and of a nested preference layer). */
    public PdDiscountLayerEntity cardBenefitPreferenceChildVo;
    public PdDiscountLayerEntity layerPreferenceChild;

    public BizData bizData;
    public BestCouponInfo bestCouponInfo;
    public BottomTipsEntity bottomTips;

    public List<JDJSONObject> couponLimitInfos;
    public String couponLimitText;
    public List<JDJSONObject> moreBriefPromotionPreferences;
    public List<JDJSONObject> moreDetailPreferences;
    public List<PdPreferenceGroupEntity> preferenceGroupList;

    /** The tabbed ("storm") layout data; present when the layer shows tabs. */
    public Object preferenceStorm;
    /** The shop membership offer shown on top. */
    public Object memberRightShopInfo;

    public int selectTypeNative;
    public boolean preferFlag;
    public boolean couponBrandMember;
    public boolean selected;
    public String tabName;
    public String title;

    /** The floor classes in list order, for reports. */
    public String groupSortList;

    /** Title and description of the tabbed layout's tabs. */
    public PreferenceTitleDesc preferenceTitleDesc;

    /** The benefit card's bottom bar and the settlement params it passes on. */
    public WarBusinessCartBenefitBottom cardBenefitBottom;
    public JDJSONObject settlementTransferParam;

    /** Whether the layer must be reloaded, and the toast shown when it is. */
    public boolean refresh;
    public String refreshToast;

    public boolean isStorm() {
        return preferenceStorm != null;
    }

    /** True when the tabbed layout has its tab titles. */
    public boolean isHasTopTab() {
        return isStorm() && preferenceTitleDesc != null;
    }

    public boolean isHasHandPrice() {
        return hasPrice(expression) || hasPrice(expressionFuture) || isHasCardBenefitExpression();
    }

    public boolean isHasCardBenefitExpression() {
        return cardBenefitPreferenceChildVo != null && hasPrice(cardBenefitPreferenceChildVo.expression);
    }

    public boolean isHasBestPreferences() {
        return expression != null && notEmpty(expression.bestPreferences);
    }

    /** A single promotion without price or coupon list still has its expression row. */
    public boolean isHasSinglePromotion() {
        return expression != null;
    }

    public boolean isHasCouponLimitInfo() {
        return notEmpty(couponLimitInfos);
    }

    public boolean isHasMoreBriefPromotionPreference() {
        return notEmpty(moreBriefPromotionPreferences);
    }

    public boolean isSelectExpression() {
        return expression != null && expression.selected;
    }

    public boolean isSelectExpressionFuture() {
        return expressionFuture != null && expressionFuture.selected;
    }

    public boolean isSelectCardBenefitExpression() {
        return cardBenefitPreferenceChildVo != null && cardBenefitPreferenceChildVo.expression != null
                && cardBenefitPreferenceChildVo.expression.selected;
    }

    /** The row view type of a server style type (1 to 26 map to 1001 to 1026). */
    public int getItemType(int styleType) {
        return styleType >= 1 && styleType <= 26 ? 1000 + styleType : DEFAULT_ITEM_TYPE;
    }

    /** One coupon or promotion row of the given floor, parsed from its JSON. */
    public PdDistLayerItemEntity getLayerItemEntity(JDJSONObject json, String floorClass) {
        PdDistLayerItemEntity item = new PdDistLayerItemEntity();
        item.viewType = getItemType(json.optInt("styleType"));
        item.bizTypeNum = floorClass;
        item.couponObject = json;
        item.preferenceEntity = JDJSON.parseObject(json.toJSONString(), DetailPreferenceEntity.class);
        return item;
    }

    private static boolean hasPrice(WareBusinessExpression expression) {
        return expression != null && !TextUtils.isEmpty(expression.computedResult);
    }

    private static boolean notEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static class BestCouponInfo {
        public List<JDJSONObject> receiveData;
    }

    /** The product the layer belongs to. */
    public static class BizData {
        public String skuId;
        public String shopId;
        public String venderId;
        public String brandId;
        public String name;
        public String jprice;
        public boolean isOP;
        public boolean isYuShou;
        public String yuShouPrice;
        /** Category ids, top level first. */
        public List<String> categoryIds;

        /** The category id of the given level (0 for the top level), or "". */
        public String getCategroyId(int level) {
            if (categoryIds == null || level < 0 || level >= categoryIds.size() || categoryIds.get(level) == null) {
                return "";
            }
            return categoryIds.get(level);
        }
    }

    public static class BottomTipsEntity {
        public String tip;
    }

    public static class BottomDesc {
        public String text;
        public String textColor;
        public int textFontSize;
        public String bgColor;
        public String borderColor;
    }

    public static class AvailableTip {
        public String icon;
        public String title;
        public String buttonText;
        public ArrayList<TipItem> contents;
    }

    public static class TipItem {
        public String title;
        public String content;
    }

    public static class BrandMemberDialogInfo {
        public String title;
        public String content;
        public String leftButton;
        public String rightButton;
    }

    /** What a coupon row's button does. */
    public static class CouponOperation {
        public int type;
        public String url;
        public JDJSONObject data;
        public boolean checkLogin;
        public boolean closeLayer;
        public boolean showInLayer;
        public boolean refresh;
        public Boolean hideX;
        public Float dialogHeight;
        public String extFlag;
        public String filterType;
        public String needMoney;
        public String limitSelectedCount;
        public String orderExtFlag;
        /** Reminder time (ms) and the button texts before and after setting the reminder. */
        public Long remindTime;
        public String btnTextBeforeRemind;
        public String btnTextAfterRemind;
        public Map<String, Object> exchangeParamMap;
        public List<JDJSONObject> multiplePaymentInfoList;
        public BrandMemberDialogInfo brandMemberDialogInfo;
        public TradeInPop tradeInPop;
    }

    public static class TradeInPop {
        public String title;
        public String buttonText;
        public List<ContentListEntity> contentList;

        public static class ContentListEntity {
            public String title;
            public String content;
        }
    }

    public static class OrderGift {
        public String text;
        public String textColor;
        public String bgdColor;
        public String frontIcon;
    }

    /** The button look of a coupon row in one state (not opened, not received, received). */
    public static class ButtonContent {
        public String buttonText;
        public String btnTextColor;
        public String btnBgColor;
        public String btnBgColor1;
        public String rightBottomIcon;
    }

    public static class CardAmount {
        public String amt;
    }

    public static class TextInfo {
        public String text;
    }

    public static class PlanInfo {
        public String plan;
        public String rate;
    }

    public static class GiftInLayer {
        public List<HeadPicGiftInfoEntity.GiftsEntity> gifts;
    }

    /** Colours ("#RRGGBB"), sizes and images of a coupon row. */
    public static class Style {
        public String faceValueColor;
        public String faceValueSize;
        public String smallTextSize;
        public String typeDescriptionColor;
        public String typeDescBorderColor;
        public String withAvailableColor;
        public String scopeColor;
        public String timeColor;
        public String countDownTimeColor;
        public String borderColor;
        public String bgImgUrl;
        public String splitLineImg;
        public String btnTextColor;
        public String btnBgColor;
        public String btnBgColor1;
        public String availableTagTextColor;
        public String availableTagBorderColor;
        public String availableTagSolid;
        public String announcementContentColor;
    }

    /** One coupon, promotion, gift or benefit of the layer. */
    public static class DetailPreferenceEntity {
        public boolean selected;
        public boolean needOpen;
        public boolean isReceived;
        public boolean btUser;
        public boolean isTaste;
        public boolean aloneInvoke;
        public boolean canchange;
        public boolean hasMemberCoupon;
        public boolean shieldJumpFlag;
        public boolean showBottomIcon;
        public boolean wbLxSimple;

        public String bizType;
        public String subBizType;
        public String lxType;
        public String nScene;
        public String promotionId;
        public String activityId;
        public String batchId;
        public String couponBatchId;
        public String jrBatchId;
        public String couponId;
        public String couponSubsidyId;
        public String hbId;
        public String couponLayerIndexKey;
        public String sortNum;
        public String sorted;
        public String recommendFloor;
        public String cate2Id;
        public String cate3Id;
        public String rightsId;
        public String rightsType;
        public String rightsUuid;

        public String faceValue;
        public String faceIcon;
        public String faceValueIcon;
        public String baseDiscount;
        public String discount;
        public String discountCouponFlag;
        public String quota;
        public String actThreshold;
        public String actThresholdFlag;
        public String actDefaultUrlFlag;
        public String typeDescription;
        public String withAvailable;
        public String availableTag;
        public String scope;
        public String validTime;
        public Long countdownTime;
        public String smallText;
        public String zfxfqTitle;
        public String buttonText;
        public String markingIconUrl;
        public String leftBgImgUrl;
        public String arrowIcon;
        public String leftMainText;
        public String rightSubText;
        public String announcementContent;
        public String announcementColor;
        public String promoTag3c;

        public String linkUrl;
        public String openLink;
        public String giftColorSizePageUrl;
        public String giftPoolSubType;
        public String giftMapExt;
        public String h5Param;
        public String h5ParamMd5;
        public String selectedPayToolId;
        public String sccRecommendInfo;
        public String eventTrackingInfo;
        public JDJSONObject ext;

        public Style style;
        public PDWhiteBarTrackEntity tracking;
        public AvailableTip withAvailableTip;
        public BottomDesc bottomDesc;
        public CardAmount cardCost;
        public CardAmount cardMainBenefit;
        public TextInfo leftSubText;
        public TextInfo rightMainText;
        public PlanInfo planInfo;
        public GiftInLayer giftInLayer;
        public ButtonContent contentNotOpen;
        public ButtonContent contentNotReceived;
        public ButtonContent contentReceived;
        public CouponOperation operationNotOpen;
        public CouponOperation operationNotReceived;
        public CouponOperation operationReceived;
        public CouponOperation promoOperation;

        public List<PdShowFormat> highLightText;
        public List<OrderGift> orderGiftList;
        public List<PdDiscountBottomTips> bottomIconList;
        public List<PdGiftDetailEntity> giftDetails;
        public ArrayList<GiftPool3C> giftPools;
        public List<String> giftImgs;
        public List<HeadPicGiftInfoEntity.GiftsEntity> giftCardList;
    }
}
