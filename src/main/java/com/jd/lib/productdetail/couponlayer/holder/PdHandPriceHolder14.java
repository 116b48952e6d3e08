/*
 * Renders the tab strip at the top of a discount layer and binds the chosen price expression into
 * a PdCouponDSJViewV14 below it. showPromotionData drives each bind: it counts tabs with
 * getTopCount and sizes them with setTabPercent. It then takes either the join-buy path
 * (dealJoinBuy, two tabs) or the current/future/benefit path (dealExpressionFuture, up to three
 * tabs), and invalidateDsjTop decides which front (selected) and back (unselected) layouts show.
 * Tab clicks flip the selected flags stored on the layer entity objects and post a code to the
 * view model's refreshState. Flags on PdCouponParams keep the first-show click event and the tab
 * exposure to one report per params object.
 */
package com.jd.lib.productdetail.couponlayer.holder;

import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.k;
import androidx.core.content.ContextCompat;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.entitys.discount.PdDiscountLayerEntity;
import com.jd.lib.productdetail.core.entitys.warebusiness.WareBusinessExpression;
import com.jd.lib.productdetail.core.utils.PDPadUtils;
import com.jd.lib.productdetail.core.utils.PDUtils;
import com.jd.lib.productdetail.core.utils.mta.PDSPMUtils;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;
import com.jd.lib.productdetail.couponlayer.utils.PdCouponUtils;
import com.jd.lib.productdetail.couponlayer.view.PdCouponDSJViewV14;
import com.jd.lib.productdetail.couponlayer.view.PdTabCView;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.R;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;
import com.weltetia.jdma.minterface.MtaViewParam;
import com.weltetia.jdsdk.utils.FontsUtil;
import com.weltetia.tracker.EventCollector;
import viewmodel.CouponViewModel;

import java.lang.ref.WeakReference;

/**
 * 价格
 */
public class PdHandPriceHolder14 extends PdDiscountHolderBase {
    /**
     * Host for the expression view. Its top margin is set to minus 6dp while the tab strip shows
     * and back to 0 when the strip is hidden, but only when its parent gives it RelativeLayout
     * params.
     */
    private ViewGroup dsjViewRoot;
    /**
     * Bound with the selected expression, selectType and the view model on each showPromotionData
     * or dealJoinBuy call.
     */
    private PdCouponDSJViewV14 dsjViewV14;

    /**
     * Tab strip containers. Both are VISIBLE only while two or more tabs exist; otherwise they are
     * GONE together with the cover lines.
     */
    private View dsjTopView;
    private View dsjFrontView;
    /**
     * Lines shown under the selected left or right front tab. The middle front tab never gets one.
     * The constructor hands each line to its PdTabCView through setCoverView.
     */
    private View coverDsjLineLeft;
    private View coverDsjLineRight;
    private View dsjTopBackView;
    private TextView topBackLeftText;
    private TextView topBackRightText;

    /**
     * Front layouts draw the selected tab and back layouts draw the unselected row.
     * invalidateDsjTop hides all six and then shows the set for the chosen type.
     */
    private PdTabCView topFrontLeftLayout;
    private PdTabCView topFrontMiddleLayout;
    private TextView topFrontMiddleText;
    private TextView topBackMiddleText;
    private PdTabCView topFrontRightLayout;
    private TextView topFrontLeftText;
    private TextView topFrontRightText;
    private TextView topBackLeftTextPrice;
    private TextView topBackRightTextPrice;

    /**
     * Click listeners go on these back layouts in dealExpressionFuture and dealJoinBuy, and each
     * bind replaces the listener set by the previous one.
     */
    private View topBackLeftLayout;
    private View topBackRightLayout;

    private View topBackMiddleLayout;
    private TextView topBackMiddleTextPrice;

    /**
     * Anchor views for flow-map exposure. getMtaView shows two or three of them depending on the
     * tab count and returns one per tab position. mtaLayout is visible only while tabs show and
     * flow-map pop is enabled.
     */
    private View mtaLayout;
    private View mtaView1;
    private View mtaView2;
    private View mtaView3;

    /**
     * tab类型
     */
    public static int TAB_BUY_NOW = 1;
    public static int TAB_BUY_FUTURE = 2;
    public static int TAB_BUY_BENEFIT = 3;
    /**
     * Types 4 and 5 belong to the join-buy path only: 4 selects the main entity's expression on
     * the left, and 5 selects its layerPreferenceChild on the right.
     */
    public static int TAB_BB_BUY = 4;
    public static int TAB_BB_BUY_CHILD = 5;
    /**
     * Last type passed to invalidateDsjTop, handed on to dsjViewV14.bindData. It is not reset
     * between binds, so a bind that selects nothing keeps the previous value.
     */
    public int selectType = TAB_BUY_NOW;

    /**
     * Looked up in showPromotionData only when mContext is a BaseActivity. While it is null,
     * clickTitleChange and clickTitleChangeForJoinBuy return early and tabMtaExpo sends no
     * exposure.
     */
    private CouponViewModel mViewModel;

    public PdHandPriceHolder14(@NonNull View itemView) {
        super(itemView);

        // Children are removed before adding, so the container holds only the new
        // PdCouponDSJViewV14 at full width, whatever the layout inflated into it.
        dsjViewRoot = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_dsj_top_expression_main_layout);

        dsjViewV14 = new PdCouponDSJViewV14(mContext);
        dsjViewRoot.removeAllViews();
        dsjViewRoot.addView(dsjViewV14, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        dsjTopView = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_dsj_top_expression_layout);
        dsjFrontView = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_dsj_top_expression_front_layout);
        coverDsjLineLeft = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_dsj_top_expression_main_layout_coverline_left);
        coverDsjLineRight = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_dsj_top_expression_main_layout_coverline_right);
        dsjTopBackView = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_dsj_top_expression_back_layout);
        topBackLeftText = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_dsj_top_expression_back_left_text);
        topBackRightText = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_dsj_top_expression_back_right_text);

        topFrontLeftLayout = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_dsj_top_expression_front_left_text_root);
        topFrontMiddleLayout = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_dsj_top_expression_front_middle_text_root);
        topFrontMiddleText = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_dsj_top_expression_front_middle_text);
        topBackMiddleText = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_dsj_top_expression_back_middle_text);


        // The left and right front tabs are told their side and given the cover line under them.
        // The middle one is flagged as middle and gets no cover line.
        topFrontLeftLayout.setLeft(true);
        topFrontLeftLayout.setCoverView(coverDsjLineLeft);

        topFrontMiddleLayout.setMiddle(true);

        topFrontRightLayout = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_dsj_top_expression_front_right_text_layout);
        topFrontRightLayout.setLeft(false);
        topFrontRightLayout.setCoverView(coverDsjLineRight);
        topFrontLeftText = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_dsj_top_expression_front_left_text);
        topFrontRightText = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_dsj_top_expression_front_right_text);
        topBackLeftTextPrice = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_dsj_top_expression_back_left_text_price);
        topBackRightTextPrice = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_dsj_top_expression_back_right_text_price);
        topBackLeftLayout = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_dsj_top_expression_back_left_text_layout);
        topBackRightLayout = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_dsj_top_expression_back_right_Layout);

        topBackMiddleLayout = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_dsj_top_expression_back_middle_text_layout);
        topBackMiddleTextPrice = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_dsj_top_expression_back_middle_text_price);

        mtaLayout = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_mta_layout);
        mtaView1 = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_mta_1);
        mtaView2 = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_mta_2);
        mtaView3 = itemView.findViewById(com.jd.lib.productdetail.core.R.id.lib_pd_coupon_mta_3);
        // Both back price texts get the same FontsUtil font setting.
        FontsUtil.changeTextFont(topBackRightTextPrice, 4099);
        FontsUtil.changeTextFont(topBackLeftTextPrice, 4099);

        // Applied only from API level 26 (O) upward, using 12 scaled through
        // PDPadUtils.getValueByFactor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            k.b(topFrontRightText, PDPadUtils.getValueByFactor(12));
        }
    }

    /**
     * 主tab切换
     *
     * @param type
     */
    private void clickTitleChange(int type) {
        // Reads the entity from the view model's params, not from the holder's pdCouponParams.
        // Without a model, no flag changes, no refresh and no click event happen.
        if (mViewModel == null || mViewModel.couponParams == null) {
            return;
        }

        PdDiscountLayerEntity layerEntity = mViewModel.couponParams.discountLayerEntity;

        // For a known type, exactly one of the three flags ends true. For example, TAB_BUY_FUTURE
        // sets current false, future true and benefit false on both the benefit entity and its
        // expression. An unknown type leaves the flags as they were but still posts refresh code
        // -2 (the join-buy switch posts -3) and a click event with click_type "1".
        // showPromotionData sends "0" instead.
        if (type == TAB_BUY_NOW) {
            setExpressionSelect(layerEntity, true);
            setFutureSelect(layerEntity, false);
            setBenefitSelect(layerEntity, false);
        } else if (type == TAB_BUY_FUTURE) {
            setExpressionSelect(layerEntity, false);
            setFutureSelect(layerEntity, true);
            setBenefitSelect(layerEntity, false);
        } else if (type == TAB_BUY_BENEFIT) {
            setExpressionSelect(layerEntity, false);
            setFutureSelect(layerEntity, false);
            setBenefitSelect(layerEntity, true);
        }

        // 通知楼层刷新
        mViewModel.refreshState.setValue(-2);

        // 点击
        tabClickMta("1");

    }

    /**
     * Join-buy counterpart of clickTitleChange. The guard checks the view model, but the entity is
     * taken from the holder's pdCouponParams.
     */
    private void clickTitleChangeForJoinBuy(int type) {
        if (mViewModel == null || mViewModel.couponParams == null) {
            return;
        }

        WareBusinessExpression childEntity = null;
        PdDiscountLayerEntity parentEntity = null;
        PdDiscountLayerEntity discountLayerEntity = pdCouponParams.discountLayerEntity;
        if (discountLayerEntity != null) {
            parentEntity = discountLayerEntity.layerPreferenceChild;
            childEntity = discountLayerEntity.expression;
        }

        // Both the expression flag and the entity flag are set, because dealJoinBuy treats the
        // entity's selected field as the source and copies it onto the expression. TAB_BB_BUY
        // selects the main entity and deselects layerPreferenceChild; TAB_BB_BUY_CHILD does the
        // reverse. A side whose expression is missing keeps its flags. Refresh code -3 is posted
        // for either type.
        if (type == TAB_BB_BUY) {
            if (childEntity != null) {
                childEntity.selected = true;
                discountLayerEntity.selected = true;
            }
            if (parentEntity != null && parentEntity.expression != null) {
                parentEntity.expression.selected = false;
                parentEntity.selected = false;
            }
        } else if (type == TAB_BB_BUY_CHILD) {
            if (childEntity != null) {
                childEntity.selected = false;
                discountLayerEntity.selected = false;
            }
            if (parentEntity != null && parentEntity.expression != null) {
                parentEntity.expression.selected = true;
                parentEntity.selected = true;
            }
        }
        // 通知楼层刷新
        mViewModel.refreshState.setValue(-3);
    }

    /**
     * 多pom处理
     *
     * @param layerEntity
     */
    private void dealExpressionFuture(PdDiscountLayerEntity layerEntity) {
        // Slot placement for the non-join-buy path. With a future tab, current goes left, future
        // right and benefit middle. With future but no current expression, benefit moves to the
        // left. Without future, current stays left and benefit takes the right. Example: current
        // and benefit only gives left = current and right = benefit, two tabs in all.
        if (isShowTab(this.pdCouponParams)) {
            if (dsjViewRoot.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dsjViewRoot.getLayoutParams();
                // The negative margin pulls the expression view 6dp up under the strip. The else
                // branch restores 0 because the same holder is rebound with other data.
                params.topMargin = -PDUtils.dip2px(6f);
                dsjViewRoot.setLayoutParams(params);
            }

            // 当前的
            setCurrentExpressionView(layerEntity);
            if (hasFuture(layerEntity)) {
                // 预约tab
                setFutureView(layerEntity);
                if (layerEntity.expression != null) {
                    if (hasBenefitExpression(layerEntity)) {
                        // 存在3个Tab
                        WareBusinessExpression expression = layerEntity.cardBenefitPreferenceChildVo.expression;
                        // Three-tab case: the benefit text fills the middle slot, and
                        // setBenefitPrice shrinks its label when a price is shown.
                        topFrontMiddleText.setText(expression.des);
                        topBackMiddleText.setText(expression.des);
                        setBenefitPrice(topBackMiddleTextPrice, expression, topBackMiddleText);
                    }

                } else {
                    if (hasBenefitExpression(layerEntity)) {
                        WareBusinessExpression expression = layerEntity.cardBenefitPreferenceChildVo.expression;
                        topFrontLeftText.setText(expression.des);
                        topBackLeftText.setText(expression.des);
                        setBenefitPrice(topBackLeftTextPrice, expression, topBackLeftText);
                    }
                }
            } else {
                if (hasBenefitExpression(layerEntity)) {
                    WareBusinessExpression expression = layerEntity.cardBenefitPreferenceChildVo.expression;
                    topFrontRightText.setText(expression.des);
                    topBackRightText.setText(expression.des);
                    setBenefitPrice(topBackRightTextPrice, expression, topBackRightText);
                }
            }

            // The strip is shown only after the slot texts are set. Cover line visibility was
            // already chosen by invalidateDsjTop.
            dsjTopView.setVisibility(View.VISIBLE);
            dsjFrontView.setVisibility(View.VISIBLE);
        } else {
            if (dsjViewRoot.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dsjViewRoot.getLayoutParams();
                params.topMargin = 0;
                dsjViewRoot.setLayoutParams(params);
            }

            // With fewer than two tabs, the whole strip and both cover lines are hidden, but the
            // listeners below are still attached.
            dsjTopView.setVisibility(View.GONE);
            dsjFrontView.setVisibility(View.GONE);
            coverDsjLineLeft.setVisibility(View.GONE);
            coverDsjLineRight.setVisibility(View.GONE);
        }

        // Each listener first redraws the strip locally with invalidateDsjTop, then updates the
        // model flags and posts the refresh through clickTitleChange. All three listeners capture
        // this bind's layerEntity.
        topBackMiddleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.onViewPreClickedStatic(v);
                invalidateDsjTop(layerEntity, TAB_BUY_BENEFIT);
                clickTitleChange(TAB_BUY_BENEFIT);
            }
        });

        topBackLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.onViewPreClickedStatic(v);
                // The left slot holds the current expression when one exists and otherwise the
                // benefit tab, matching the placement set above.
                if (layerEntity.expression != null) {
                    invalidateDsjTop(layerEntity, TAB_BUY_NOW);
                    clickTitleChange(TAB_BUY_NOW);
                } else if (hasBenefitExpression(layerEntity)) {
                    invalidateDsjTop(layerEntity, TAB_BUY_BENEFIT);
                    clickTitleChange(TAB_BUY_BENEFIT);
                }

            }
        });

        topBackRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.onViewPreClickedStatic(v);
                // The right slot holds the future tab when present and otherwise the benefit tab.
                if (hasFuture(layerEntity)) {
                    invalidateDsjTop(layerEntity, TAB_BUY_FUTURE);
                    clickTitleChange(TAB_BUY_FUTURE);
                } else if (hasBenefitExpression(layerEntity)) {
                    invalidateDsjTop(layerEntity, TAB_BUY_BENEFIT);
                    clickTitleChange(TAB_BUY_BENEFIT);
                }

            }
        });
    }

    /***
     * 处理双pom场景 切换
     */
    private void dealJoinBuy() {
        // Join-buy path with two tabs: the main entity on the left and its layerPreferenceChild on
        // the right, both labelled by tabName with no prices.
        if (pdCouponParams == null) {
            return;
        }

        // 主pom
        PdDiscountLayerEntity parentEntity = null;
        PdDiscountLayerEntity discountLayerEntity = pdCouponParams.discountLayerEntity;

        // Clears the main expression's flag; the re-sync below copies the entity flag back onto
        // it, so the entity's selected field decides which tab is chosen.
        setExpressionSelect(discountLayerEntity, false);
        if (discountLayerEntity != null) {
            parentEntity = discountLayerEntity.layerPreferenceChild;
        }

        // Without a layerPreferenceChild there is no second tab, so the strip is hidden and this
        // call leaves dsjViewV14 untouched.
        if (discountLayerEntity == null || parentEntity == null) {
            if (dsjViewRoot.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dsjViewRoot.getLayoutParams();
                params.topMargin = 0;
                dsjViewRoot.setLayoutParams(params);
            }
            dsjTopView.setVisibility(View.GONE);
            dsjFrontView.setVisibility(View.GONE);
            coverDsjLineLeft.setVisibility(View.GONE);
            coverDsjLineRight.setVisibility(View.GONE);
        } else {
            if (dsjViewRoot.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dsjViewRoot.getLayoutParams();
                params.topMargin = -PDUtils.dip2px(6f);
                dsjViewRoot.setLayoutParams(params);
            }

            // 设置选中状态
            if (discountLayerEntity.expression != null) {
                discountLayerEntity.expression.selected = discountLayerEntity.selected;
            }
            if (parentEntity.expression != null) {
                parentEntity.expression.selected = parentEntity.selected;
            }

            // Example: a main entity with selected true gives TAB_BB_BUY, which shows the front
            // left, the back right and the left cover line.
            invalidateDsjTop(discountLayerEntity, discountLayerEntity.selected ? TAB_BB_BUY : TAB_BB_BUY_CHILD);

            topFrontLeftText.setText(discountLayerEntity.tabName);
            topFrontRightText.setText(parentEntity.tabName);
            topBackLeftText.setText(discountLayerEntity.tabName);
            // Price texts are hidden here; showPromotionData makes them visible again at the start
            // of every bind.
            topBackLeftTextPrice.setVisibility(View.GONE);
            topBackRightText.setText(parentEntity.tabName);
            topBackRightTextPrice.setVisibility(View.GONE);

            dsjTopView.setVisibility(View.VISIBLE);
            dsjFrontView.setVisibility(View.VISIBLE);

            // These listeners capture this bind's discountLayerEntity and replace any left and
            // right listeners set by an earlier dealExpressionFuture call on the same holder.
            topBackLeftLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.onViewPreClickedStatic(v);
                    invalidateDsjTop(discountLayerEntity, TAB_BB_BUY);
                    clickTitleChangeForJoinBuy(TAB_BB_BUY);
                }
            });

            topBackRightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.onViewPreClickedStatic(v);
                    invalidateDsjTop(discountLayerEntity, TAB_BB_BUY_CHILD);
                    clickTitleChangeForJoinBuy(TAB_BB_BUY_CHILD);
                }
            });

            //优先取主pom
            WareBusinessExpression expression = discountLayerEntity.selected ? discountLayerEntity.expression : parentEntity.expression;
            // Unlike the other path, this one does not set the visibility of dsjViewV14.
            dsjViewV14.bindData(expression, pdCouponParams, selectType, mViewModel);
        }
    }

    /**
     * 刷新Tab
     *
     * @param layerEntity
     */
    private void invalidateDsjTop(PdDiscountLayerEntity layerEntity, int type) {
        // Only visibility and selectType change here, never texts or selected flags.
        selectType = type;

        topFrontLeftLayout.setVisibility(View.GONE);
        topBackLeftLayout.setVisibility(View.GONE);

        topBackMiddleLayout.setVisibility(View.GONE);
        topFrontMiddleLayout.setVisibility(View.GONE);
        topBackRightLayout.setVisibility(View.GONE);
        topFrontRightLayout.setVisibility(View.GONE);
        coverDsjLineLeft.setVisibility(View.GONE);
        coverDsjLineRight.setVisibility(View.GONE);

        // Current selected: front left plus back right (future or benefit). When both future and
        // benefit exist, the back middle shows too. Example: all three tabs give front left, back
        // middle and back right.
        if (TAB_BUY_NOW == type) {
            topFrontLeftLayout.setVisibility(View.VISIBLE);
            topBackRightLayout.setVisibility(View.VISIBLE);
            if (hasFuture(layerEntity)) {
                if (hasBenefitExpression(layerEntity)) {
                    topBackMiddleLayout.setVisibility(View.VISIBLE);
                }
            }
            coverDsjLineLeft.setVisibility(View.VISIBLE);
        } else if (TAB_BUY_FUTURE == type) {
            topFrontRightLayout.setVisibility(View.VISIBLE);
            coverDsjLineRight.setVisibility(View.VISIBLE);

            // Future selected: with both current and benefit, the back middle and back left also
            // show. With neither, future is the only tab, so only the front right and its cover
            // line remain.
            if (layerEntity.expression != null && hasBenefitExpression(layerEntity)) {
                topBackMiddleLayout.setVisibility(View.VISIBLE);
            } else if (layerEntity.expression == null && !hasBenefitExpression(layerEntity)) {
                return;
            }
            topBackLeftLayout.setVisibility(View.VISIBLE);

        } else if (TAB_BUY_BENEFIT == type) {
            // Benefit is in the middle when future and current both exist, on the right when only
            // current exists, and on the left when only future exists. With neither, nothing
            // shows.
            if (hasFuture(layerEntity) && layerEntity.expression != null) {
                topBackLeftLayout.setVisibility(View.VISIBLE);
                topFrontMiddleLayout.setVisibility(View.VISIBLE);
                topBackRightLayout.setVisibility(View.VISIBLE);
            } else if (layerEntity.expression != null) {
                coverDsjLineRight.setVisibility(View.VISIBLE);
                topBackLeftLayout.setVisibility(View.VISIBLE);
                topFrontRightLayout.setVisibility(View.VISIBLE);
            } else if (hasFuture(layerEntity)) {
                topBackRightLayout.setVisibility(View.VISIBLE);
                topFrontLeftLayout.setVisibility(View.VISIBLE);
                coverDsjLineLeft.setVisibility(View.VISIBLE);
            } else {
                return;
            }
        } else if (TAB_BB_BUY == type) {
            // Join-buy: the main side selected uses front left and back right; the child side
            // selected mirrors it.
            topFrontLeftLayout.setVisibility(View.VISIBLE);
            topBackRightLayout.setVisibility(View.VISIBLE);
            coverDsjLineLeft.setVisibility(View.VISIBLE);
        } else if (TAB_BB_BUY_CHILD == type) {
            topFrontRightLayout.setVisibility(View.VISIBLE);
            topBackLeftLayout.setVisibility(View.VISIBLE);
            coverDsjLineRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 当前的可购买
     */
    private void setCurrentExpressionView(PdDiscountLayerEntity layerEntity) {
        // Fills the left slot with the current expression's name and computed price. In
        // showPromotionData this runs after invalidateDsjTop, so it can make the back-left layout
        // visible again after invalidateDsjTop hid it.
        if (layerEntity != null && layerEntity.expression != null) {
            topFrontLeftText.setText(layerEntity.expression.des);
            topBackLeftText.setText(layerEntity.expression.des);
            topBackLeftTextPrice.setText(layerEntity.expression.computedResult);
            topBackLeftLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 预约
     */
    private void setFutureView(PdDiscountLayerEntity layerEntity) {
        // Fills the right slot with the future expression. It can likewise re-show the back-right
        // layout after invalidateDsjTop.
        if (hasFuture(layerEntity)) {
            topFrontRightText.setText(layerEntity.expressionFuture.des);
            topBackRightText.setText(layerEntity.expressionFuture.des);
            topBackRightTextPrice.setText(layerEntity.expressionFuture.computedResult);
            topBackRightLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 权益价格
     */
    private void setBenefitPrice(TextView textView, WareBusinessExpression expression, TextView topTextView) {
        // Price source: computedResult when usePrice is set and the result is non-empty, else
        // cardBenefit when non-empty, else nothing. Example: usePrice false with a non-empty
        // cardBenefit shows cardBenefit. With a price the label drops to 10sp; without one the
        // label grows to 12sp and the price view is hidden.
        String cardBenefit = null;
        if (expression.usePrice && !TextUtils.isEmpty(expression.computedResult)) {
            cardBenefit = expression.computedResult;
        } else if (!TextUtils.isEmpty(expression.cardBenefit)) {
            cardBenefit = expression.cardBenefit;
        }
        if (cardBenefit == null) {
            textView.setText("");
            topTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(cardBenefit);
            topTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否存在权益tab
     *
     * @return
     */
    public boolean hasBenefitExpression(PdDiscountLayerEntity layerEntity) {
        // Storm entities never get a benefit tab, even when benefit data is present. Unlike
        // hasFuture, this needs a non-null layerEntity.
        if (layerEntity.isStorm()) {
            return false;
        }

        return layerEntity.cardBenefitPreferenceChildVo != null && layerEntity.cardBenefitPreferenceChildVo.expression != null;
    }

    /**
     * 是否存在预约
     *
     * @return
     */
    public boolean hasFuture(PdDiscountLayerEntity layerEntity) {
        // Null-safe, and not affected by isStorm, so a storm entity can still show a future tab.
        return layerEntity != null && layerEntity.expressionFuture != null;
    }

    /**
     * The strip appears only with at least two options; a single option is shown without tabs.
     */
    public boolean isShowTab(PdCouponParams couponParams) {
        return getTopCount(couponParams) >= 2;
    }
    /**
     * 顶部tab数量
     */
    private int getTopCount(PdCouponParams couponParams) {
        // Join-buy counts the main expression and the layerPreferenceChild expression, so at most
        // 2. Otherwise it counts benefit, current and future, so at most 3. Example: a storm
        // entity with current, future and benefit data counts 2, since hasBenefitExpression
        // returns false. Null params or a null entity count 0.
        int topCount = 0;
        if (couponParams == null) {
            return topCount;
        }
        PdDiscountLayerEntity layerEntity = couponParams.discountLayerEntity;
        if (layerEntity == null) {
            return topCount;
        }

        if (couponParams.isBbJoinBuy) {
            if (layerEntity.expression != null) {
                topCount++;
            }
            if (layerEntity.layerPreferenceChild != null && layerEntity.layerPreferenceChild.expression != null) {
                topCount++;
            }
        } else {
            if (hasBenefitExpression(layerEntity)) {
                topCount++;
            }
            if (layerEntity.expression != null) {
                topCount++;
            }

            if (hasFuture(layerEntity)) {
                topCount++;
            }
        }
        return topCount;
    }

    /**
     * 设置当前tab选中状态
     */
    public void setExpressionSelect(PdDiscountLayerEntity layerEntity, boolean select) {
        // Touches only the current expression's flag; the join-buy path keeps its own entity-level
        // flag in sync separately.
        if (layerEntity != null && layerEntity.expression != null) {
            layerEntity.expression.selected = select;
        }
    }

    /**
     * 设置预约选中状态
     */
    public void setFutureSelect(PdDiscountLayerEntity layerEntity, boolean select) {
        if (layerEntity != null && layerEntity.expressionFuture != null) {
            layerEntity.expressionFuture.selected = select;
        }
    }

    /**
     * 设置权益选中状态
     */
    public void setBenefitSelect(PdDiscountLayerEntity layerEntity, boolean select) {
        // Sets the flag on both the benefit entity and its expression; showPromotionData reads
        // only the expression flag.
        if (layerEntity != null && layerEntity.cardBenefitPreferenceChildVo != null && layerEntity.cardBenefitPreferenceChildVo.expression != null) {
            layerEntity.cardBenefitPreferenceChildVo.expression.selected = select;
            layerEntity.cardBenefitPreferenceChildVo.selected = select;
        }
    }

    /**
     * 设置pom切换UI状态
     *
     * @param expresstion3
     */
    public void setTabPercent(boolean expresstion3) {
        // The parents of all six tab layouts must be ConstraintLayout, or these casts throw.
        // Widths are fractions of the parent set through matchConstraintPercentWidth.
        ConstraintLayout.LayoutParams topBackLeftLayoutParams = (ConstraintLayout.LayoutParams) topBackLeftLayout.getLayoutParams();
        ConstraintLayout.LayoutParams topBackMiddleLayoutParams = (ConstraintLayout.LayoutParams) topBackMiddleLayout.getLayoutParams();
        ConstraintLayout.LayoutParams topBackRightLayoutParams = (ConstraintLayout.LayoutParams) topBackRightLayout.getLayoutParams();
        ConstraintLayout.LayoutParams topFrontLeftLayoutParams = (ConstraintLayout.LayoutParams) topFrontLeftLayout.getLayoutParams();
        ConstraintLayout.LayoutParams topFrontMiddleLayoutParams = (ConstraintLayout.LayoutParams) topFrontMiddleLayout.getLayoutParams();
        ConstraintLayout.LayoutParams topFrontRightLayoutParams = (ConstraintLayout.LayoutParams) topFrontRightLayout.getLayoutParams();

        float front;
        // Three tabs: back and front both split 0.33, 0.34 and 0.33. Otherwise the middle
        // collapses to 0 and each front tab is wider than the back tab under it: 0.46 against 0.40
        // on the left, 0.6 against 0.54 on the right. Counts below two also get the two-tab
        // widths, though the strip is then hidden.
        if (expresstion3) {
            topBackLeftLayoutParams.matchConstraintPercentWidth = 0.33f;
            topBackLeftLayout.setLayoutParams(topBackLeftLayoutParams);

            topBackMiddleLayoutParams.matchConstraintPercentWidth = 0.34f;
            topBackMiddleLayout.setLayoutParams(topBackMiddleLayoutParams);

            topBackRightLayoutParams.matchConstraintPercentWidth = 0.33f;
            topBackRightLayout.setLayoutParams(topBackRightLayoutParams);

            topFrontLeftLayoutParams.matchConstraintPercentWidth = 0.33F;
            topFrontLeftLayout.setLayoutParams(topFrontLeftLayoutParams);

            topFrontMiddleLayoutParams.matchConstraintPercentWidth = 0.34f;
            topFrontMiddleLayout.setLayoutParams(topFrontMiddleLayoutParams);

            front = 0.33f;
        } else {
            topBackLeftLayoutParams.matchConstraintPercentWidth = 0.40f;
            topBackLeftLayout.setLayoutParams(topBackLeftLayoutParams);

            topBackMiddleLayoutParams.matchConstraintPercentWidth = 0.0f;
            topBackMiddleLayout.setLayoutParams(topBackMiddleLayoutParams);

            topBackRightLayoutParams.matchConstraintPercentWidth = 0.54f;
            topBackRightLayout.setLayoutParams(topBackRightLayoutParams);

            topFrontLeftLayoutParams.matchConstraintPercentWidth = 0.46F;
            topFrontLeftLayout.setLayoutParams(topFrontLeftLayoutParams);

            topFrontMiddleLayoutParams.matchConstraintPercentWidth = 0.0f;
            topFrontMiddleLayout.setLayoutParams(topFrontMiddleLayoutParams);

            front = 0.6f;
        }

        topFrontRightLayoutParams.matchConstraintPercentWidth = front;
        topFrontRightLayout.setLayoutParams(topFrontRightLayoutParams);
    }

    @Override
    public void showPromotionData(PdDiscountLayerEntity layerEntity, PdCouponParams couponParams, int paddingBottomStatus) {
        // The params are stored first because dealJoinBuy, getMtaView and the listeners read the
        // pdCouponParams field rather than the argument.
        pdCouponParams = couponParams;
        // tab样式
        topBackLeftTextPrice.setVisibility(View.VISIBLE);
        topBackMiddleTextPrice.setVisibility(View.VISIBLE);
        topBackRightTextPrice.setVisibility(View.VISIBLE);
        topBackLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
        topBackMiddleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
        topBackRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);

        this.discountLayerEntity = couponParams.discountLayerEntity;
        this.isDark = couponParams.isDark;

        // Keyed by uniquenessKey. In any other context type, mViewModel keeps whatever value it
        // already had.
        if (mContext instanceof BaseActivity) {
            mViewModel = PdCouponUtils.getViewModel((BaseActivity) mContext, couponParams.uniquenessKey);
        }

        // Computed once per bind and reused for the widths and for exposure.
        int topCount = getTopCount(couponParams);
        setTabPercent(topCount == 3);

        if (couponParams.isBbJoinBuy) {
            dealJoinBuy();
        } else {
            // 存在dsj数据
            WareBusinessExpression expression = null;
            // Selection precedence is current, then future, then benefit; each later match
            // overrides the expression and selectType set before it. Example: if both the current
            // and future flags are true, the future expression is bound and selectType ends as
            // TAB_BUY_FUTURE.
            if (discountLayerEntity != null && discountLayerEntity.expression != null) {
                // The config default is "true". When it reads "true", an unselected current
                // expression that passes isValidSinglePromotion is still bound, without calling
                // invalidateDsjTop.
                String isHasSinglePromotion = JDMobileConfig.getInstance().getConfig("JDProductdetail", "isHasSinglePromotion", "enable", "true");
                if (discountLayerEntity.expression.selected) {
                    expression = discountLayerEntity.expression;
                    invalidateDsjTop(discountLayerEntity, TAB_BUY_NOW);
                } else if (TextUtils.equals("true", isHasSinglePromotion) && discountLayerEntity.expression.isValidSinglePromotion()) {
                    // 单sku附带的促销数据
                    expression = discountLayerEntity.expression;
                }
            }

            if (discountLayerEntity != null && discountLayerEntity.expressionFuture != null && discountLayerEntity.expressionFuture.selected) {
                expression = discountLayerEntity.expressionFuture;
                invalidateDsjTop(discountLayerEntity, TAB_BUY_FUTURE);
            }

            // Checked last, so a selected benefit overrides both earlier choices.
            if (discountLayerEntity != null && hasBenefitExpression(discountLayerEntity) && discountLayerEntity.cardBenefitPreferenceChildVo.expression.selected) {
                expression = discountLayerEntity.cardBenefitPreferenceChildVo.expression;
                invalidateDsjTop(discountLayerEntity, TAB_BUY_BENEFIT);
            }

            // isTabClick on the params limits this click event with "0" to the first bind that
            // shows tabs.
            if (!couponParams.isTabClick && isShowTab(couponParams)) {
                tabClickMta("0");
                couponParams.isTabClick = true;
            }

            // Runs after the selection calls, so slot texts, listeners and strip visibility come
            // from the same entity.
            dealExpressionFuture(discountLayerEntity);
            if (expression != null) {
                dsjViewV14.setVisibility(View.VISIBLE);
                dsjViewV14.bindData(expression, couponParams, selectType, mViewModel);
            } else {
                // With no selected or fallback expression the view is hidden, while the strip may
                // still show.
                dsjViewV14.setVisibility(View.GONE);
            }
        }

        // Any nonzero status gives 12dp of top padding; zero removes all padding.
        if (paddingBottomStatus != 0) {
            itemView.setPadding(0, PDUtils.dip2px(12f), 0, 0);
        } else {
            itemView.setPadding(0, 0, 0, 0);
        }

        // Colors are applied after content; setDark only recolors views.
        setDark();

        // 曝光
        mtaExpo(couponParams, topCount);
    }


    /**
     * isDark comes from couponParams in showPromotionData. Both branches set the same views, so
     * switching modes on a rebind replaces every color set here.
     */
    private void setDark() {
        if (isDark) {
            dsjTopBackView.setBackgroundResource(com.jd.lib.productdetail.core.R.drawable.lib_pd_coupon_daoshoujia_expression_14_top_unselect_bg_dark);
            coverDsjLineLeft.setBackgroundColor(ContextCompat.getColor(mContext, com.jd.lib.productdetail.core.R.color.pd_color_1F1F1F));
            coverDsjLineRight.setBackgroundColor(ContextCompat.getColor(mContext, com.jd.lib.productdetail.core.R.color.pd_color_1F1F1F));
            topFrontLeftLayout.setColor(PDUtils.parseColor("#80FFADBE"), PDUtils.parseColor("#1F1F1F"));
            topFrontLeftLayout.setShaderColor(PDUtils.parseColor("#453A39"), PDUtils.parseColor("#1F1F1F"));
            topFrontRightLayout.setColor(PDUtils.parseColor("#80FFADBE"), PDUtils.parseColor("#1F1F1F"));
            topFrontRightLayout.setShaderColor(PDUtils.parseColor("#453A39"), PDUtils.parseColor("#1F1F1F"));

            topFrontMiddleLayout.setColor(PDUtils.parseColor("#80FFADBE"), PDUtils.parseColor("#1F1F1F"));
            topFrontMiddleLayout.setShaderColor(PDUtils.parseColor("#453A39"), PDUtils.parseColor("#1F1F1F"));
            topFrontLeftText.setTextColor(mContext.getResources().getColor(com.jd.lib.productdetail.core.R.color.pd_color_E6E6E6));
            topFrontRightText.setTextColor(mContext.getResources().getColor(com.jd.lib.productdetail.core.R.color.pd_color_E6E6E6));
            topFrontMiddleText.setTextColor(mContext.getResources().getColor(com.jd.lib.productdetail.core.R.color.pd_color_E6E6E6));

            topBackLeftText.setTextColor(mContext.getResources().getColor(com.jd.lib.productdetail.core.R.color.pd_color_999999));
            topBackRightText.setTextColor(mContext.getResources().getColor(com.jd.lib.productdetail.core.R.color.pd_color_999999));
            topBackMiddleText.setTextColor(mContext.getResources().getColor(com.jd.lib.productdetail.core.R.color.pd_color_999999));
            topBackLeftTextPrice.setTextColor(mContext.getResources().getColor(com.jd.lib.productdetail.core.R.color.pd_color_999999));
            topBackRightTextPrice.setTextColor(mContext.getResources().getColor(com.jd.lib.productdetail.core.R.color.pd_color_999999));
            topBackMiddleTextPrice.setTextColor(mContext.getResources().getColor(com.jd.lib.productdetail.core.R.color.pd_color_999999));

        } else {
            coverDsjLineLeft.setBackgroundColor(ContextCompat.getColor(mContext, com.jd.lib.productdetail.core.R.color.pd_color_FFFFFF));
            coverDsjLineRight.setBackgroundColor(ContextCompat.getColor(mContext, com.jd.lib.productdetail.core.R.color.pd_color_FFFFFF));

            topFrontLeftLayout.setColor(PDUtils.parseColor("#FFD6E1"), PDUtils.parseColor("#FFFFFF"));
            topFrontLeftLayout.setShaderColor(PDUtils.parseColor("#FFF8F9"), PDUtils.parseColor("#FFFFFF"));

            topFrontMiddleLayout.setColor(PDUtils.parseColor("#FFD6E1"), PDUtils.parseColor("#FFFFFF"));

            topFrontRightLayout.setColor(PDUtils.parseColor("#FFD6E1"), PDUtils.parseColor("#FFFFFF"));
            topFrontRightLayout.setShaderColor(PDUtils.parseColor("#FFF8F9"), PDUtils.parseColor("#FFFFFF"));

            topFrontMiddleLayout.setShaderColor(PDUtils.parseColor("#FFF8F9"), PDUtils.parseColor("#FFFFFF"));
            dsjTopBackView.setBackgroundResource(com.jd.lib.productdetail.core.R.drawable.lib_pd_coupon_daoshoujia_expression_14_top_unselect_bg);

            topFrontLeftText.setTextColor(mContext.getResources().getColor(com.jd.lib.productdetail.core.R.color.pd_color_1A1A1A));
            topFrontRightText.setTextColor(mContext.getResources().getColor(com.jd.lib.productdetail.core.R.color.pd_color_1A1A1A));
            topFrontMiddleText.setTextColor(mContext.getResources().getColor(com.jd.lib.productdetail.core.R.color.pd_color_1A1A1A));

            topBackLeftText.setTextColor(mContext.getResources().getColor(com.jd.lib.productdetail.core.R.color.pd_color_505259));
            topBackRightText.setTextColor(mContext.getResources().getColor(com.jd.lib.productdetail.core.R.color.pd_color_505259));
            topBackMiddleText.setTextColor(mContext.getResources().getColor(com.jd.lib.productdetail.core.R.color.pd_color_505259));
            topBackLeftTextPrice.setTextColor(mContext.getResources().getColor(com.jd.lib.productdetail.core.R.color.pd_color_505259));
            topBackRightTextPrice.setTextColor(mContext.getResources().getColor(com.jd.lib.productdetail.core.R.color.pd_color_505259));
            topBackMiddleTextPrice.setTextColor(mContext.getResources().getColor(com.jd.lib.productdetail.core.R.color.pd_color_505259));

        }
    }


    /**
     * Unselected tabs report name plus price, selected tabs name only. Example: des A with
     * computedResult 9.9, unselected, gives A9.9; a missing part adds an empty string. A null
     * expression sends nothing.
     */
    private void tabExpo(int position, WareBusinessExpression expression, View view, int topCount) {
        JDJSONObject jsonObject = new JDJSONObject();
        if (expression != null) {
            String title = expression.selected ? expression.des : ((!TextUtils.isEmpty(expression.des) ? expression.des : "") +
                    (!TextUtils.isEmpty(expression.computedResult) ? expression.computedResult : ""));
            jsonObject.put("tabName", title);
            jsonObject.put("tabIndex", "" + position);
            jsonObject.put("discount_source", mViewModel.couponParams.comeFrom);
            jsonObject.put("isChoose", expression.selected ? 1 : 0);
            String spm = PDSPMUtils.spmCreate(PDSPMUtils.SPM3_54, "first_tab");

            // In flow-map mode, the passed view is replaced by the anchor from getMtaView, and the
            // exposure is tied to that anchor.
            if (PDUtils.isFlowMapExposureEnable()) {
                view = getMtaView(position, topCount);
                MtaViewParam mtaViewParam = new MtaViewParam();
                mtaViewParam.flowMapPageId = "Productdetail_MainPage_PromotionLayer";
                mtaViewParam.flowMapPositionId = position + "";
                // Held through a WeakReference, so the tracking parameter alone does not keep the
                // anchor view reachable.
                mtaViewParam.weakFlowMapView = new WeakReference<>(view);
                mViewModel.trackFlowMapExpo("Productdetail_PromotionLayer_Tab_Expo", jsonObject.toJSONString(), mtaViewParam, spm);


                // 置入flowmap标记
                FlowMapInterfaceBean flowMapInterfaceBean = new FlowMapInterfaceBean();
                flowMapInterfaceBean.setEventId("Productdetail_PromotionLayer_Tab_Expo");
                flowMapInterfaceBean.setPositionId(position + "");
                flowMapInterfaceBean.setPageId("Productdetail_MainPage_PromotionLayer");
                // Stores the same event, page and position as the exposure above on the anchor,
                // under the flow-map tag id.
                view.setTag(R.id.jdma_flow_map_tag_id, flowMapInterfaceBean);
            } else {
                mViewModel.trackExpoWithSpm("Productdetail_PromotionLayer_Tab_Expo", jsonObject.toJSONString(), "", spm);
            }
        }
    }

    /**
     * Builds the payload from the current selection through tabMtaJson. The event is sent even
     * when that payload is empty.
     */
    private void tabClickMta(String btnStatus) {
        JDJSONObject mtaData = tabMtaJson(btnStatus);
        String spm = PDSPMUtils.spmCreate(PDSPMUtils.SPM3_54, "first_tab");
        mViewModel.trackClick("Productdetail_PromotionLayer_Tab_Click", mtaData.toJSONString(), spm);
    }

    /**
     * Numbers the present tabs in the order current, benefit, future, join-buy child, which
     * matches their left-to-right placement. With all three non-join-buy tabs, current is 1,
     * benefit 2 and future 3; with current and benefit only, benefit is 2. The last selected tab
     * wins. With none selected, the index is 0 and the expression null, so the payload stays
     * empty.
     */
    private JDJSONObject tabMtaJson(String btnStatus) {
        if (mViewModel != null && mViewModel.couponParams != null && mViewModel.couponParams.discountLayerEntity != null) {
            PdDiscountLayerEntity layerEntity = mViewModel.couponParams.discountLayerEntity;

            WareBusinessExpression expression = layerEntity.expression;
            PdDiscountLayerEntity cardBenefitPreferenceChildVo = layerEntity.layerPreferenceChild;
            PdDiscountLayerEntity discountLayerEntity1 = layerEntity.cardBenefitPreferenceChildVo;
            // 预约
            WareBusinessExpression expressionFuture = layerEntity.expressionFuture;

            WareBusinessExpression select = null;
            int index = 0;
            int tabIndex = 0;
            if (expression != null) {
                tabIndex++;
                if (expression.selected) {
                    select = expression;
                    index = tabIndex;
                }
            }

            if (discountLayerEntity1 != null && discountLayerEntity1.expression != null) {
                tabIndex++;
                if (discountLayerEntity1.expression.selected) {
                    select = discountLayerEntity1.expression;
                    index = tabIndex;
                }
            }
            if (expressionFuture != null) {
                tabIndex++;
                if (expressionFuture.selected) {
                    select = expressionFuture;
                    index = tabIndex;
                }
            }
            if (cardBenefitPreferenceChildVo != null && cardBenefitPreferenceChildVo.expression != null) {
                tabIndex++;
                if (cardBenefitPreferenceChildVo.expression.selected) {
                    select = cardBenefitPreferenceChildVo.expression;
                    index = tabIndex;
                }
            }

            return tabMtaJson(btnStatus, select, index);
        }
        return new JDJSONObject();
    }

    /**
     * Without tabs, returns mtaView1 and leaves visibility alone. With tabs, anchors 1 and 3 show,
     * and anchor 2 only for three tabs. Position 1 maps to anchor 1, position 2 to anchor 2 only
     * while it is visible, and anything else to anchor 3. Example: two tabs, position 2 gives
     * mtaView3.
     */
    private View getMtaView(int position, int topCount) {
        View view = mtaView1;
        if (isShowTab(pdCouponParams)) {
            mtaView1.setVisibility(View.VISIBLE);
            mtaView3.setVisibility(View.VISIBLE);
            if (topCount < 3) {
                mtaView2.setVisibility(View.GONE);
            } else {
                mtaView2.setVisibility(View.VISIBLE);
            }
            if (position == 1) {
                view = mtaView1;
            } else if (position == 2 && mtaView2.getVisibility() == View.VISIBLE) {
                view = mtaView2;
            } else {
                view = mtaView3;
            }
        }
        return view;
    }

    /**
     * buttonStatus is "1" only when the view model's buttonStatus holds TRUE; null or false give
     * "0".
     */
    private JDJSONObject tabMtaJson(String btnStatus, WareBusinessExpression expression, int index) {
        JDJSONObject mtaData = new JDJSONObject();
        if (expression != null && mViewModel != null && mViewModel.couponParams != null) {
            mtaData.put("tabName", expression.des);
            mtaData.put("tabIndex", "" + index);
            mtaData.put("discount_source", mViewModel.couponParams.comeFrom);
            mtaData.put("click_type", btnStatus);
            Boolean value = mViewModel.buttonStatus.getValue();
            boolean isAddFav = Boolean.TRUE.equals(value);
            mtaData.put("buttonStatus", isAddFav ? "1" : "0");
        }
        return mtaData;
    }

    /**
     * The storm exposure fires on every bind that has a view model. Tab exposure fires once per
     * params object through isTabExpo.
     */
    private void mtaExpo(PdCouponParams pdCouponParams, int topCount) {
        if (pdCouponParams != null && pdCouponParams.discountLayerEntity != null) {
            // Storm entities report a fixed tab name taken from string resources.
            if (pdCouponParams.discountLayerEntity.isStorm() && mViewModel != null) {
                JDJSONObject param = new JDJSONObject();
                param.put("tab_name", mContext.getString(com.jd.lib.productdetail.core.R.string.JDPD_YIXIANGSHOUYOUHUI));
                mViewModel.trackExpo("Productdetail_PromotionSpecAreaExpo", param.toJSONString());
            }
        }

        if (isShowTab(pdCouponParams)) {
            if (PDUtils.isFlowMapPopEnable()) {
                mtaLayout.setVisibility(View.VISIBLE);
            } else {
                mtaLayout.setVisibility(View.GONE);
            }
            //曝光tab
            if (!pdCouponParams.isTabExpo) {
                tabMtaExpo(topCount);
                pdCouponParams.isTabExpo = true;
            }
        } else {
            mtaLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the same tab order as tabMtaJson, so exposure and click indexes agree. Each tab
     * reports against its front layout when selected and its back layout otherwise. Benefit uses
     * the middle layouts when a future tab exists and the right ones otherwise.
     */
    private void tabMtaExpo(int topCount) {
        if (mViewModel != null && mViewModel.couponParams != null && mViewModel.couponParams.discountLayerEntity != null) {
            PdDiscountLayerEntity layerEntity = mViewModel.couponParams.discountLayerEntity;

            WareBusinessExpression expression = layerEntity.expression;
            PdDiscountLayerEntity cardBenefitPreferenceChildVo = layerEntity.layerPreferenceChild;
            PdDiscountLayerEntity discountLayerEntity1 = layerEntity.cardBenefitPreferenceChildVo;
            // 预约
            WareBusinessExpression expressionFuture = layerEntity.expressionFuture;

            View tabView = null;
            int index = 0;
            if (expression != null) {
                index++;
                View leftTabView = topBackLeftLayout;
                if (expression.selected) {
                    leftTabView = topFrontLeftLayout;
                }
                tabExpo(index, expression, leftTabView, topCount);
            }

            if (discountLayerEntity1 != null && discountLayerEntity1.expression != null) {
                index++;
                View benefitTabView = topBackRightLayout;
                if (expressionFuture != null) {
                    benefitTabView = topBackMiddleLayout;
                }
                // A selected benefit reports against the front middle when a future tab exists and
                // the front right without one.
                if (discountLayerEntity1.expression.selected) {
                    benefitTabView = expressionFuture != null ? topFrontMiddleLayout : topFrontRightLayout;
                }
                tabExpo(index, discountLayerEntity1.expression, benefitTabView, topCount);
            }
            if (expressionFuture != null) {
                index++;
                View futureTabView = topBackRightLayout;
                if (expressionFuture.selected) {
                    futureTabView = topFrontRightLayout;
                }
                tabExpo(index, expressionFuture, futureTabView, topCount);
            }
            if (cardBenefitPreferenceChildVo != null && cardBenefitPreferenceChildVo.expression != null) {
                index++;
                tabView = topBackRightLayout;
                if (cardBenefitPreferenceChildVo.expression.selected) {
                    tabView = topFrontRightLayout;
                }
                tabExpo(index, cardBenefitPreferenceChildVo.expression, tabView, topCount);
            }
        }
    }
}
