/*
 * Renders a final-price card: a large price, an optional tag, an optional description and an
 * optional formula row built at runtime from a WareBusinessExpression. Both constructors inflate
 * the layout and look up the child views through initView, so bindData can be called right away
 * and may be called again to rebind. bindData decides whether the price changes statically or
 * through the RollingTextView by asking shouldShowRollingPrice, which compares the new price with
 * the lastComputedResult kept in a CouponViewModel. bindData writes the new price back into that
 * model only after both rolling checks, so the two checks within one bind see the same old value.
 */
package com.jd.lib.productdetail.couponlayer.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.warebusiness.WareBusinessExpression;
import com.jd.lib.productdetail.core.utils.PDUtils;
import com.jd.lib.productdetail.core.views.PdAutoChangeTextSize;
import com.jd.lib.productdetail.core.views.rollingtextview.RollingTextView;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;
import com.jd.lib.productdetail.couponlayer.holder.PdHandPriceHolder14;
import com.jd.mobile.image.JDImageLoader;
import com.weltetia.common.DpiUtil;
import com.weltetia.jdsdk.utils.FontsUtil;

import productdetail.coupon.CouponPriceAnimatorListener;
import config.ConfigSwitch;
import viewmodel.CouponViewModel;

import java.util.ArrayList;

/**
 * Subclass of ConstraintLayout whose child views come from lib_pd_coupon_layer_dsj_v14_view; the
 * public fields below are filled once in initView and then reused by every bindData call.
 */
public class PdCouponDSJViewV14 extends ConstraintLayout {
    public TextView mainPriceView;
    /**
     * Animated price view, hidden at the start of every bind and given text only when a rolling
     * change is chosen.
     */
    public RollingTextView pricePreCoverView;

    public TextView priceTagView;
    public TextView priceExplainView;
    /**
     * Container whose children are rebuilt on each bind from the minuend and subtrahends; it is
     * cleared before rebuilding so rebinding does not duplicate items.
     */
    public LinearLayout formulaLayout;
    public View formulaLineView;
    public SimpleDraweeView formulaArrowView;
    /**
     * Expression from the most recent bindData call; null there hides the whole card.
     */
    public WareBusinessExpression expression;
    /**
     * LayoutInflater.inflate with a root and attach enabled returns that root, so this is the card
     * itself, and the background and padding set in bindData apply to the whole card.
     */
    public View rootView;
    /**
     * Copied from params on each bind; it selects the dark or light colors, drawables and image
     * addresses throughout bindData.
     */
    public boolean isDark;
    /**
     * Copied from params on each bind and passed unchanged to every PdCouponDSJItemView created
     * for the formula.
     */
    public String uniquenessKey;

    /**
     * Inflates the layout immediately, so the fields are ready before any bind.
     */
    public PdCouponDSJViewV14(Context context) {
        super(context);
        initView();
    }

    public PdCouponDSJViewV14(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 到手价滚动动画的动态配置开关。
     *
     * @return true 表示开启到手价动画，false 表示仅静态刷新。
     */
    public static boolean isReplacePriceEnabled() {
        // Reads the remote config switch named couponDsjReplacePrice under the JDProductdetail
        // namespace; when it is off, shouldShowRollingPrice returns false and every bind sets the
        // price directly.
        return ConfigSwitch.isSwitchOn("JDProductdetail", "couponDsjReplacePrice", "enable", "true", "true");
    }

    /**
     * 判断是否需要执行滚动文字动画。
     *
     * 仅当开关开启、处于“购买享优惠”Tab、且上次记录的到手价有值并与新的到手价不同时，才对到手价执行滚动切换。
     *
     * @param rowType     Tab 类型
     * @param newPriceTxt 新的到手价文案
     * @param model       记录上次到手价的状态
     * @return true 表示需要触发滚动文字动画，false 表示直接刷新。
     */
    public static boolean shouldShowRollingPrice(int rowType, String newPriceTxt, CouponViewModel model) {
        // Checks are ordered from cheapest rejection to the text comparison; any failed check
        // means the caller sets the price statically.
        boolean rollingEnabled = isReplacePriceEnabled(); // 读动态参数总开关
        if (!rollingEnabled) {
            return false;
        }
        // Only the buy-benefit tab animates, because that is the only tab whose price bindData
        // records into the model.
        if (rowType != PdHandPriceHolder14.TAB_BUY_BENEFIT) {
            return false;
        }
        // A null model or an empty recorded price means there is nothing to roll from, so the
        // first bind on the buy-benefit tab never animates.
        if (model == null || TextUtils.isEmpty(model.lastComputedResult)) {
            return false;
        }
        // 仅当文本不同才滚动
        return !TextUtils.equals(model.lastComputedResult, newPriceTxt);
    }

    public final void initView() {
        // Inflating into this attaches the layout's views to this ConstraintLayout, so the
        // findViewById calls below search the inflated content.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.lib_pd_coupon_layer_dsj_v14_view, this);
        mainPriceView = findViewById(R.id.lib_pd_coupon_dsj_mainprice);
        pricePreCoverView = findViewById(R.id.lib_pd_coupon_info_price_pre_cover_anim);

        // Font code 4097 is applied again in bindData after each price update.
        FontsUtil.changeTextFont(mainPriceView,
                4097);
        priceTagView = findViewById(R.id.lib_pd_coupon_dsj_mainprice_tag);
        priceExplainView = findViewById(R.id.lib_pd_coupon_dsj_mainprice_explain);
        FontsUtil.changeTextFont(priceExplainView,
                4099);
        formulaLayout = findViewById(R.id.lib_pd_coupon_dsj_formula_layout);
        formulaLineView = findViewById(R.id.lib_pd_coupon_dsj_formula_layout_line);
        formulaArrowView = findViewById(R.id.lib_pd_coupon_dsj_formula_layout_arrow);

        // Hands mainPriceView to the rolling view as its baseline view.
        pricePreCoverView.setBaseLineView(mainPriceView);
        // Registers a CouponPriceAnimatorListener that receives this card, so the listener can
        // reach the public fields once the animation runs.
        pricePreCoverView.addAnimatorListener(new CouponPriceAnimatorListener(this));
    }

    public final void bindData(WareBusinessExpression expression, @NonNull PdCouponParams params, int rowType, CouponViewModel model) {
        // Theme and key are refreshed before any view is touched, because every branch below reads
        // them.
        isDark = params.isDark;
        uniquenessKey = params.uniquenessKey;
        // Resets the rolling view's size and typeface on every bind; the rolling branch near the
        // end sets size, scale, color and typeface again just before starting the animation.
        pricePreCoverView.setTextSize(24.0F);
        pricePreCoverView.setTextStyle(FontsUtil.getTypeFaceV2(getContext(), 65554));
        this.expression = expression;
        // Hidden up front so a view left from an earlier bind does not stay visible when this bind
        // sets the price statically.
        this.pricePreCoverView.setVisibility(View.GONE);
        // 设置数据
        if (this.expression != null) {
            // The price span is built once with a 0.75 scale and shared by the static path and the
            // rolling path, so both show the same formatting.
            SpannableString dsjSpan = PDUtils.getJPriceTextFor12(this.expression.computedResult, 0.75F);
            // 设置 主价格。
            setVisibility(View.VISIBLE);
            // On a static update the text is set here; on a rolling update mainPriceView keeps its
            // old text and the rolling view takes the new span further down. Example: recorded
            // "99", new "89" on the buy-benefit tab with the switch on, so the text is not set
            // here and the roll goes from 99 to 89.
            if (!shouldShowRollingPrice(rowType, this.expression.computedResult, model)) {
                // 无需动画：首次或无变化，直接刷新
                this.mainPriceView.setText(dsjSpan);
            }
            // The color is applied on both paths, so the old text shown during a roll also takes
            // the current theme's color.
            this.mainPriceView
                    .setTextColor(isDark ? getResources().getColor(R.color.pd_color_fa3725)
                            : getResources().getColor(R.color.pd_color_FF0F23));
            FontsUtil.changeTextFont(mainPriceView,
                    4097);
            // 设置 价格标签
            if (!TextUtils.isEmpty(this.expression.handPriceText)) {
                priceTagView.setVisibility(View.VISIBLE);
                priceTagView.setText(this.expression.handPriceText);
                priceTagView.setTextColor(PDUtils.parseColor(this.expression.handPriceTextColor));
                // A fresh rounded rectangle with a 2dp corner radius is built each bind; when
                // handPriceBgColor is empty it falls back to the pd_color_FF0F23 resource.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(
                        PDUtils.dip2px(getContext(), 2F));
                gradientDrawable.setColor(
                        (TextUtils.isEmpty(this.expression.handPriceBgColor)) ? getResources().getColor(R.color.pd_color_FF0F23)
                                : PDUtils.parseColor(
                                        this.expression.handPriceBgColor));
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                ViewCompat.setBackground(priceTagView, gradientDrawable);
            } else {
                priceTagView.setVisibility(View.GONE);
            }
            // 设置 主价格 左侧描述
            if (!TextUtils.isEmpty(this.expression.topDes)) {
                // getColorWithTheme receives both the light color and the dark color and chooses
                // between them by isDark.
                this.priceExplainView
                        .setTextColor(PDUtils.getColorWithTheme(isDark, ContextCompat.getColor(getContext(), R.color.pd_color_1A1A1A), ContextCompat.getColor(getContext(), R.color.pd_color_E6E6E6)));
                // 设置文案内容
                if (this.expression.topDesFormat != null) {
                    this.priceExplainView
                            .setText(PDUtils.getShowFormatSpan(getContext(),
                                    this.expression.topDes,
                                    this.expression.topDesFormat));
                } else {
                    this.priceExplainView.setText(this.expression.topDes);
                }
                this.priceExplainView.setVisibility(View.VISIBLE);
            } else {
                this.priceExplainView.setVisibility(View.GONE);
            }
            // 设置到手价算式
            if (this.expression.subtrahends != null
                    && !this.expression.subtrahends.isEmpty()) {
                formulaLineView.setVisibility(View.VISIBLE);
                formulaLineView.setBackgroundResource(isDark ? R.color.pd_color_80FFADBE : R.color.pd_color_FFEBF1);
                formulaArrowView.setVisibility(View.VISIBLE);
                JDImageLoader.display(isDark ? "http://images.example/mobilecms/jfs/t1/246722/39/16729/694/66c33a77F05debfba/e2a939286a5f8e65.png"
                        : "http://images.example/mobilecms/jfs/t1/34554/32/22762/583/66c33a69F86b5fe0d/86cbe6898184be42.png", formulaArrowView);

                formulaLayout.setBackgroundResource(isDark ? R.drawable.lib_pd_coupon_daoshoujia_expression_14_bottom_bg_dark
                        : R.drawable.lib_pd_coupon_daoshoujia_expression_14_bottom_bg);

                formulaLayout.setVisibility(View.VISIBLE);
                // Clears the children from the previous bind before the rebuild below.
                formulaLayout.removeAllViews();

                int margin = 0;
                // Gap width: four or more subtrahends use 4dp left margins, fewer use 8dp, so
                // longer formulas fit on one row.
                if (this.expression.subtrahends.size() >= 4) { // 数量>=4 设置间距较窄
                    margin = 1;
                }

                int appendN = 0; // 是否在首项和末项后面添加数量符号
                // A count of 0 or 1 never adds the count symbols, so appendN is 1 only when more
                // than one unit is priced.
                if (this.expression.num > 1) {
                    appendN = 1;
                }
                // Each pass adds a leading 12dp image and then the subtrahend item. Example with
                // two subtrahends, num 3 and a minuend amount: lead icon, symbol, minuend, symbol,
                // "3", separator, subtrahend 0, separator, subtrahend 1, symbol, "/3", 4dp spacer.
                for (int i = 0; i < this.expression.subtrahends.size(); i++) {
                    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(PDUtils.dip2px(12F),
                            PDUtils.dip2px(12F));
                    SimpleDraweeView firstmage = new SimpleDraweeView(getContext());
                    // Only the first pass gets the lead icon with no left margin; later passes use
                    // the same image shown after the minuend, with the chosen gap.
                    if (i == 0) {// 首项特殊处理
                        JDImageLoader.display(isDark ? "http://images.example/mobilecms/jfs/t1/226027/40/24953/213/66b9e0cfFdde9474f/624bfbc288b19219.png"
                                : "http://images.example/mobilecms/jfs/t1/83553/30/27206/213/66b9e0cfF14f9f4d4/20ddd30990496497.png", firstmage);
                        imgParams.topMargin = PDUtils.dip2px(2F);
                        firstmage.setLayoutParams(imgParams);
                        this.formulaLayout.addView(firstmage);

                        // 添加符号图片
                        if (appendN == 1) {
                            // This 5dp-wide symbol follows the lead icon only when the count is
                            // shown, so it stands before the minuend item.
                            LinearLayout.LayoutParams imgParams1 = new LinearLayout.LayoutParams(
                                    PDUtils.dip2px(5F),
                                    PDUtils.dip2px(12F));
                            imgParams1.leftMargin = (margin == 1) ? PDUtils.dip2px(4F)
                                    : PDUtils.dip2px(8F);
                            imgParams1.topMargin = PDUtils.dip2px(2F);
                            SimpleDraweeView centerImage = new SimpleDraweeView(getContext());
                            JDImageLoader.display(
                                    "http://images.example/mobilecms/jfs/t1/103719/3/47680/530/66bcbacdFe0e6e14f/daecc9596453f3a0.png",
                                    centerImage);
                            centerImage.setLayoutParams(imgParams1);
                            this.formulaLayout.addView(centerImage);
                        }
                    } else {
                        imgParams.leftMargin = (margin == 1) ? PDUtils.dip2px(4F)
                                : PDUtils.dip2px(8F);
                        imgParams.topMargin = PDUtils.dip2px(2F);
                        JDImageLoader.display(
                                isDark ? "http://images.example/mobilecms/jfs/t1/5052/38/25512/204/66b9e0cfF0da511b3/5db8a2f5147cd1ae.png"
                                        : "http://images.example/mobilecms/jfs/t1/82326/28/26710/203/66b9e0cfF16d9f47e/b77ae0a3c18c6da3.png",
                                firstmage);
                        firstmage.setLayoutParams(imgParams);
                        this.formulaLayout.addView(firstmage);
                    }
                    // The minuend is added once, after the first pass's lead images and before the
                    // first subtrahend, and only when its amount has text.
                    if (i == 0) {
                        // 原价
                        if (!TextUtils.isEmpty(this.expression.minuend.amount)) { // 补充原价
                            PdCouponDSJItemView pdCouponDSJItemView_a11 = new PdCouponDSJItemView(getContext());
                            ArrayList<WareBusinessExpression.Subtrahends.ItemDetails> mDetails = new ArrayList<>();
                            WareBusinessExpression.Subtrahends.ItemDetails details3 = new WareBusinessExpression.Subtrahends.ItemDetails();
                            details3.detail = this.expression.minuend.name;
                            mDetails.add(details3);

                            // On the buy-benefit tab the item gets the minuend name as its label
                            // and no details; on other tabs the label is empty and the name is
                            // passed as the single detail entry instead. The amount and desc are
                            // passed the same on both.
                            pdCouponDSJItemView_a11.setData(
                                    rowType == PdHandPriceHolder14.TAB_BUY_BENEFIT ? this.expression.minuend.amount
                                            : this.expression.minuend.amount,
                                    rowType == PdHandPriceHolder14.TAB_BUY_BENEFIT ? this.expression.minuend.name
                                            : "",
                                    this.expression.minuend.desc,
                                    rowType == PdHandPriceHolder14.TAB_BUY_BENEFIT ? null
                                            : mDetails,
                                    isDark,
                                    uniquenessKey

                            );
                            LinearLayout.LayoutParams subLayoutParams_a11 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            subLayoutParams_a11.leftMargin = margin == 1 ? PDUtils.dip2px(4F)
                                    : PDUtils.dip2px(8F);
                            this.formulaLayout.addView(pdCouponDSJItemView_a11,
                                    subLayoutParams_a11);
                            // 判断是否需要添加乘数
                            if (appendN == 1) {
                                // 添加乘数
                                LinearLayout.LayoutParams dCenterParams = new LinearLayout.LayoutParams(
                                        PDUtils.dip2px(8F),
                                        PDUtils.dip2px(12F));
                                dCenterParams.leftMargin = PDUtils.dip2px(4F);
                                dCenterParams.topMargin = PDUtils.dip2px(2F);
                                SimpleDraweeView dCenterImage = new SimpleDraweeView(getContext());
                                JDImageLoader.display(
                                        "http://images.example/mobilecms/jfs/t1/75891/17/26601/427/66bcb1d9F860f3c52/38958827f4452d43.png",
                                        dCenterImage);
                                dCenterImage.setLayoutParams(dCenterParams);
                                this.formulaLayout.addView(dCenterImage);
                                LinearLayout.LayoutParams dView5Params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                dView5Params.leftMargin = PDUtils.dip2px(4F);
                                PdAutoChangeTextSize dNumberTv = new PdAutoChangeTextSize(getContext());
                                dNumberTv.setSizeCompatMode(9);
                                dNumberTv.setLayoutParams(dView5Params);
                                // A fixed id is safe here because this branch runs only on the
                                // first pass, so one such view exists per bind.
                                dNumberTv.setId(R.id.lib_pd_coupon_dsj_num_1);
                                // The bare count, for example "3" when num is 3, while the last
                                // item gets the slash form.
                                dNumberTv.setText(String.valueOf(this.expression.num));
                                dNumberTv
                                        .setTextColor(isDark ? getResources().getColor(R.color.pd_color_gray_999999)
                                                : getResources().getColor(R.color.pd_color_505259));
                                dNumberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                                FontsUtil.changeTextFont(dNumberTv, 4099);
                                this.formulaLayout.addView(dNumberTv);
                            }
                            // 添加减号图片
                            LinearLayout.LayoutParams marginparams = new LinearLayout.LayoutParams(
                                    PDUtils.dip2px(12F),
                                    PDUtils.dip2px(12F));

                            // The separator between the minuend and the first subtrahend; without
                            // a minuend amount the first subtrahend directly follows the lead
                            // icons.
                            SimpleDraweeView handimage = new SimpleDraweeView(getContext());
                            marginparams.topMargin = PDUtils.dip2px(2F);
                            marginparams.leftMargin = (margin == 1) ? PDUtils.dip2px(4F)
                                    : PDUtils.dip2px(8F);
                            JDImageLoader.display(isDark ? "http://images.example/mobilecms/jfs/t1/5052/38/25512/204/66b9e0cfF0da511b3/5db8a2f5147cd1ae.png"
                                    : "http://images.example/mobilecms/jfs/t1/82326/28/26710/203/66b9e0cfF16d9f47e/b77ae0a3c18c6da3.png", handimage);
                            handimage.setLayoutParams(marginparams);
                            formulaLayout.addView(handimage);
                        }
                    }

                    // Every subtrahend becomes one item view, in list order, after its leading
                    // image.
                    PdCouponDSJItemView pdCouponDSJItemView = new PdCouponDSJItemView(getContext());
                    pdCouponDSJItemView.setData(this.expression.subtrahends.get(i), isDark, uniquenessKey);
                    LinearLayout.LayoutParams subLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    subLayoutParams.leftMargin = margin == 1 ? PDUtils.dip2px(4F)
                            : PDUtils.dip2px(8F);
                    formulaLayout.addView(pdCouponDSJItemView, subLayoutParams);
                    // 末项：判断是否需要添加乘数
                    if (i == this.expression.subtrahends.size() - 1) {
                        if (appendN == 1) {
                            // 添加乘数
                            LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(
                                    PDUtils.dip2px(5F),
                                    PDUtils.dip2px(12F));
                            centerParams.leftMargin = (margin == 1) ? PDUtils.dip2px(4F)
                                    : PDUtils.dip2px(8F);
                            centerParams.topMargin = PDUtils.dip2px(4F);
                            SimpleDraweeView centerImage = new SimpleDraweeView(getContext());
                            JDImageLoader.display(
                                    "http://images.example/mobilecms/jfs/t1/3470/35/22953/561/66bcba9fF88a3723d/1992c54853677949.png",
                                    centerImage);
                            centerImage.setLayoutParams(centerParams);
                            this.formulaLayout.addView(centerImage);
                            LinearLayout.LayoutParams View5Params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            View5Params.leftMargin = margin == 1 ? PDUtils.dip2px(4F)
                                    : PDUtils.dip2px(8F);
                            PdAutoChangeTextSize numberTv = new PdAutoChangeTextSize(getContext());
                            numberTv.setSizeCompatMode(9);
                            numberTv.setLayoutParams(View5Params);
                            // Prefixes the count with a slash, so num 3 shows "/3".
                            numberTv.setText("/" + this.expression.num);
                            numberTv
                                    .setTextColor(isDark ? getResources().getColor(R.color.pd_color_gray_999999)
                                            : getResources().getColor(R.color.pd_color_505259));
                            numberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                            FontsUtil.changeTextFont(numberTv, 4099);
                            formulaLayout.addView(numberTv);
                        }
                        // 末尾添加间距
                        View line_fenddr = new View(getContext());
                        LinearLayout.LayoutParams View1Params = new LinearLayout.LayoutParams(
                                PDUtils.dip2px(4F), LinearLayout.LayoutParams.WRAP_CONTENT);
                        formulaLayout.addView(line_fenddr, View1Params);
                    }
                }
            } else {// 隐藏公式区域
                // Hiding the formula here also drives the padding choice below, which checks
                // formulaLayout visibility.
                formulaArrowView.setVisibility(View.GONE);
                formulaLineView.setVisibility(View.GONE);
                formulaLayout.setVisibility(View.GONE);
            }

            // Rechecked after the formula is built; the model still holds the old price because
            // the write-back happens after this block, so this gives the same answer as the check
            // made when the price text was set.
            if (shouldShowRollingPrice(rowType, this.expression.computedResult, model)) {
                pricePreCoverView.setColor(isDark ? getResources().getColor(R.color.pd_color_fa3725)
                        : getResources().getColor(R.color.pd_color_FF0F23));
                pricePreCoverView.setTextSize(24.0F);
                pricePreCoverView.setScaleNum(0.75F);
                pricePreCoverView.setTextStyle(FontsUtil.getTypeFace(getContext(),
                        4097));
                // The span shown in the static path is now passed to the rolling view together
                // with true.
                pricePreCoverView.setText(dsjSpan, true);
            }

            // Only the buy-benefit tab records its price, so binding another tab leaves the stored
            // price for the next buy-benefit comparison untouched.
            if (model != null) {
                if (rowType == PdHandPriceHolder14.TAB_BUY_BENEFIT) {
                    model.lastComputedResult = this.expression.computedResult;
                }
            }

            rootView.setBackgroundResource(isDark ? R.drawable.lib_pd_coupon_daoshoujia_14_bg_dark
                    : R.drawable.lib_pd_coupon_daoshoujia_14_bg);
            // 有算式时无底部内边距
            if (formulaLayout.getVisibility() == VISIBLE) {
                rootView.setPadding(0, 0, 0, 0);
            } else {
                rootView.setPadding(0, 0, 0, DpiUtil.dip2px(getContext(), 12.0F));
            }

        } else {
            // 无数据，那就不显示了
            setVisibility(View.GONE);
        }
    }

    /**
     * Only calls super; all views are found in initView during construction.
     */
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

    }
}
