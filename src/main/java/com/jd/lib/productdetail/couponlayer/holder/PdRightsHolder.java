/*
 * Shows a benefit card from the item's preference entity and lets a tap toggle it. The tap passes
 * the inherited preferenceEntityBase to the RightsInterface set through setRightsInterface. It
 * then copies that entity's selected flag into the check mark, so the mark changes only if the
 * interface changed the flag.
 */
package com.jd.lib.productdetail.couponlayer.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.discount.PdDiscountLayerEntity;
import com.jd.lib.productdetail.core.entitys.discount.PdDistLayerItemEntity;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;
import com.weltetia.tracker.EventCollector;

/**
 * A benefit card row of the coupon layer: the card's title, its text and its cost, and a check
 * mark; a tap toggles the card through the rights interface.
 */
public class PdRightsHolder extends PdDiscountHolderBase {

    /** Told when the user toggles a benefit card. */
    public interface RightsInterface {
        /**
         * Receives the entity shown in the row. The holder reads that entity's selected flag as
         * soon as this call returns.
         */
        void onRightsToggled(PdDiscountLayerEntity.DetailPreferenceEntity detailPreferenceEntity);
    }

    private TextView titleText;
    private TextView descText;
    private TextView costText;
    private ImageView checkView;
    /**
     * Stays null until setRightsInterface is called, and taps do nothing while it is null.
     */
    private RightsInterface rightsInterface;

    public PdRightsHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void setRightsInterface(RightsInterface rightsInterface) {
        this.rightsInterface = rightsInterface;
    }

    @Override
    public void initView() {
        titleText = itemView.findViewById(R.id.pd_coupon_rights_title);
        descText = itemView.findViewById(R.id.pd_coupon_rights_desc);
        costText = itemView.findViewById(R.id.pd_coupon_rights_cost);
        checkView = itemView.findViewById(R.id.pd_coupon_rights_check);
        itemView.setOnClickListener(v -> {
            EventCollector.onViewPreClickedStatic(v);
            // A row whose inherited preferenceEntityBase is null also ignores taps.
            if (rightsInterface != null && preferenceEntityBase != null) {
                rightsInterface.onRightsToggled(preferenceEntityBase);
                // Updates the check mark in place rather than rebinding the whole row.
                checkView.setSelected(preferenceEntityBase.selected);
            }
        });
    }

    @Override
    public void bindData2View(@NonNull PdDistLayerItemEntity itemEntity, @NonNull PdCouponParams entity) {
        super.bindData2View(itemEntity, entity);
        PdDiscountLayerEntity.DetailPreferenceEntity preference = itemEntity.preferenceEntity;
        titleText.setText(preference != null ? preference.leftMainText : null);
        descText.setText(preference != null ? preference.rightSubText : null);
        // The cost is shown only when the card has a cardCost, and its amt is displayed as given.
        costText.setText(preference != null && preference.cardCost != null ? preference.cardCost.amt : null);
        // With no preference, the check mark is shown unselected.
        checkView.setSelected(preference != null && preference.selected);
        titleText.setTextColor(mContext.getResources().getColor(entity.isDark ? R.color.pd_color_E6E6E6 : R.color.pd_color_1A1A1A));
    }
}
