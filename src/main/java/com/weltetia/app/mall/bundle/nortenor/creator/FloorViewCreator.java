package com.weltetia.app.mall.bundle.nortenor.creator;

import android.view.View;

import app.aura.config.CashierMtaReporter;
import app.cashier.skin.SkinViewHolder;

/**
 * 楼层View的创建器。
 */
public interface FloorViewCreator<FloorShareData extends CashierMtaReporter> {
    /**
     * 创建FloorView.
     *
     * @param viewType 楼层类型
     * @param view     用于创建楼层的View
     * @return 创建的ViewHolder
     */
    SkinViewHolder createFloorView(int viewType, View view);
}
