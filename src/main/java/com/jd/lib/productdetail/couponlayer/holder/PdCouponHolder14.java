/*
 * Binds one coupon or promotion row of the coupon layer from a PdDistLayerItemEntity into views
 * that the constructor looks up once. bindData2View stores the item's preference entity. If that
 * entity and its style are present, it runs setBg, setLeftText, setMidText, setRightText,
 * setBottomTips and setBottomTimeTips in that order, and each step shows, hides and styles its own
 * region. The middle region chooses between plain, highlighted and expandable text, and gift
 * cards, gift images or a tiered gift row can then replace its bottom line. Clicks go through
 * itemClick or the gift link, and the tip icon builds a PdCouponTipLayer that it hands to
 * couponViewModel.
 */
package com.jd.lib.productdetail.couponlayer.holder;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.k;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.common.PDFlowLayoutFix;
import com.jd.lib.productdetail.core.entitys.PdShowFormat;
import com.jd.lib.productdetail.core.entitys.discount.PdDiscountBottomTips;
import com.jd.lib.productdetail.core.entitys.discount.PdDiscountLayerEntity;
import com.jd.lib.productdetail.core.entitys.discount.PdDistLayerItemEntity;
import com.jd.lib.productdetail.core.entitys.temp.PdLanguageConfigHelper;
import com.jd.lib.productdetail.core.entitys.warebusiness.HeadPicGiftInfoEntity;
import com.jd.lib.productdetail.core.iconfont.PDIconFontUtil;
import com.jd.lib.productdetail.core.utils.PDUtils;
import com.jd.lib.productdetail.core.views.CustomTypefaceSpan;
import com.jd.lib.productdetail.core.views.PdAutoChangeTextSize;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;
import com.jd.lib.productdetail.couponlayer.view.ExpandableTextView;
import com.jd.lib.productdetail.couponlayer.view.PdCouponTipLayer;
import com.jd.lib.productdetail.couponlayer.view.PdCouponVerticalDashedLineView;
import com.jd.mobile.image.JDImageLoader;
import com.weltetia.app.util.image.JDDisplayImageOptions;
import com.weltetia.common.utils.JDImageUtils;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.jdsdk.utils.FontsUtil;
import com.weltetia.sdk.utils.DPIUtil;
import com.weltetia.tracker.EventCollector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import adapter.CouponTipAdapter;
import config.ConfigSwitch;
import dialog.CouponCenterDialogParams;

/**
 * Row holder whose setters all read the shared preferenceEntity field, so bindData2View must
 * assign it before any of them run.
 */
public class PdCouponHolder14 extends PdPromotionBaseHolder {
   /**
    * Regex for one or more ASCII digits, passed to getSatisfyStr and getSatisfyStrArray to find
    * the number runs in face values and base discounts that get enlarged or resized.
    */
   public static final String NUM_MATCH = "[0-9]+";
    /*
     * 卡片背景 box层
     * */
    private CardView cardRootView;
    /*
     * 底色背景
     * */
    private SimpleDraweeView rootViewBg;
    /*
     * 优惠卡片大容器
     * */
    private ConstraintLayout discountContainer;

    /*
     * 左侧区域 容器
     * */
    private LinearLayout mLeftLayout;
    /**
     * Face value text. setScaleNum or setScaleNumForSmallText sets its size and spans, and the
     * constructor gives it an initial font that those methods may reapply or replace.
     */
    private TextView leftTopText;

    // 原价
    private TextView leftTopOriginText;
    /**
     * Icon next to the original price. setLeftText hides it first, and only setOriginPriceScaleNum
     * turns it back on, when baseDiscount and faceValueIcon are both non-empty.
     */
    private SimpleDraweeView ivPrice;
    /**
     * Wrapper around the face value text, shown and hidden together with leftTopText.
     */
    private View leftTopLayout;
    /**
     * Shows typeDescription, but only when there is no faceIcon.
     */
    private TextView leftBottomText;
    /**
     * 竖向虚线
     */
    private PdCouponVerticalDashedLineView dashLine;
    /*
     * 图片分割线
     * */
    private SimpleDraweeView dashImageLine;
    /**
     * Shows faceIcon. When it is visible, the face value moves from leftTopText to
     * leftBottomJdtext.
     */
    private SimpleDraweeView leftTopImage;
    /**
     * Face value line under leftTopImage, used only in the faceIcon layout.
     */
    private TextView leftBottomJdtext;

    /*
     * 中间区域
     * */
    private View midLayout;
    /**
     * Plain or highlighted top line of the middle region, visible only when midTopExpandText is
     * hidden.
     */
    private TextView midTopText;
    /**
     * Expandable alternative to midTopText, configured by initMidleTopViewExpand. setAvailableTag
     * and isFold check whether it is visible.
     */
    private ExpandableTextView midTopExpandText;
    /**
     * Bottom line of the middle region, holding scope or validity time. Any gift display hides it.
     */
    private TextView midBottomText;
    /**
     * Announcement line under the middle text. Any gift display hides it.
     */
    private TextView announcementContentTv;

    /*
     * 赠品
     * */
    private LinearLayout giftRootLayout;        // 赠品容器
    /**
     * Tiered gift row filled from orderGiftList. Only the first three entries are used.
     */
    private ViewGroup threeGiftLayout;          // 三档赠品
    /**
     * Tier cells. buildThreeGiftView gives each one a rounded background colored from its gift
     * entry.
     */
    private FlexboxLayout threeGiftLayoutOne;
    private FlexboxLayout threeGiftLayoutTwo;
    private FlexboxLayout threeGiftLayoutThree;

    /**
     * Tier icons loaded from each gift's frontIcon.
     */
    private SimpleDraweeView threeGiftImageOne;
    private SimpleDraweeView threeGiftImageTwo;
    private SimpleDraweeView threeGiftImageThree;

    /**
     * Tier labels, colored from each gift's textColor.
     */
    private AppCompatTextView threeGiftTextOne;
    private AppCompatTextView threeGiftTextTwo;
    private AppCompatTextView threeGiftTextThree;

    /**
     * Arrow images between tiers. Each is shown only when the tier after it exists, and both load
     * preferenceEntity.arrowIcon.
     */
    private SimpleDraweeView threeGiftArrowOne;
    private SimpleDraweeView threeGiftArrowTwo;

    /*
     * 右侧按钮
     * */
    private TextView rightTextBtn;
    /**
     * Icon-font arrow, shown only for non-1002 rows that have no button text and pass isCanClick.
     * Other branches set it INVISIBLE, not GONE.
     */
    private SimpleDraweeView rightArrow;
    /**
     * Status icon loaded from the couponStatus field of getCouponTextData, for viewType 1002 only.
     */
    private SimpleDraweeView rightCouponIcon;


    /**
     * Whether the bottom tips show their expanded form. setBottomTips resets it to false on every
     * bind, and a tap on the tips layout flips it.
     */
    private boolean bottomTipsIsOpen = false;


    /**
     * Overlay that carries the 0.5dp rounded border in the style's borderColor.
     */
    private View bgStroke;//边框
    /**
     * Availability tag next to the top middle text. It is hidden after layout if it would not fit
     * on the same line.
     */
    private TextView availableTag;
    /**
     * Marking icon at the top left. While it is visible the zfxfqTitle text is suppressed.
     */
    private SimpleDraweeView leftTopIcon;
    private TextView leftTopDiscountTv;//标题文案
    /**
     * Expandable tips area. It is shown only when bottomIconList is non-empty and showBottomIcon
     * is true.
     */
    private View bottomTipsLayout;  //底部提示
    private TextView bottomTipsTimeTextView;  //底部限时样式背景
    /**
     * Collapsed tips: one row of single-line desc items, limited to one row in the constructor.
     */
    private PDFlowLayoutFix tipCloseStateLayout; // 底部提示闭的
    /**
     * Expanded tips: a vertical list of detail items with up to 100 lines each.
     */
    private LinearLayout tipOpenStateLayout; // 底部提示开的
    private SimpleDraweeView bottomTipsArrow;
    /**
     * Icon that opens the tip layer. It is shown only when withAvailableTip has a non-empty icon
     * and non-null contents.
     */
    private SimpleDraweeView availableTipIcon; //可用提示图标
    /**
     * Copied from itemEntity at the start of bindData2View. Almost every setter reads it without
     * re-fetching.
     */
    private PdDiscountLayerEntity.DetailPreferenceEntity preferenceEntity;


    /**
     * Resolves every child view once, so binding only changes visibility, text and styling. The
     * collapsed tips layout is capped at one row with 10dp horizontal spacing, which keeps the
     * closed state to a single line.
     */
    public PdCouponHolder14(@NonNull View itemView) {
        super(itemView);
        // 初始化一些UI
        cardRootView = itemView.findViewById(R.id.pd_discount_info_promotion);
        discountContainer = itemView.findViewById(R.id.pd_discount_info_container_root);
        rootViewBg = itemView.findViewById(R.id.pd_discount_info_bg);

        mLeftLayout = itemView.findViewById(R.id.pd_discount_info_left);
        leftTopText = itemView.findViewById(R.id.pd_discount_info_left_top);
        leftTopOriginText = itemView.findViewById(R.id.pd_discount_info_origin_left);
        ivPrice = itemView.findViewById(R.id.iv_discount_info_left);
        leftTopLayout = itemView.findViewById(R.id.pd_discount_info_left_top_layout);
        leftBottomText = itemView.findViewById(R.id.pd_discount_info_left_bottom);
        // Sets an initial font code on the face value text. Both scaling methods may later reapply
        // or replace it.
        FontsUtil.changeTextFont(leftTopText, 4097);
        dashLine = itemView.findViewById(R.id.pd_discount_info_mid_line);
        leftTopImage = itemView.findViewById(R.id.pd_discount_info_left_top_image);
        leftBottomJdtext = itemView.findViewById(R.id.pd_discount_info_left_bottom_jdtext);
        dashImageLine = itemView.findViewById(R.id.pd_discount_info_mid_line_image);

        midLayout = itemView.findViewById(R.id.pd_discount_info_mid_layout);
        midTopText = itemView.findViewById(R.id.pd_discount_info_text_top);
        midTopExpandText = itemView.findViewById(R.id.pd_discount_info_text_top_expand);
        // Must run after both middle top views are found, because it switches their visibility and
        // configures the expandable one.
        initMidleTopViewExpand();
        midBottomText = itemView.findViewById(R.id.pd_discount_info_text_bottom);
        announcementContentTv = itemView.findViewById(R.id.pd_discount_info_announcementContent);

        giftRootLayout = itemView.findViewById(R.id.pd_discount_info_gift_layout);

        threeGiftLayout = itemView.findViewById(R.id.pd_discount_info_three_gift_layout);
        threeGiftLayoutOne = itemView.findViewById(R.id.pd_discount_info_three_gift_layout1);
        threeGiftLayoutTwo = itemView.findViewById(R.id.pd_discount_info_three_gift_layout2);
        threeGiftLayoutThree = itemView.findViewById(R.id.pd_discount_info_three_gift_layout3);

        threeGiftImageOne = itemView.findViewById(R.id.pd_discount_info_three_gift_image1);
        threeGiftImageTwo = itemView.findViewById(R.id.pd_discount_info_three_gift_image2);
        threeGiftImageThree = itemView.findViewById(R.id.pd_discount_info_three_gift_image3);

        threeGiftTextOne = itemView.findViewById(R.id.pd_discount_info_three_gift_text1);
        threeGiftTextTwo = itemView.findViewById(R.id.pd_discount_info_three_gift_text2);
        threeGiftTextThree = itemView.findViewById(R.id.pd_discount_info_three_gift_text3);

        threeGiftArrowOne = itemView.findViewById(R.id.pd_discount_info_three_gift_arrow1);
        threeGiftArrowTwo = itemView.findViewById(R.id.pd_discount_info_three_gift_arrow2);
        // 该字段父类有
        rightLayout = itemView.findViewById(R.id.pd_discount_info_right_layout);
        rightTextBtn = itemView.findViewById(R.id.pd_discount_info_right_button);
        rightArrow = itemView.findViewById(R.id.pd_discount_info_right_arrow);
        rightCouponIcon = itemView.findViewById(R.id.pd_discount_coupon_receive_icon);
        bgStroke = itemView.findViewById(R.id.pd_discount_info_bg_stroke);
        availableTag = itemView.findViewById(R.id.pd_discount_info_availabletag);
        leftTopIcon = itemView.findViewById(R.id.pd_discount_info_left_top_icon);
        leftTopDiscountTv = itemView.findViewById(R.id.pd_discount_info_left_top_tv);
        bottomTipsLayout = itemView.findViewById(R.id.pd_discount_info_coupon_instructions);//底部提示
        bottomTipsTimeTextView = itemView.findViewById(R.id.pd_discount_info_time_info);//底部限时样式背景
        tipCloseStateLayout = itemView.findViewById(R.id.pd_discount_info_coupon_instructions_closelayout);
        // One row only, so the collapsed tip descriptions never wrap past the first line.
        tipCloseStateLayout.setMaxRows(1);
        tipCloseStateLayout.setSpace(PDUtils.dip2px(10.0f), 0);
        tipOpenStateLayout = itemView.findViewById(R.id.pd_discount_info_coupon_instructions_openlayout);
        bottomTipsArrow = itemView.findViewById(R.id.pd_discount_info_coupon_instructions_arrow);
        availableTipIcon = itemView.findViewById(R.id.pd_discount_info_availabletip);
    }


    /**
     * Rebuilds with the currently held itemEntity and pdCouponParams after the base class has
     * rebuilt its own state.
     */
    @Override
    public void reBuildData() {
        super.reBuildData();
        bindData2View(itemEntity, pdCouponParams);
    }

    /**
     * 赠品三档赋值
     */
    private void buildThreeGiftView(PdDiscountLayerEntity.OrderGift orderGift, TextView text, SimpleDraweeView image, View rootLayout) {
        // A null tier entry leaves the cell untouched, so it keeps whatever content an earlier
        // bind gave it. Otherwise the icon, label and label color are set, and the background is a
        // new 3dp-radius rectangle filled with bgdColor.
        if (orderGift != null) {
            JDImageLoader.display(orderGift.frontIcon, image);
            text.setText(orderGift.text);
            int color = PDUtils.parseColor(orderGift.textColor);
            text.setTextColor(color);
            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setCornerRadius(PDUtils.dip2px(mContext, 3.0f));
            bgDrawable.setShape(GradientDrawable.RECTANGLE);
            bgDrawable.setColor(PDUtils.parseColor(orderGift.bgdColor));
            ViewCompat.setBackground(rootLayout, bgDrawable);
        }
    }

    // 非英文环境下，在第二个字符后换行
    private String dealWithMultiLine(String text) {
        // Outside English, or with no context, a label of four or more characters gets a newline
        // after its second character. A four-character label becomes two lines of two. Labels of
        // three or fewer characters, null labels and English labels come back unchanged.
        if (mContext == null || !PdLanguageConfigHelper.isEnEnvironment(mContext)) {
            if (!TextUtils.isEmpty(text) && text.length() >= 4) {
                StringBuilder builder = new StringBuilder(text);
                builder.insert(2, "\n");
                return builder.toString();
            }
        }
        return text;
    }

    /**
     * 根据图片路径获取赠品图片
     *
     * @param url 赠品图片路径
     * @return 创建的View
     */
    private View getGiftView(String url) {
        // Builds a 2dp-rounded gift thumbnail from a plain image URL. The order of the addView
        // calls sets the stacking: frame background, then the image inset by 0.5dp, then a dark
        // cover on top in dark mode only.
        CardView cardView = new CardView(mContext);
        cardView.setRadius(PDUtils.dip2px(2.0f));
        cardView.setElevation(0f);

        FrameLayout layout = new FrameLayout(mContext);
        layout.setBackgroundResource(isDark ? R.drawable.lib_pd_coupon_layer_gift_top_dark_14 : R.drawable.lib_pd_coupon_layer_gift_top_14);
        cardView.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        SimpleDraweeView img = new SimpleDraweeView(mContext);
        JDImageLoader.display(url, img);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int padding = PDUtils.dip2px(0.5f);
        layoutParams.setMargins(padding, padding, padding, padding);
        cardView.addView(img, layoutParams);
        if (isDark) {
            FrameLayout darkLayoutCover = new FrameLayout(mContext);
            darkLayoutCover.setBackgroundResource(R.drawable.lib_pd_coupon_layer_gift_top_cover_dark_14);
            cardView.addView(darkLayoutCover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return cardView;
    }

    /**
     * 根据赠品信息获取赠品图片
     *
     * @param gift 赠品信息
     * @return 创建的View
     */
    private View getGiftViewNew(HeadPicGiftInfoEntity.GiftsEntity gift) {
        // Builds a gift thumbnail from a gift entity. The image goes in first and the frame
        // drawable is laid over it. An out-of-stock gift also gets a centered 22dp noStockPic
        // without a placeholder. A null gift yields an empty card that still has its frame.
        CardView cardView = new CardView(mContext);
        cardView.setRadius(PDUtils.dip2px(2.0f));
        cardView.setElevation(0f);
        SimpleDraweeView img = new SimpleDraweeView(mContext);
        if (gift != null) {
            JDImageLoader.display(gift.img, img);
        }
        cardView.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout layout = new FrameLayout(mContext);
        layout.setBackgroundResource(isDark ? R.drawable.lib_pd_coupon_layer_gift_14_top_dark : R.drawable.lib_pd_coupon_layer_gift_14_top);
        cardView.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //缺货蒙层
        if (gift != null && gift.noStock) {
            SimpleDraweeView noStockImage = new SimpleDraweeView(mContext);
            JDImageLoader.display(gift.noStockPic, noStockImage, new JDDisplayImageOptions().useDefaultPlaceholder(false));
            FrameLayout.LayoutParams noStockImageParams = new FrameLayout.LayoutParams(PDUtils.dip2px(mContext, 22.0f), PDUtils.dip2px(mContext, 22.0f));
            noStockImageParams.gravity = Gravity.CENTER;
            cardView.addView(noStockImage, noStockImageParams);
        }
        return cardView;
    }

    /**
     * Does nothing while the tips area is hidden. Otherwise it shows exactly one of the open or
     * closed layouts and loads the matching arrow image, using the dark-mode variant when
     * pdCouponParams.isDark is set.
     */
    private void invalidateBottomTips() {
        if (bottomTipsLayout.getVisibility() == View.VISIBLE) {
            if (bottomTipsIsOpen) {
                tipOpenStateLayout.setVisibility(View.VISIBLE);
                tipCloseStateLayout.setVisibility(View.GONE);
                JDImageLoader.display(pdCouponParams.isDark ? "http://img.example/coupon/tips_open_dark.png" : "http://img.example/coupon/tips_open.png", bottomTipsArrow);
            } else {
                tipOpenStateLayout.setVisibility(View.GONE);
                tipCloseStateLayout.setVisibility(View.VISIBLE);
                JDImageLoader.display(pdCouponParams.isDark ? "http://img.example/coupon/tips_close_dark.png" : "http://img.example/coupon/tips_close.png", bottomTipsArrow);
            }
        }
    }

    /**
     * True when orderGiftList holds at least one entry, which turns the tiered gift row on in
     * setMidText.
     */
    private boolean isHashreeGift() {
        return preferenceEntity != null
                && preferenceEntity.orderGiftList != null
                && preferenceEntity.orderGiftList.size() > 0;
    }

    /**
     * True only when countdownTime is non-null and positive. setMidText then shows a countdown
     * instead of the static validTime.
     */
    private boolean isNeedTimeDown() {
        if (preferenceEntity != null && preferenceEntity.countdownTime != null && preferenceEntity.countdownTime > 0) {
            return true;
        }
        return false;
    }

    /**
     * Rows of viewType 1002 pick an operation by status, checked in this order: received, then
     * needs opening, then not yet received. The chosen operation goes to clickOperation and
     * clickCouponMtaV14. If repeatClick reports a repeated tap, or there is no preference entity,
     * nothing happens. Every other view type defers to onPromotionItemClick.
     */
    private void itemClick() {
        if (itemEntity.viewType == 1002) {
            if (!PDUtils.repeatClick()) {
                return;
            }
            PdDiscountLayerEntity.CouponOperation operation = null;
            PdDiscountLayerEntity.DetailPreferenceEntity data = itemEntity.preferenceEntity;
            if (data != null) {
                if (data.isReceived) {
                    operation = data.operationReceived;
                } else if (data.needOpen) {
                    operation = data.operationNotOpen;
                } else {
                    operation = data.operationNotReceived;
                }
                clickOperation(operation);
                clickCouponMtaV14(operation);
            }
        } else {
            onPromotionItemClick();
        }
    }

    /**
     * Shows the tag only when withAvailable and availableTag are both non-empty. Text and border
     * colors fall back to resource colors and the fill falls back to transparent.
     */
    private void setAvailableTag() {
        if (preferenceEntity != null && !TextUtils.isEmpty(preferenceEntity.withAvailable) && !TextUtils.isEmpty(preferenceEntity.availableTag)) {
            availableTag.setVisibility(View.VISIBLE);
            availableTag.setText(preferenceEntity.availableTag);
            String textColor = "";
            String borderColor = "";
            String solid = "";
            if (preferenceEntity.style != null) {
                textColor = preferenceEntity.style.availableTagTextColor;
                borderColor = preferenceEntity.style.availableTagBorderColor;
                solid = preferenceEntity.style.availableTagSolid;
            }
            //默认
            int textColorInt = TextUtils.isEmpty(textColor) ? mContext.getResources().getColor(R.color.pd_color_FB5142) : PDUtils.parseColor(textColor);
            int borderColorInt = TextUtils.isEmpty(borderColor) ? mContext.getResources().getColor(R.color.pd_color_1FFA2C19) : PDUtils.parseColor(borderColor);
            availableTag.setTextColor(textColorInt);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(PDUtils.dip2px(2.0f));
            drawable.setStroke(PDUtils.dip2px(0.5f), borderColorInt);
            availableTag.setBackgroundDrawable(drawable);
            //默认
            drawable.setColor(PDUtils.parseColor(TextUtils.isEmpty(solid) ? "#00000000" : solid));

            // 展开文本可见时以它为准
            TextView anchorText = midTopText;
            // Measures against whichever top text view is visible. setMidText hides or shows
            // midTopExpandText before it calls this method.
            if (midTopExpandText != null && midTopExpandText.getVisibility() == View.VISIBLE) {
                anchorText = midTopExpandText;
            }
            // anchorText is reassigned above, so it is copied into a local that never changes and
            // the Runnable can capture it.
            TextView targetText = anchorText;

            // Posted so that line count and widths are read after layout. For example, a 60px tag
            // beside 250px of text in a 300px middle region gives 310 > 300, so the tag is hidden.
            // Text that wraps to two lines also hides it.
            anchorText.post(new Runnable() {
                @Override
                public void run() {
                    if (targetText != null && availableTag != null && midLayout != null && preferenceEntity != null) {
                        if (targetText.getLineCount() > 1 || (availableTag.getWidth() + targetText.getWidth()) > midLayout.getWidth()) {
                            availableTag.setVisibility(View.GONE);
                        } else {
                            availableTag.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } else {
            availableTag.setVisibility(View.GONE);
        }
    }

    /**
     * 设置背景颜色
     */
    private void setBg() {
        // Needs preferenceEntity.style to be non-null, which bindData2View checks first. The card
        // gets a 6dp-rounded fill for dark or light mode, and bgStroke gets a separate 0.5dp
        // border in the style's borderColor.
        GradientDrawable boxDrawable = new GradientDrawable();
        boxDrawable.setCornerRadius(PDUtils.dip2px(mContext, 6f));
        boxDrawable.setColor(isDark ? mContext.getResources().getColor(R.color.pd_color_1F1F1F) : mContext.getResources().getColor(R.color.pd_color_FFFFFF));
        boxDrawable.setShape(GradientDrawable.RECTANGLE);
        ViewCompat.setBackground(cardRootView, boxDrawable);

        GradientDrawable drawable = new GradientDrawable();
        int bd = PDUtils.dip2px(mContext, 0.5f);
        drawable.setStroke(bd, PDUtils.parseColor(preferenceEntity.style.borderColor));
        float cornerSize = PDUtils.dip2px(mContext, 6f);
        drawable.setCornerRadius(cornerSize);
        drawable.setShape(GradientDrawable.RECTANGLE);
        ViewCompat.setBackground(bgStroke, drawable);

        // When bgImgUrl is empty, it loads an empty URL and then sets a solid fallback color,
        // chosen by dark mode.
        if (!TextUtils.isEmpty(preferenceEntity.style.bgImgUrl)) {
            JDImageLoader.display(preferenceEntity.style.bgImgUrl, rootViewBg, imageTransparentOptions);
        } else {
            if (isDark) {
                JDImageLoader.display("", rootViewBg, imageTransparentOptions);
                rootViewBg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pd_color_302928));
            } else {
                JDImageLoader.display("", rootViewBg, imageTransparentOptions);
                rootViewBg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pd_color_FFF6F7));
            }
        }

        if (!TextUtils.isEmpty(preferenceEntity.markingIconUrl)) {
            leftTopIcon.setVisibility(View.VISIBLE);
            JDImageUtils.displayImage(preferenceEntity.markingIconUrl, leftTopIcon, imageTransparentOptions);
        } else {
            leftTopIcon.setVisibility(View.GONE);
        }

        // The zfxfqTitle text replaces the marking icon, so it appears only when markingIconUrl is
        // empty.
        if (TextUtils.isEmpty(preferenceEntity.markingIconUrl) && !TextUtils.isEmpty(preferenceEntity.zfxfqTitle)) {
            leftTopDiscountTv.setText(preferenceEntity.zfxfqTitle);
            leftTopDiscountTv.setVisibility(View.VISIBLE);
        } else {
            leftTopDiscountTv.setVisibility(View.GONE);
        }
    }


    /**
     * 设置左侧区域
     */
    private void setLeftText() {
        // Both original-price views start hidden because only setOriginPriceScaleNum turns them
        // back on, and it runs only on the no-smallText path when the surpriseBonus switch is on.
        leftTopOriginText.setVisibility(View.GONE);
        ivPrice.setVisibility(View.GONE);

        // This face-value text layout and the typeDescription line below are used only when
        // faceIcon is empty. A non-empty faceIcon switches to the image layout further down.
        if (!TextUtils.isEmpty(preferenceEntity.faceValue) && TextUtils.isEmpty(preferenceEntity.faceIcon)) {
            leftTopText.setVisibility(View.VISIBLE);
            leftTopLayout.setVisibility(View.VISIBLE);
            // A non-empty smallText selects mixed sizing driven by the style. Otherwise the digits
            // are scaled by a fixed ratio.
            if (!TextUtils.isEmpty(preferenceEntity.smallText)) {
                //处理字体尺寸要更改的几个文本
                setScaleNumForSmallText(preferenceEntity.faceValue);
            } else {
                if (ConfigSwitch.isSwitchOn("JDProductdetail", "surpriseBonus", "enable", "true", "true")) {
                    setOriginPriceScaleNum();
                }
                setScaleNum(preferenceEntity.faceValue);
            }
            leftTopText.setTextColor(PDUtils.parseColor(preferenceEntity.style.faceValueColor));
        } else {
            leftTopText.setVisibility(View.GONE);
            leftTopLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(preferenceEntity.typeDescription) && TextUtils.isEmpty(preferenceEntity.faceIcon)) {
            leftBottomText.setVisibility(View.VISIBLE);
            leftBottomText.setText(preferenceEntity.typeDescription);
            leftBottomText.setTextColor(PDUtils.parseColor(preferenceEntity.style.typeDescriptionColor));
            // Uses no background when leftBgImgUrl is set. Otherwise it builds a bordered
            // background from typeDescBorderColor with 0.4dp and 2dp sizes.
            ViewCompat.setBackground(leftBottomText, !TextUtils.isEmpty(preferenceEntity.leftBgImgUrl) ? null : getItemBgWithBorder(PDUtils.parseColor(preferenceEntity.style.typeDescBorderColor), PDUtils.dip2px(mContext, 0.4f), 0, PDUtils.dip2px(mContext, 2f)));
        } else {
            leftBottomText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(preferenceEntity.faceIcon)) {
            leftTopImage.setVisibility(View.VISIBLE);
            JDImageLoader.display(preferenceEntity.faceIcon, leftTopImage);
            // In the faceIcon layout, faceValue moves to the line under the image and uses the
            // same faceValueColor.
            if (!TextUtils.isEmpty(preferenceEntity.faceValue)) {
                leftBottomJdtext.setVisibility(View.VISIBLE);
                leftBottomJdtext.setText(preferenceEntity.faceValue);
                leftBottomJdtext.setTextColor(PDUtils.parseColor(preferenceEntity.style.faceValueColor));
            } else {
                leftBottomJdtext.setVisibility(View.GONE);
            }
        } else {
            leftTopImage.setVisibility(View.GONE);
            leftBottomJdtext.setVisibility(View.GONE);
        }

        // viewType 1002 uses the style's splitLineImg as the divider. Every other type draws a
        // dashed line with 1.5dp dash settings and a 0.5dp stroke in borderColor.
        if (itemEntity.viewType == 1002) {
            dashImageLine.setVisibility(View.VISIBLE);
            dashLine.setVisibility(View.GONE);
            JDImageLoader.display(preferenceEntity.style.splitLineImg, dashImageLine, imageTransparentOptions);
        } else {
            dashImageLine.setVisibility(View.GONE);
            dashLine.setVisibility(View.VISIBLE);
            dashLine.setDashWidth(PDUtils.dip2px(mContext, 1.5f), PDUtils.dip2px(mContext, 1.5f));
            dashLine.setStrokeWidth(PDUtils.dip2px(mContext, 0.5f));
            dashLine.setPaintColor(PDUtils.parseColor(preferenceEntity.style.borderColor));
        }
    }


    /**
     * Fills the middle region in layers: the top text first, then the bottom line, the
     * announcement, the gift displays that can override those two, and finally the availability
     * tag, which depends on the top text's final visibility.
     */
    private void setMidText() {
        if (!TextUtils.isEmpty(preferenceEntity.withAvailable)) {
            midTopText.setVisibility(View.VISIBLE);
            midTopText.setTextColor(PDUtils.parseColor(preferenceEntity.style.withAvailableColor));
            List<PdShowFormat> showFormatList = preferenceEntity.highLightText;
            // A non-empty highLightText list always gets the spanned plain view, even when the
            // expandable view is enabled.
            if (showFormatList != null && !showFormatList.isEmpty()) {
                SpannableString span = PDUtils.getShowFormatSpan(mContext, preferenceEntity.withAvailable, preferenceEntity.highLightText);
                midTopExpandText.setVisibility(View.GONE);
                midTopText.setText(span);
            } else {
                // When k.e with these arguments returns true, the unhighlighted text goes to the
                // expandable view, which also receives the dark-mode flag.
                if (k.e("JDProductdetail", "couponCanExpand", "enable", "true", "true")) {
                    midTopExpandText.setVisibility(View.VISIBLE);
                    midTopText.setVisibility(View.GONE);
                    midTopExpandText.setTextColor(PDUtils.parseColor(preferenceEntity.style.withAvailableColor));
                    SpannableStringBuilder charSequence = new SpannableStringBuilder(preferenceEntity.withAvailable);
                    ((ExpandableTextView) midTopExpandText).setOriginalText(charSequence, isDark);  // 设置文本数据
                } else {
                    midTopExpandText.setVisibility(View.GONE);
                    midTopText.setText(preferenceEntity.withAvailable);
                }
            }

            // The tip icon needs both an icon URL and a contents list, because tapping it opens a
            // layer built from those contents.
            if (preferenceEntity.withAvailableTip != null && !TextUtils.isEmpty(preferenceEntity.withAvailableTip.icon) && preferenceEntity.withAvailableTip.contents != null) {
                availableTipIcon.setVisibility(View.VISIBLE);
                JDImageLoader.display(preferenceEntity.withAvailableTip.icon, availableTipIcon);
            } else {
                availableTipIcon.setVisibility(View.GONE);
            }
        } else {
            midTopText.setVisibility(View.GONE);
            midTopExpandText.setVisibility(View.GONE);
            availableTipIcon.setVisibility(View.GONE);
        }

        /**
         * 三个字段
         */
        midBottomText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(preferenceEntity.scope)) {
            midBottomText.setVisibility(View.VISIBLE);
            midBottomText.setText(preferenceEntity.scope);
            midBottomText.setTextColor(PDUtils.parseColor(preferenceEntity.style.scopeColor));
        }
        // Needs pdCouponParams, which holds the time the data was fetched.
        if (!TextUtils.isEmpty(preferenceEntity.validTime) && pdCouponParams != null) {
            midBottomText.setVisibility(View.VISIBLE);
            midBottomText.setTextColor(PDUtils.parseColor(preferenceEntity.style.timeColor));
            if (!isNeedTimeDown()) {
                clearTime();
                midBottomText.setText(preferenceEntity.validTime);
            } else {
                // Remaining time = countdownTime × 1000 − ms elapsed since the fetch. For example,
                // with countdownTime 3600 and 600,000 ms elapsed, 3,600,000 − 600,000 leaves
                // 3,000,000 ms, and showTimeDown counts down from there.
                long time = System.currentTimeMillis() - pdCouponParams.getPdDataTime;
                long duration = preferenceEntity.countdownTime * 1000 - time;
                if (!TextUtils.isEmpty(preferenceEntity.style.countDownTimeColor)) {
                    midBottomText.setTextColor(PDUtils.parseColor(preferenceEntity.style.countDownTimeColor));
                }
                showTimeDown(duration, midBottomText, preferenceEntity.validTime);
            }
        } else {
            //前端做下兜底
            clearTime();
        }

        if (!TextUtils.isEmpty(preferenceEntity.announcementContent)) {
            announcementContentTv.setVisibility(View.VISIBLE);
            announcementContentTv.setText(preferenceEntity.announcementContent);
            String contentColor = preferenceEntity.announcementColor;
            // A non-empty style.announcementContentColor overrides the entity's announcementColor,
            // and #888B93 is passed as the fallback when parsing the chosen color.
            if (preferenceEntity.style != null && !TextUtils.isEmpty(preferenceEntity.style.announcementContentColor)) {
                contentColor = preferenceEntity.style.announcementContentColor;
            }
            announcementContentTv.setTextColor(PDUtils.parseColor(contentColor, "#888B93"));
        } else {
            announcementContentTv.setVisibility(View.GONE);
        }

        // giftCardList takes priority over giftImgs. Either one forces wrap-content height, hides
        // the bottom line and the announcement, and shows only its first three items as 30dp
        // squares. From the second item on they share one params object with a 6dp left margin.
        if (preferenceEntity.giftCardList != null && !preferenceEntity.giftCardList.isEmpty()) {
            setRootViewH(true);
            midBottomText.setVisibility(View.GONE);
            announcementContentTv.setVisibility(View.GONE);
            giftRootLayout.setVisibility(View.VISIBLE);
            giftRootLayout.removeAllViews();

            if (preferenceEntity.giftCardList.size() == 1) {
                giftRootLayout.addView(getGiftViewNew(preferenceEntity.giftCardList.get(0)), new ViewGroup.LayoutParams(PDUtils.dip2px(mContext, 30f), PDUtils.dip2px(mContext, 30f)));
            } else if (preferenceEntity.giftCardList.size() == 2) {
                giftRootLayout.addView(getGiftViewNew(preferenceEntity.giftCardList.get(0)), new ViewGroup.LayoutParams(PDUtils.dip2px(mContext, 30f), PDUtils.dip2px(mContext, 30f)));
                LinearLayout.LayoutParams secondLayoutParams = new LinearLayout.LayoutParams(PDUtils.dip2px(mContext, 30f), PDUtils.dip2px(mContext, 30f));
                secondLayoutParams.setMargins(PDUtils.dip2px(mContext, 6f), 0, 0, 0);
                giftRootLayout.addView(getGiftViewNew(preferenceEntity.giftCardList.get(1)), secondLayoutParams);
            } else {
                giftRootLayout.addView(getGiftViewNew(preferenceEntity.giftCardList.get(0)), new ViewGroup.LayoutParams(PDUtils.dip2px(mContext, 30f), PDUtils.dip2px(mContext, 30f)));

                LinearLayout.LayoutParams secondLayoutParams = new LinearLayout.LayoutParams(PDUtils.dip2px(mContext, 30f), PDUtils.dip2px(mContext, 30f));
                secondLayoutParams.setMargins(PDUtils.dip2px(mContext, 6f), 0, 0, 0);
                giftRootLayout.addView(getGiftViewNew(preferenceEntity.giftCardList.get(1)), secondLayoutParams);
                giftRootLayout.addView(getGiftViewNew(preferenceEntity.giftCardList.get(2)), secondLayoutParams);
            }
            // Clears any listener that an earlier giftImgs bind of this reused row left behind.
            // Gift cards are not clickable here.
            giftRootLayout.setOnClickListener(null);
        } else if (preferenceEntity.giftImgs != null && !preferenceEntity.giftImgs.isEmpty()) {
            setRootViewH(true);
            midBottomText.setVisibility(View.GONE);
            announcementContentTv.setVisibility(View.GONE);
            giftRootLayout.setVisibility(View.VISIBLE);
            giftRootLayout.removeAllViews();

            if (preferenceEntity.giftImgs.size() == 1) {
                giftRootLayout.addView(getGiftView(preferenceEntity.giftImgs.get(0)), new ViewGroup.LayoutParams(PDUtils.dip2px(mContext, 30f), PDUtils.dip2px(mContext, 30f)));
            } else if (preferenceEntity.giftImgs.size() == 2) {
                giftRootLayout.addView(getGiftView(preferenceEntity.giftImgs.get(0)), new ViewGroup.LayoutParams(PDUtils.dip2px(mContext, 30f), PDUtils.dip2px(mContext, 30f)));

                LinearLayout.LayoutParams secondLayoutParams = new LinearLayout.LayoutParams(PDUtils.dip2px(mContext, 30f), PDUtils.dip2px(mContext, 30f));
                secondLayoutParams.setMargins(PDUtils.dip2px(mContext, 6f), 0, 0, 0);
                giftRootLayout.addView(getGiftView(preferenceEntity.giftImgs.get(1)), secondLayoutParams);
            } else {
                giftRootLayout.addView(getGiftView(preferenceEntity.giftImgs.get(0)), new ViewGroup.LayoutParams(PDUtils.dip2px(mContext, 30f), PDUtils.dip2px(mContext, 30f)));

                LinearLayout.LayoutParams secondLayoutParams = new LinearLayout.LayoutParams(PDUtils.dip2px(mContext, 30f), PDUtils.dip2px(mContext, 30f));
                secondLayoutParams.setMargins(PDUtils.dip2px(mContext, 6f), 0, 0, 0);
                giftRootLayout.addView(getGiftView(preferenceEntity.giftImgs.get(1)), secondLayoutParams);
                giftRootLayout.addView(getGiftView(preferenceEntity.giftImgs.get(2)), secondLayoutParams);
            }
            // Tapping the gift images opens linkUrl in an H5 dialog after updateGiftDetails,
            // unless repeatClick rejects the tap or the URL is empty.
            giftRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.onViewPreClickedStatic(v);
                    if (!PDUtils.repeatClick()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(preferenceEntity.linkUrl)) {
                        updateGiftDetails();
                        jumpToH5Dialog(preferenceEntity.linkUrl);
                    }
                }
            });
        } else {
            // Without gifts, the height follows setRootViewH: wrap-content when k.e with the
            // couponCanExpand arguments returns true, otherwise a fixed 70dp.
            setRootViewH(false);
            giftRootLayout.setVisibility(View.GONE);
        }
        // Tiers are laid out in list order. One entry shows only the first cell. Two entries add
        // the first arrow and the second cell. Three or more also show the third cell, and any
        // further entries are ignored.
        if (isHashreeGift()) {
            //需要开启的三档赠品
            threeGiftLayout.setVisibility(View.VISIBLE);
            midBottomText.setVisibility(View.GONE);
            announcementContentTv.setVisibility(View.GONE);
            threeGiftArrowOne.setVisibility(View.GONE);
            threeGiftArrowTwo.setVisibility(View.GONE);
            threeGiftLayoutTwo.setVisibility(View.GONE);
            threeGiftLayoutThree.setVisibility(View.GONE);
            buildThreeGiftView(preferenceEntity.orderGiftList.get(0), threeGiftTextOne, threeGiftImageOne, threeGiftLayoutOne);
            if ((preferenceEntity.orderGiftList.size() > 1)) {
                threeGiftArrowOne.setVisibility(View.VISIBLE);
                threeGiftLayoutTwo.setVisibility(View.VISIBLE);
                JDImageLoader.display(preferenceEntity.arrowIcon, threeGiftArrowOne);
                buildThreeGiftView(preferenceEntity.orderGiftList.get(1), threeGiftTextTwo, threeGiftImageTwo, threeGiftLayoutTwo);
            }
            if ((preferenceEntity.orderGiftList.size() > 2)) {
                threeGiftArrowTwo.setVisibility(View.VISIBLE);
                threeGiftLayoutThree.setVisibility(View.VISIBLE);
                JDImageLoader.display(preferenceEntity.arrowIcon, threeGiftArrowTwo);
                buildThreeGiftView(preferenceEntity.orderGiftList.get(2), threeGiftTextThree, threeGiftImageThree, threeGiftLayoutThree);
            }
        } else {
            threeGiftLayout.setVisibility(View.GONE);
        }
        // Runs last because it reads midTopExpandText's visibility, which the branches above have
        // set.
        setAvailableTag();
    }

    /**
     * Card点击拉起拉起层
     */
    private void showGiftLayer() {
        // Does nothing when linkUrl is empty.
        if (!TextUtils.isEmpty(preferenceEntity.linkUrl)) {
            updateGiftDetails();
            jumpToH5Dialog(preferenceEntity.linkUrl);
        }
    }

    @Override
    public void bindData2View(@NonNull PdDistLayerItemEntity itemEntity, @NonNull PdCouponParams data) {
        super.bindData2View(itemEntity, data);
        preferenceEntity = itemEntity.preferenceEntity;
        if (cardRootView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams cardLayoutParams = (FrameLayout.LayoutParams) cardRootView.getLayoutParams();
            if (itemEntity.index == 0) {
                cardLayoutParams.setMargins(0, 0, 0, 0);
            } else {
                cardLayoutParams.setMargins(0, PDUtils.dip2px(mContext, 12.0f), 0, 0);
            }
        }
        if (preferenceEntity != null && preferenceEntity.style != null) {
            setBg();
            setLeftText();
            setMidText();
            setRightText();
            setBottomTips();
            setBottomTimeTips();
        }

        /*
         * 整个Card容器
         * */
        discountContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.onViewPreClickedStatic(view);
                // If isHasGiftLayerData reports layer data, a card tap records clickMta and opens
                // the gift link, guarded against repeated taps. Otherwise it follows the same
                // itemClick path as the right button.
                if (isHasGiftLayerData()) {
                    if (!PDUtils.repeatClick()) {
                        return;
                    }
                    clickMta();
                    showGiftLayer();
                } else {
                    itemClick();
                }
            }
        });

        if (availableTipIcon != null) {
            availableTipIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventCollector.onViewPreClickedStatic(view);
                    showCouponTipLayer();
                }
            });
        }


        /*
         * 按钮单独点击
         * */
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.onViewPreClickedStatic(view);
                itemClick();
            }
        });
    }

    /**
     * Wrap-content height with 10dp top and 12dp bottom padding on the middle region when k.e with
     * the couponCanExpand arguments returns true or value is true. Otherwise the height is fixed
     * at 70dp with no padding.
     */
    private void setRootViewH(boolean value) {
        if (k.e("JDProductdetail", "couponCanExpand", "enable", "true", "true") || value) {
            discountContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            midLayout.setPadding(0, PDUtils.dip2px(mContext, 10f), 0, PDUtils.dip2px(mContext, 12f));
        } else {
            discountContainer.getLayoutParams().height = PDUtils.dip2px(mContext, 70f);
            midLayout.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * The middle region's left margin is always 104dp. Its right margin leaves room for what sits
     * on the right: 52dp for a button, 32dp for the arrow, 12dp for nothing.
     */
    private void setRightText() {
        // The cast requires midLayout to sit directly in a ConstraintLayout.
        ViewGroup.MarginLayoutParams midLayoutParams = (ConstraintLayout.LayoutParams) midLayout.getLayoutParams();
        rightCouponIcon.setVisibility(View.GONE);
        if (itemEntity.viewType == 1002) {
            // For viewType 1002 the button data comes from getCouponTextData. Its background color
            // falls back through btnBgColor1, then btnBgColor, then the style's btnBgColor1, then
            // the style's btnBgColor.
            JSONObject jsonObject = getCouponTextData(itemEntity);
            String buttonText = jsonObject.optString("buttonText");
            String icon = jsonObject.optString("couponStatus");
            String textColor = jsonObject.optString("btnTextColor");
            String bgColor = jsonObject.optString("btnBgColor1");
            if (TextUtils.isEmpty(bgColor)) {
                bgColor = jsonObject.optString("btnBgColor");
            }
            if (TextUtils.isEmpty(bgColor)) {
                bgColor = preferenceEntity.style.btnBgColor1;
            }
            if (TextUtils.isEmpty(bgColor)) {
                bgColor = preferenceEntity.style.btnBgColor;
            }
            if (!TextUtils.isEmpty(buttonText)) {
                rightArrow.setVisibility(View.INVISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                rightTextBtn.setText(dealWithMultiLine(buttonText));
                // The style's button text color is set first and replaced by the JSON btnTextColor
                // whenever that is non-empty.
                rightTextBtn.setTextColor(PDUtils.parseColor(preferenceEntity.style.btnTextColor));
                if (!TextUtils.isEmpty(textColor)) {
                    rightTextBtn.setTextColor(PDUtils.parseColor(textColor));
                }
                midLayoutParams.setMargins(PDUtils.dip2px(mContext, 104f), 0, PDUtils.dip2px(mContext, 52f), 0);
                ViewCompat.setBackground(rightLayout, getItemBgRightRadii(PDUtils.parseColor(bgColor), PDUtils.dip2px(mContext, 6f)));
            } else {
                rightLayout.setVisibility(View.GONE);
                rightArrow.setVisibility(View.INVISIBLE);
                midLayoutParams.setMargins(PDUtils.dip2px(mContext, 104f), 0, PDUtils.dip2px(mContext, 12f), 0);
            }
            // couponStatus is loaded as an image URL into the status icon. The icon was hidden at
            // the top of this method, so it stays hidden when the value is empty.
            if (!TextUtils.isEmpty(icon)) {
                rightCouponIcon.setVisibility(View.VISIBLE);
                JDImageLoader.display(icon, rightCouponIcon);
            }
        } else {
            if (!TextUtils.isEmpty(preferenceEntity.buttonText)) {
                rightArrow.setVisibility(View.INVISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                rightTextBtn.setText(dealWithMultiLine(preferenceEntity.buttonText));
                rightTextBtn.setTextColor(PDUtils.parseColor(preferenceEntity.style.btnTextColor));
                midLayoutParams.setMargins(PDUtils.dip2px(mContext, 104f), 0, PDUtils.dip2px(mContext, 52f), 0);
                String bgColor = preferenceEntity.style.btnBgColor1;
                if (TextUtils.isEmpty(bgColor)) {
                    bgColor = preferenceEntity.style.btnBgColor;
                }
                ViewCompat.setBackground(rightLayout, getItemBgRightRadii(PDUtils.parseColor(bgColor), PDUtils.dip2px(mContext, 6f)));
            }
            else {
                rightLayout.setVisibility(View.GONE);

                // Without button text, a clickable row shows a red icon-font arrow and gets a 32dp
                // right margin.
                if (isCanClick()) {
                    midLayoutParams.setMargins(PDUtils.dip2px(mContext, 104f), 0, PDUtils.dip2px(mContext, 32f), 0);

                    PDIconFontUtil.setImageIcon(rightArrow, R.string.lib_pd_icon_16_back_right_arrow_blod)
                            .colorRes(R.color.pd_color_FF0000);
                    rightArrow.setVisibility(View.VISIBLE);
                } else {
                    midLayoutParams.setMargins(PDUtils.dip2px(mContext, 104f), 0, PDUtils.dip2px(mContext, 12f), 0);
                    rightArrow.setVisibility(View.INVISIBLE);
                }
            }
        }
        // The margins above were changed on the params object, so it is set back on the view to
        // apply them.
        midLayout.setLayoutParams(midLayoutParams);
    }


    /**
     * ExpandableTextView
     * 初始化扩展布局
     */
    private void initMidleTopViewExpand() {
        // Called from the constructor. When k.e with these arguments returns true, the expandable
        // view takes over, starts collapsed at two lines, and reports each expand or collapse
        // through expandClickMta.
        if (k.e("JDProductdetail", "couponCanExpand", "enable", "true", "true")) {
            updateMidleTopWidth();
            midTopExpandText.setVisibility(View.VISIBLE);
            midTopText.setVisibility(View.GONE);
            midTopExpandText.setMaxLines(2);
            midTopExpandText.setDefaultExpand(false);
            midTopExpandText.initArrow(false, true);
            midTopExpandText.setOpenAndCloseCallback(new ExpandableTextView.OpenAndCloseCallback() {
                @Override
                public void onExpandChanged(boolean isExpanded) {
                    expandClickMta(isExpanded);
                }
            });

        } else {
            midTopText.setVisibility(View.VISIBLE);
            midTopExpandText.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a fold-button click with status 1 when expanded and 0 when collapsed, plus sort and,
     * when non-empty, bizTypeNum as floorclass. Nothing is sent if discountLayerEntity or
     * couponViewModel is null.
     */
    public void expandClickMta(boolean isExpanded) {
        if (discountLayerEntity == null) {
            return;
        }
        JDJSONObject jsonObject = new JDJSONObject();
        jsonObject.put("status", isExpanded ? 1 : 0);
        if (!TextUtils.isEmpty(itemEntity.bizTypeNum)) {
            jsonObject.put("floorclass", itemEntity.bizTypeNum);
        }
        jsonObject.put("sort", itemEntity.sort);
        if (couponViewModel != null) {
            couponViewModel.trackClick("Productdetail_PromotionSpec_TextFoldBtnClick", jsonObject.toJSONString());
        }
    }


    /**
     * Maximum width of the expandable text = app width − 188dp. For example, at 3× density a
     * 1080px app width minus 564px gives 516px. A result of zero or less falls back to 320dp, and
     * nothing is set unless the context is an Activity.
     */
    private void updateMidleTopWidth() {
        if (k.e("JDProductdetail", "couponCanExpand", "enable", "true", "true")) {
            if (itemView.getContext() instanceof Activity) {
                int leftWidth = DPIUtil.dip2px(188f);
                int midMaxWidth = (DPIUtil.getAppWidth((Activity) itemView.getContext()) - leftWidth);
                if (midMaxWidth <= 0) {
                    midMaxWidth = PDUtils.dip2px(320f);
                }
                midTopExpandText.initWidth(midMaxWidth);
            }
        }
    }

    /**
     * 放大字符串中的数字部分并设置其字体
     *
     * @param text 返回字符串
     */
    private void setScaleNum(String text) {
        // Base size 12dp, and the first occurrence of the matched digit run is drawn at 2×, which
        // is 24dp. For example, in "¥50" the "50" is enlarged and the currency sign gets the
        // custom typeface. With no digits the text is shown as is, at 16sp bold.
        String valueStr = getSatisfyStr(text, NUM_MATCH);
        if (!TextUtils.isEmpty(valueStr) && text.contains(valueStr)) {
            int startIndex = text.indexOf(valueStr);
            int endIndex = startIndex + valueStr.length();
            leftTopText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            SpannableString spannableString = new SpannableString(text);
            // When k.e with these arguments returns true, the fonts go only onto the currency sign
            // and the digits as spans. Otherwise the font is applied to the whole view.
            if (k.e("JDProductdetail", "couponTextStyleCodeUse", "enable", "true", "true")) {
                // 设置money符号字体
                if (text.contains("¥") || text.contains("￥")) {
                    // Looks for the half-width yen sign first and uses the full-width one only if
                    // the half-width sign is absent.
                    int rmbIndex = text.indexOf("¥");
                    if (rmbIndex < 0) {
                        rmbIndex = text.indexOf("￥");
                    }
                    spannableString.setSpan(new CustomTypefaceSpan("", FontsUtil.getTypeFace(mContext, 4097)), rmbIndex, rmbIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                spannableString.setSpan(new CustomTypefaceSpan("", FontsUtil.getTypeFace(mContext, 4097)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                FontsUtil.changeTextFont(leftTopText, 4097);
            }
            spannableString.setSpan(new RelativeSizeSpan(2f), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            leftTopText.setText(spannableString);
        } else {
            leftTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            leftTopText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            leftTopText.setText(text);
        }
    }

    private void setOriginPriceScaleNum() {
        // Shows the original price only when baseDiscount and faceValueIcon are both non-empty.
        // Its digits are 10dp × 1.3, which is 13dp. If no digit run is found, both original-price
        // views are hidden again.
        if (preferenceEntity != null && preferenceEntity.style != null) {
            /**
             * 降半价显示
             */
            if (TextUtils.isEmpty(preferenceEntity.baseDiscount) || TextUtils.isEmpty(preferenceEntity.faceValueIcon)) {
                leftTopOriginText.setVisibility(View.GONE);
                ivPrice.setVisibility(View.GONE);
            } else {
                leftTopOriginText.setVisibility(View.VISIBLE);
                leftTopOriginText.setTextColor(PDUtils.parseColor(preferenceEntity.style.faceValueColor));
                ivPrice.setVisibility(View.VISIBLE);
                JDImageUtils.displayImage(preferenceEntity.faceValueIcon, ivPrice);

                String text = preferenceEntity.baseDiscount;
                String valueStr = getSatisfyStr(text, NUM_MATCH);
                if (!TextUtils.isEmpty(valueStr) && text.contains(valueStr)) {
                    int startIndex = text.indexOf(valueStr);
                    int endIndex = startIndex + valueStr.length();
                    leftTopOriginText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    SpannableString spannableString = new SpannableString(text);
                    // 设置money符号字体
                    if (text.contains("¥") || text.contains("￥")) {
                        int rmbIndex = text.indexOf("¥");
                        if (rmbIndex < 0) {
                            rmbIndex = text.indexOf("￥");
                        }
                        spannableString.setSpan(new CustomTypefaceSpan("", FontsUtil.getTypeFace(mContext, 4097)), rmbIndex, rmbIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    spannableString.setSpan(new CustomTypefaceSpan("", FontsUtil.getTypeFace(mContext, 4097)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannableString.setSpan(new RelativeSizeSpan(1.3f), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    leftTopOriginText.setText(spannableString);
                } else {
                    leftTopOriginText.setVisibility(View.GONE);
                    ivPrice.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 小文字与折扣等混合的展示方式
     */
    private void setScaleNumForSmallText(String text) {
        // Returns early without touching the text when style is missing. setLeftText has already
        // made leftTopText visible by then.
        if (preferenceEntity == null || preferenceEntity.style == null) return;

        List<String> valueStr = getSatisfyStrArray(text, NUM_MATCH);
        if (valueStr != null && !valueStr.isEmpty()) {
            if (!TextUtils.isEmpty(preferenceEntity.style.smallTextSize)) {
                // Base text size in dp comes from style.smallTextSize and is applied only when
                // that value is non-empty.
                leftTopText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, PDUtils.stringToInt(preferenceEntity.style.smallTextSize));
            }
            SpannableString spannableString = new SpannableString(text);
            try {
                int searchFrom = 0;
                // searchFrom moves past each match, so repeated numbers land on successive
                // occurrences. In "满100减10", "100" covers 1 to 4 and the search from 4 finds "10"
                // at 5, not again at 1. Each run is sized absolutely to faceValueSize dp.
                for (int i = 0; i < valueStr.size(); i++) {
                    if (!TextUtils.isEmpty(valueStr.get(i))) {
                        int startIndex = text.indexOf(valueStr.get(i), searchFrom);
                        int endIndex = startIndex + valueStr.get(i).length();
                        searchFrom = endIndex;
                        if (!TextUtils.isEmpty(preferenceEntity.style.faceValueSize)) {
                            spannableString.setSpan(new AbsoluteSizeSpan(PDUtils.stringToInt(preferenceEntity.style.faceValueSize), true), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                // If smallText does not occur in the text, indexOf returns −1 and setSpan throws.
                // The catch reports the exception and the text is still set below, with any size
                // spans that were already applied.
                if (!TextUtils.isEmpty(preferenceEntity.smallText)) {
                    int startIndex = text.indexOf(preferenceEntity.smallText);
                    int endIndex = startIndex + preferenceEntity.smallText.length();

                    spannableString.setSpan(new CustomTypefaceSpan("", null), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                ExceptionReporter.reportExceptionToBugly(e);
            }
            leftTopText.setText(spannableString);
            // Applies a different font code from setScaleNum to the whole view after the spans are
            // set.
            FontsUtil.changeTextFont(leftTopText, 4099);
        } else {
            // No digits in the face value: plain text at 20sp bold.
            leftTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            leftTopText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            leftTopText.setText(text);
        }
    }


    @Override
    public View getRightLayout() {
        return rightLayout;
    }

    @Override
    public TextView getRightTextBtn() {
        return rightTextBtn;
    }

    /**
     * True only when the right container and its text button are both visible. A row that shows
     * only the arrow counts as having no button.
     */
    @Override
    public boolean isShowRightButton() {
        if (rightLayout == null || rightLayout.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (rightTextBtn == null || rightTextBtn.getVisibility() != View.VISIBLE) {
            return false;
        }
        return true;
    }


    /**
     * 底部限时文本框
     */
    private void setBottomTimeTips() {
        // The time box appears only when bottomDesc supplies all five values: background, border,
        // text, text color and a positive font size. Any one that is missing hides it. A
        // textFontSize of 0, for example, hides the box.
        PdDiscountLayerEntity.BottomDesc bottomDescInfo = (preferenceEntity != null && preferenceEntity.bottomDesc != null) ? preferenceEntity.bottomDesc : null;
        String bgColor = (bottomDescInfo != null) ? bottomDescInfo.bgColor : null;   // 背景颜色
        String borderColor = (bottomDescInfo != null) ? bottomDescInfo.borderColor : null;// 边框颜色
        int fontSize = (bottomDescInfo != null) ? bottomDescInfo.textFontSize : 0;  // 文字大小
        String text = (bottomDescInfo != null) ? bottomDescInfo.text : null;      // 文案
        String textColor = (bottomDescInfo != null) ? bottomDescInfo.textColor : null;  // 文字颜色
        if (
                TextUtils.isEmpty(bgColor) || TextUtils.isEmpty(borderColor)
                        || fontSize <= 0 || TextUtils.isEmpty(text) || TextUtils.isEmpty(textColor)
        ) {
            bottomTipsTimeTextView.setVisibility(View.GONE);
        } else {
            bottomTipsTimeTextView.setVisibility(View.VISIBLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(PDUtils.parseColor(bgColor));
            drawable.setStroke(PDUtils.dip2px(mContext, 0.5f), PDUtils.parseColor(borderColor));
            drawable.setCornerRadius(PDUtils.dip2px(mContext, 6f));
            drawable.setShape(GradientDrawable.RECTANGLE);

            // The one-argument setTextSize takes scaled pixels, so textFontSize is read as sp.
            bottomTipsTimeTextView.setTextSize(fontSize);
            bottomTipsTimeTextView.setText(text);
            bottomTipsTimeTextView.setTextColor(PDUtils.parseColor(textColor));
            ViewCompat.setBackground(bottomTipsTimeTextView, drawable);
        }
    }


    /**
     * 底部提示
     */
    private void setBottomTips() {
        // Every bind starts the tips closed. Each non-null tip produces two inflated rows: a
        // one-line desc row for the collapsed flow layout and a detail row of up to 100 lines for
        // the expanded list. Null tips are skipped.
        if (preferenceEntity != null && preferenceEntity.bottomIconList != null && !preferenceEntity.bottomIconList.isEmpty() && preferenceEntity.showBottomIcon) {
            bottomTipsIsOpen = false;
            bottomTipsLayout.setVisibility(View.VISIBLE);
            bottomTipsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventCollector.onViewPreClickedStatic(view);
                    bottomTipsIsOpen = !bottomTipsIsOpen;
                    invalidateBottomTips();
                }
            });
            if (preferenceEntity.style != null) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setStroke(PDUtils.dip2px(mContext, 0.5f), PDUtils.parseColor(preferenceEntity.style.borderColor));
                drawable.setCornerRadius(PDUtils.dip2px(mContext, 6f));
                drawable.setShape(GradientDrawable.RECTANGLE);
                ViewCompat.setBackground(bottomTipsLayout, drawable);
            }
            bottomTipsLayout.invalidate();
            tipCloseStateLayout.removeAllViews();
            tipOpenStateLayout.removeAllViews();
            for (int i = 0; i < preferenceEntity.bottomIconList.size(); i++) {
                PdDiscountBottomTips tip = preferenceEntity.bottomIconList.get(i);
                if (tip != null) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.lib_pd_coupon_layer_bottom_tips_item, null);
                    TextView textView = view.findViewById(R.id.pd_discount_bottom_tips_item_text);
                    textView.setMaxLines(1);
                    SimpleDraweeView icon = view.findViewById(R.id.pd_discount_bottom_tips_item_icon);
                    if (!TextUtils.isEmpty(tip.iconUrl)) {
                        icon.setVisibility(View.VISIBLE);
                        JDImageLoader.display(tip.iconUrl, icon);
                    } else {
                        icon.setVisibility(View.GONE);
                    }
                    textView.setText(tip.desc);
                    textView.setTextColor(pdCouponParams.isDark ? ContextCompat.getColor(mContext, R.color.pd_color_FF818181) : ContextCompat.getColor(mContext, R.color.pd_color_888B94));
                    tipCloseStateLayout.addView(view);

                    view = LayoutInflater.from(mContext).inflate(R.layout.lib_pd_coupon_layer_bottom_tips_item, null);
                    textView = view.findViewById(R.id.pd_discount_bottom_tips_item_text);
                    textView.setMaxLines(100);
                    icon = view.findViewById(R.id.pd_discount_bottom_tips_item_icon);
                    if (!TextUtils.isEmpty(tip.iconUrl)) {
                        icon.setVisibility(View.VISIBLE);
                        JDImageLoader.display(tip.iconUrl, icon);
                    } else {
                        icon.setVisibility(View.GONE);
                    }
                    textView.setText(tip.detail);
                    textView.setTextColor(pdCouponParams.isDark ? ContextCompat.getColor(mContext, R.color.pd_color_FF818181) : ContextCompat.getColor(mContext, R.color.pd_color_888B94));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The gap is based on the list index, so only the tip at index 0 has no top
                    // margin, even when that tip is null and skipped.
                    if (i != 0) {
                        layoutParams.topMargin = PDUtils.dip2px(mContext, 6f);
                    } else {
                        layoutParams.topMargin = 0;
                    }
                    tipOpenStateLayout.addView(view, layoutParams);
                }
            }
            // Applies the closed state that was just reset, including the arrow image.
            invalidateBottomTips();
        } else {
            bottomTipsLayout.setVisibility(View.GONE);
            bottomTipsIsOpen = false;
        }
    }

    /**
     * Re-runs the fit check for the availability tag after a configuration change such as
     * rotation, since the widths may have changed.
     */
    @Override
    public void onScreenChange(Configuration newConfig) {
        if (mContext != null && midTopText != null && availableTag != null) {
            setAvailableTag();
        }

    }

    /**
     * Builds the tip layer by inflating its layout into a new PdCouponTipLayer. It colors the
     * title and background for the current mode, lists the tip contents vertically through
     * CouponTipAdapter, and hides the close button when closeText is null or buttonText is empty.
     */
    private void showCouponTipLayer() {
        if (preferenceEntity == null || preferenceEntity.withAvailableTip == null) return;

        // Copies the holder's dark flag once, so that every view built below uses the same mode.
        boolean isDark = this.isDark;
        PdCouponTipLayer tipContainer = new PdCouponTipLayer(mContext);
        PdDiscountLayerEntity.AvailableTip tip = preferenceEntity.withAvailableTip;
        {
            View root = LayoutInflater.from(tipContainer.getContext()).inflate(R.layout.lib_pd_coupon_tip_layer, tipContainer);
            View rootView = root.findViewById(R.id.pd_coupon_layer);
            tipContainer.titleView = (PdAutoChangeTextSize) root.findViewById(R.id.pd_coupon_layer_tip_title);
            tipContainer.contentView = (RecyclerView) root.findViewById(R.id.pd_coupon_layer_tip_content);
            tipContainer.closeButton = (LinearLayout) root.findViewById(R.id.pd_coupon_layer_close_tip_button);
            tipContainer.closeText = (PdAutoChangeTextSize) root.findViewById(R.id.pd_coupon_layer_close_text);

            rootView.setBackgroundResource(isDark ? R.drawable.lib_pd_coupon_layer_tip_dark_bg : R.drawable.lib_pd_coupon_layer_tip_bg);
            if (!TextUtils.isEmpty(tip.title)) {
                tipContainer.titleView.setTextColor(tipContainer.getResources().getColor(isDark ? R.color.pd_color_E6E6E6 : R.color.pd_color_1A1A1A));
                tipContainer.titleView.setText(tip.title);
            }
            if (tip.contents != null && !tip.contents.isEmpty()) {
                ArrayList<PdDiscountLayerEntity.TipItem> dataList = tip.contents;
                {
                    CouponTipAdapter adapter = new CouponTipAdapter();
                    adapter.items = dataList;
                    adapter.isDark = isDark;
                    tipContainer.contentView.setAdapter(adapter);
                    tipContainer.contentView.setLayoutManager(new LinearLayoutManager(tipContainer.getContext(), LinearLayoutManager.VERTICAL, false));
                }
            }
            if (tipContainer.closeText == null || TextUtils.isEmpty(tip.buttonText)) {
                tipContainer.closeButton.setVisibility(View.GONE);
            } else {
                tipContainer.closeButton.setVisibility(View.VISIBLE);
                tipContainer.closeText.setText(tip.buttonText);
            }
        }
        // Closing publishes a CouponCenterDialogParams with false through setValue. Opening,
        // below, posts one with true through postValue. Both are skipped when couponViewModel is
        // null.
        tipContainer.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.onViewPreClickedStatic(v);
                if (couponViewModel != null) {
                    CouponCenterDialogParams params = new CouponCenterDialogParams(tipContainer, false);
                    couponViewModel.openLayerCenter.setValue(params);
                }
            }
        });
        if (couponViewModel != null) {
            CouponCenterDialogParams params = new CouponCenterDialogParams(tipContainer, true);
            couponViewModel.openLayerCenter.postValue(params);
        }
    }

    /**
     * True only when k.e with the couponCanExpand arguments returns true and the expandable text
     * is visible and reports itself expandable.
     */
    @Override
    public boolean isFold() {
        if (k.e("JDProductdetail", "couponCanExpand", "enable", "true", "true")) {
            if (midTopExpandText != null && midTopExpandText.getVisibility() == View.VISIBLE && midTopExpandText.isExpandable()) {
                return true;
            }
            return false;
        }
        return false;
    }
}
