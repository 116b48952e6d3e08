/*
 * Binds two price tabs from the layer entity's expression and expressionFuture, and shows the
 * future tab only when that expression exists. A tap calls select, which flips both selected flags
 * on the shared entity and then posts -2 to refreshState. PdHandPriceHolder reads the same flags
 * when it chooses which price to show.
 */
package com.jd.lib.productdetail.couponlayer.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.discount.PdDistLayerItemEntity;
import com.jd.lib.productdetail.core.entitys.warebusiness.WareBusinessExpression;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;
import com.weltetia.tracker.EventCollector;

/**
 * The price tabs over the older coupon layer's hand price: the price now and the future price.
 * A tap on the unselected tab selects its price and has the list rebuilt.
 */
public class PdDisCountTopTabHolder extends PdDiscountHolderBase {
    private TextView nowTab;
    private TextView futureTab;

    public PdDisCountTopTabHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initView() {
        nowTab = itemView.findViewById(R.id.pd_coupon_top_tab_now);
        futureTab = itemView.findViewById(R.id.pd_coupon_top_tab_future);
        nowTab.setOnClickListener(v -> {
            EventCollector.onViewPreClickedStatic(v);
            select(false);
        });
        futureTab.setOnClickListener(v -> {
            EventCollector.onViewPreClickedStatic(v);
            select(true);
        });
    }

    @Override
    public void bindData2View(@NonNull PdDistLayerItemEntity itemEntity, @NonNull PdCouponParams entity) {
        super.bindData2View(itemEntity, entity);
        WareBusinessExpression now = discountLayerEntity != null ? discountLayerEntity.expression : null;
        WareBusinessExpression future = discountLayerEntity != null ? discountLayerEntity.expressionFuture : null;
        nowTab.setText(now != null ? now.des : null);
        futureTab.setText(future != null ? future.des : null);
        futureTab.setVisibility(future != null ? View.VISIBLE : View.GONE);
        // The future tab is selected only if it exists and is flagged. Otherwise the now tab is
        // selected, even when neither flag is set.
        boolean futureSelected = future != null && future.selected;
        nowTab.setSelected(!futureSelected);
        futureTab.setSelected(futureSelected);
    }

    private void select(boolean future) {
        // Both expressions must exist. With only one price there is nothing to switch, so the tap
        // is ignored.
        if (discountLayerEntity == null || discountLayerEntity.expression == null || discountLayerEntity.expressionFuture == null) {
            return;
        }
        // A tap on the tab that is already selected returns early, and no refresh is posted.
        if (discountLayerEntity.expressionFuture.selected == future) {
            return;
        }
        // Both flags are written, so exactly one is true. For example, tapping the future tab sets
        // expression.selected to false and expressionFuture.selected to true.
        discountLayerEntity.expression.selected = !future;
        discountLayerEntity.expressionFuture.selected = future;
        if (couponViewModel != null) {
            // The tab views are not re-marked here. Only the entity's flags change before -2 is
            // posted.
            couponViewModel.refreshState.setValue(-2);
        }
    }
}
