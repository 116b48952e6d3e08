/*
 * Renders one reduction row of a coupon layer: a price, a title, an optional promotion chip, and a
 * vertical list of detail tags, each greyed out when isGray is set. setData fills these views in
 * that order, then measures the visible texts to work out how wide the tag list may grow. Each tag
 * records an exposure event through the CouponViewModel found for keyEntrance, using fields from
 * gwc_coupon. Clicking a tag reads its own ItemDetails back from the view tag and either opens a
 * dialog through showTipsDialog or shows a toast with its own click and exposure tracking.
 */
package com.jd.lib.productdetail.couponlayer.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.warebusiness.WareBusinessExpression;
import com.jd.lib.productdetail.core.utils.PDUtils;
import com.jd.lib.productdetail.core.utils.PdScreenUtils;
import com.jd.lib.productdetail.core.utils.mta.PDSPMUtils;
import com.jd.lib.productdetail.couponlayer.utils.PdCouponUtils;
import com.jd.mobile.image.JDImageLoader;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.ui.JDCheckDialog;
import com.weltetia.common.ui.JDDialogFactory;
import com.weltetia.common.utils.JDImageUtils;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.jdsdk.utils.FontsUtil;
import com.weltetia.tracker.EventCollector;

import java.util.List;

import viewmodel.CouponViewModel;

/**
 * 每一条满减项的展示view，满减项中有标签（点击可弹窗，见showTipsDialog()）
 */
public class PdCouponDSJItemView extends LinearLayout {

    private TextView labelPrice;
    private TextView labelPriceTitle;
    // 标签列表
    private LinearLayout priceTagLayout;
    private LinearLayout labelPriceLayout;
    // 促销layout
    private LinearLayout labelCouponLayout;
    private SimpleDraweeView arrowUp;
    private TextView labelCoupon;

    /**
     * JSON kept from the last non-null Subtrahends passed to setData. It supplies repriceType and
     * repriceForce to every tracking call, and the click handlers read it when the click happens,
     * not when the tag is built.
     */
    private JDJSONObject gwc_coupon;

    public PdCouponDSJItemView(Context context) {
        super(context);
        initView();
    }

    public PdCouponDSJItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both constructors call this, so all cached child views are looked up once. They are inflated
     * directly into this LinearLayout.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.lib_pd_coupon_layer_dsj_v14_item_view, this);
        labelPrice = findViewById(R.id.lib_pd_coupon_dsj_formula_item_price);
        FontsUtil.changeTextFont(labelPrice, 4099);
        labelPriceTitle = findViewById(R.id.lib_pd_coupon_dsj_formula_item_info);
        priceTagLayout = findViewById(R.id.lib_pd_coupon_dsj_formula_item_price_tag);
        labelPriceLayout = findViewById(R.id.lib_pd_coupon_dsj_formula_item_price_layout);
        labelCouponLayout = findViewById(R.id.lib_pd_coupon_dsj_formula_item_promotion_layout);
        arrowUp = findViewById(R.id.lib_pd_coupon_dsj_formula_item_promotion_icon);
        labelCoupon = findViewById(R.id.lib_pd_coupon_dsj_formula_item_promotion_tv);
    }

    /**
     * Only a non-null Subtrahends updates gwc_coupon and the views. Its amount becomes the price
     * and its name the title, and the promotion text is always empty, so this path always hides
     * the promotion chip.
     */
    public void setData(WareBusinessExpression.Subtrahends subtrahends, boolean isGray, String keyEntrance) {
        priceTagLayout.removeAllViews();
        if (subtrahends != null) {
            gwc_coupon = subtrahends.gwc_coupon;
            setData(subtrahends.amount, subtrahends.name, "", subtrahends.itemDetails, isGray, keyEntrance);
        }
    }

    /**
     * Takes the same steps on every call: clear old tags, show or hide each text by emptiness,
     * measure the visible widths, then rebuild the tags. The context must be a BaseActivity,
     * because it is cast for font scaling and for the view-model lookup.
     */
    public void setData(String price, String title, String promotionStr, List<WareBusinessExpression.Subtrahends.ItemDetails> tags, boolean isGray, String keyEntrance) {
        priceTagLayout.removeAllViews();
        if (!TextUtils.isEmpty(price)) {
            labelPrice.setVisibility(VISIBLE);
            labelPrice.setText(price);
            labelPrice.setTextColor(getResources().getColor(isGray ? R.color.pd_color_gray_999999 : R.color.pd_color_505259));
        } else {
            labelPrice.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            labelPriceTitle.setVisibility(VISIBLE);
            labelPriceTitle.setText(title);
            labelPriceTitle.setTextColor(getResources().getColor(isGray ? R.color.pd_color_gray_999999 : R.color.pd_color_505259));
        } else {
            labelPriceTitle.setVisibility(GONE);
        }
        // The chip's background is a 2px-radius rectangle built here, tinted dark when grey and
        // light otherwise. The whole promotion layout is hidden when the text is empty.
        if (!TextUtils.isEmpty(promotionStr)) {
            JDImageUtils.displayImage(isGray ? "" : "", arrowUp);
            labelCoupon.setText(promotionStr);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(getResources().getColor(isGray ? R.color.pd_color_361D1F : R.color.pd_color_FFEBF1));
            drawable.setCornerRadius(2.0f);
            labelCoupon.setBackground(drawable);
            labelCouponLayout.setVisibility(VISIBLE);
        } else {
            labelCouponLayout.setVisibility(GONE);
        }

        // Width budget for the tag list: the measured title plus price text plus 10px, but never
        // less than the scaled size for 30. For example, with a 60px title, a 40px price and a
        // scaled floor of 90, the budget is max(110, 90) = 110. Hidden views add 0.
        int maxPriceWidth = Math.max((int) ((labelPriceTitle != null && labelPriceTitle.getVisibility() == VISIBLE && labelPriceTitle.getPaint() != null ?
                labelPriceTitle.getPaint().measureText(labelPriceTitle.getText().toString()) : 0)
                + (labelPrice != null && labelPrice.getVisibility() == VISIBLE && labelPrice.getPaint() != null ?
                labelPrice.getPaint().measureText(labelPrice.getText().toString()) : 0) + 10)
        , PdScreenUtils.getPxScaledSizeForFont((BaseActivity) getContext(), 30));
        // A visible promotion chip can widen the budget to its own text width. A chip of 80px
        // leaves 110 unchanged, and a chip of 130px raises it to 130.
        if (labelCoupon != null && labelCoupon.getVisibility() == VISIBLE && labelCoupon.getPaint() != null) {
            maxPriceWidth = Math.max(maxPriceWidth, (int) labelCoupon.getPaint().measureText(labelCoupon.getText().toString()));
        }
        // 标签列表的最大宽度不超过价格区域的宽度
        if (tags == null || tags.isEmpty()) {
            priceTagLayout.setVisibility(GONE);
        } else {
            priceTagLayout.setVisibility(VISIBLE);
            int addItemWidth = 0;
            // Entries that are null or have an empty detail are skipped. The loop index still
            // counts them, so only list index 0 gets a zero top margin. If entry 0 is skipped, the
            // first tag that is added still gets the 4dp margin.
            for (int i = 0; i < tags.size(); i++) {
                WareBusinessExpression.Subtrahends.ItemDetails itemDetails = tags.get(i);
                if (itemDetails != null && !TextUtils.isEmpty(itemDetails.detail)) {
                    // 配置view
                    View view = LayoutInflater.from(getContext())
                            .inflate(R.layout.lib_pd_coupon_layer_dsj_item_substrahands_item, null);
                    TextView textView = view.findViewById(R.id.pd_tips_item_text);
                    SimpleDraweeView simpleDraweeView = view.findViewById(R.id.pd_tips_item_icon);
                    // The icon is shown only when the operation has a non-empty icon URL;
                    // otherwise it is hidden and adds no width.
                    if (itemDetails.operation != null && !TextUtils.isEmpty(itemDetails.operation.icon)) {
                        simpleDraweeView.setVisibility(VISIBLE);
                        JDImageLoader.display(itemDetails.operation.icon, simpleDraweeView);
                    } else {
                        simpleDraweeView.setVisibility(GONE);
                    }
                    textView.setText(itemDetails.detail);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                    textView.setTextColor(getResources().getColor(isGray ? R.color.pd_color_FF818181 : R.color.pd_color_888B94));
                    FontsUtil.changeTextFont(textView, 4099);
                    // 设置view的内容然后去计算 view的宽度
                    int singleCouponItemViewMaxLength = (int) textView.getPaint().measureText(textView.getText().toString());
                    if (simpleDraweeView.getVisibility() == VISIBLE && simpleDraweeView.getDrawable() != null) {
                        singleCouponItemViewMaxLength += simpleDraweeView.getDrawable().getBounds().width();
                    }
                    singleCouponItemViewMaxLength += PDUtils.dip2px(2f);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (i == 0) {
                        params.topMargin = 0;
                    } else {
                        params.topMargin = PDUtils.dip2px(getContext(), 4.0f);
                    }
                    priceTagLayout.addView(view, params);
                    // The click listener reads this tag back instead of capturing itemDetails, and
                    // ignores clicks if the tag is of another type.
                    view.setTag(itemDetails);

                    // 上报
                    CouponViewModel coupon = PdCouponUtils.getViewModel((BaseActivity) getContext(), keyEntrance);
                    if (coupon != null && gwc_coupon != null) {
                        JDJSONObject reportJson = new JDJSONObject();
                        if (!TextUtils.isEmpty(gwc_coupon.optString("repriceType"))) {
                            reportJson.put("repriceType", gwc_coupon.optString("repriceType"));
                        }
                        if (!TextUtils.isEmpty(gwc_coupon.optString("repriceForce"))) {
                            reportJson.put("repriceForce", gwc_coupon.optString("repriceForce"));
                        }
                        String spm = PDSPMUtils.spmCreate(PDSPMUtils.SPM3_54, "LimitmoneyExplain");
                        coupon.trackFlowMapExpo("Productdetail_LimitmoneyExplainExpo",reportJson.toJSONString(),null, spm);
                    }
                    // The listener captures this iteration's coupon view model, but it reads the
                    // operation from the view tag when clicked.
                    view.setOnClickListener(v -> {
                        EventCollector.onViewPreClickedStatic(v);
                        Object o = v.getTag();
                        if (!(o instanceof WareBusinessExpression.Subtrahends.ItemDetails)) {
                            return;
                        }
                        WareBusinessExpression.Subtrahends.ItemDetails itemDetail = (WareBusinessExpression.Subtrahends.ItemDetails) o;
                        WareBusinessExpression.Subtrahends.ItemDetails.OperationBean operation = itemDetail.operation;
                        if (operation == null) {
                            return;
                        }
                        // Operation type 15 opens the popup dialog. Any exception it throws is
                        // reported through ExceptionReporter, so the click does not crash.
                        if (operation.type == 15) {
                            try {
                                showTipsDialog(operation.popupInfo);
                            } catch (Exception e) {
                                ExceptionReporter.reportExceptionToBugly(e);
                            }
                        }
                        // Operation type 18 needs toastInfo. It then tracks the click, shows a
                        // centred toast, and tracks the toast exposure, in that order.
                        if (operation.type == 18) {
                            if (operation.toastInfo != null) {
                                // 上报点击
                                if (coupon != null && gwc_coupon != null) {
                                    JDJSONObject reportJson = new JDJSONObject();
                                    if (!TextUtils.isEmpty(gwc_coupon.optString("repriceType"))) {
                                        reportJson.put("repriceType", gwc_coupon.optString("repriceType"));
                                    }
                                    if (!TextUtils.isEmpty(gwc_coupon.optString("repriceForce"))) {
                                        reportJson.put("repriceForce", gwc_coupon.optString("repriceForce"));
                                    }
                                    String spm = PDSPMUtils.spmCreate(PDSPMUtils.SPM3_54, "LimitmoneyExplain");
                                    coupon.trackClick("Productdetail_LimitmoneyExplain",reportJson.toJSONString(),spm);
                                }
                                // The toast text joins the title and the content with no
                                // separator. For example, title "A" and content "B" give "AB", and
                                // if both are empty the toast text is "".
                                String toast = "";
                                if (!TextUtils.isEmpty(operation.toastInfo.title)) {
                                    toast += operation.toastInfo.title + "";
                                }
                                if (!TextUtils.isEmpty(operation.toastInfo.contentText)) {
                                    toast += operation.toastInfo.contentText;
                                }
                                PDUtils.showToastCenterNormal(getContext(), toast);
                                // 上报展示曝光
                                if (coupon != null && gwc_coupon != null) {
                                    // This toast exposure payload carries the toast text under
                                    // "clerk" and includes repriceType but not repriceForce.
                                    JDJSONObject reportJson = new JDJSONObject();
                                    reportJson.put("clerk", toast);
                                    if (!TextUtils.isEmpty(gwc_coupon.optString("repriceType"))) {
                                        reportJson.put("repriceType", gwc_coupon.optString("repriceType"));
                                    }
                                    String spm = PDSPMUtils.spmCreate(PDSPMUtils.SPM3_54, "LimitmoneyToast");
                                    coupon.trackFlowMapExpo("Productdetail_LimitmoneyExplainToastExpo",reportJson.toJSONString(),null, spm);
                                }
                            }
                        }
                    });
                    // Keeps the widest estimated tag width seen so far.
                    if (addItemWidth < singleCouponItemViewMaxLength) {
                        addItemWidth = singleCouponItemViewMaxLength;
                    }
                }
            }
            // If the widest tag exceeds the budget, the list is clamped to the budget width and
            // left-aligned; otherwise it is centred. For example, tags of 70 and 120 against a
            // budget of 110 set the width to 110 with LEFT gravity.
            if (addItemWidth > maxPriceWidth) {
                ViewGroup.LayoutParams params = priceTagLayout.getLayoutParams();
                params.width = maxPriceWidth;
                priceTagLayout.setLayoutParams(params);
                priceTagLayout.setGravity(Gravity.LEFT);
            } else {
                priceTagLayout.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Returns without showing anything unless popup info exists with both non-empty button text
     * and non-empty content, and a context is present. The dialog has an empty title, and its
     * right button only dismisses it.
     */
    private void showTipsDialog(WareBusinessExpression.Subtrahends.ItemDetails.OperationBean.PopupInfoBean popupInfoBeans) {
        if (popupInfoBeans == null || TextUtils.isEmpty(popupInfoBeans.buttonText) || TextUtils.isEmpty(popupInfoBeans.contentText)) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        JDCheckDialog dialog = JDDialogFactory.getInstance().createJdDialogWithStyle6(getContext(), "", popupInfoBeans.contentText, "", popupInfoBeans.buttonText);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // After show, the negative button, if the dialog has one, is made visible and given the
        // red button background.
        if (dialog.negButton != null) {
            // 修改按钮样式
            dialog.negButton.setVisibility(View.VISIBLE);
            dialog.negButton.setBackgroundResource(com.weltetia.common.R.drawable.dialog_red_button_new_14);
            ViewCompat.setBackground(dialog.negButton, getContext().getResources().getDrawable(com.weltetia.common.R.drawable.dialog_red_button_new_14));
        }
    }
}
