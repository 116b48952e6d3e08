package com.jd.lib.productdetail.core.entitys.warebusiness;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.entitys.PdShowFormat;
import com.jd.lib.productdetail.core.entitys.discount.PdCouponFormatText;

import java.util.List;

/**
 * The price expression of a ware, as the product-detail server sends it: the price it starts from
 * (minuend), what is taken off (subtrahends), the result and the preferences that make it up.
 */
public class WareBusinessExpression {
    public boolean selected;
    public boolean usePrice;
    public boolean expoNative;
    public int num;
    public String des;
    public String topDes;
    public List<PdShowFormat> topDesFormat;
    public String floorClass;
    public String computedResult;
    public String subtitle;
    public String subtitleSuffix;
    public List<PdShowFormat> subtitleFormat;
    public String handPriceText;
    public String handPriceTextColor;
    public String handPriceBgColor;
    public String couponLayerIndexKey;
    public String cardBenefit;
    public Subtrahends minuend;
    public List<Subtrahends> subtrahends;
    public List<JDJSONObject> bestPreferences;
    public List<PdCouponFormatText> benefitList;
    public FoldInfo foldInfo;

    /** Whether the expression carries promotion data of its own (promotions of a single sku). */
    public boolean isValidSinglePromotion() {
        return bestPreferences != null && !bestPreferences.isEmpty();
    }

    /** One term of the expression: an amount with its name, and the details shown under it. */
    public static class Subtrahends {
        public String amount;
        public String name;
        public String desc;
        public JDJSONObject gwc_coupon;
        public List<ItemDetails> itemDetails;

        public static class ItemDetails {
            public String detail;
            public OperationBean operation;

            /** What tapping a detail does: 15 opens a popup, 18 shows a toast. */
            public static class OperationBean {
                public String icon;
                public int type;
                public PopupInfoBean popupInfo;
                public ToastInfoBean toastInfo;

                public static class PopupInfoBean {
                    public String contentText;
                    public String buttonText;
                }

                public static class ToastInfoBean {
                    public String title;
                    public String contentText;
                }
            }
        }
    }

    /** How many preferences show while folded, and the text of the show-more button. */
    public static class FoldInfo {
        public boolean isFold;
        public int showSize;
        public String showMoreBtnText;
        public String showMoreBtnIcon;
        /** The button text made on the device (count included). */
        public String showMoreBtnTextLocal;
    }
}
