package com.jd.lib.productdetail.couponlayer;

import com.jd.framework.json.JDJSONArray;
import com.jd.lib.productdetail.core.entitys.discount.PdDiscountLayerEntity;
import com.jd.lib.productdetail.core.entitys.warebusiness.PdGiftDetailEntity;

import java.util.List;

/**
 * What the product page hands its coupon (discount) layer: the layer data, the page's state
 * (theme, where it was opened from, which tab) and the reports already sent from this layer.
 */
public class PdCouponParams {

    public PdDiscountLayerEntity discountLayerEntity;

    /** Keys the coupon view model of this layer among the activity's view models. */
    public String uniquenessKey;

    /** The product page's manage key. */
    public String mManageKey;

    /** Where the layer was opened from. */
    public String comeFrom;

    /** The product image. */
    public String imageUrl;

    /** When the product data was loaded (ms), to tell how old the layer data is. */
    public long getPdDataTime;

    public boolean isDark;
    public boolean isBbJoinBuy;
    public boolean isRedEnvelope;
    public boolean isTabClick;
    public boolean isTabExpo;
    public boolean isJump2Order;
    public boolean noScroll;

    /** Gift pool of the promotion, the gifts the user picked and the group gifts. */
    public List<PdGiftDetailEntity> giftDetails;
    public List<PdGiftDetailEntity> selectGiftDetails;
    public JDJSONArray groupGifts;

    /** Exposure keys already reported while this layer is open. */
    public List<String> couponLayerExpRecord;

    public PdDiscountLayerEntity getDiscountLayerEntity() {
        return discountLayerEntity;
    }

    /** The benefit-card part of the layer, or null. */
    public PdDiscountLayerEntity getCardBenefitPreferenceChildVo() {
        return discountLayerEntity != null ? discountLayerEntity.cardBenefitPreferenceChildVo : null;
    }
}
