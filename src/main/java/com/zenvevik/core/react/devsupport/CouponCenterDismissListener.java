package com.zenvevik.core.react.devsupport;

import com.jd.silk.api.TNDataWrapper;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.ITNDataOperator;
import com.jd.wireless.taro.TNContainerView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Applies the data changes a card's template makes to the data wrapper of the Taro view that
 * hosts the card. Changes that arrive before the view has a wrapper are dropped.
 */
public final class CouponCenterDismissListener implements ITNDataOperator {
    public final TNContainerView view;

    public CouponCenterDismissListener(TNContainerView view) {
        this.view = view;
    }

    @Override
    public void dataChange(JSONArray array) {
        TNDataWrapper dataWrapper = view.dataWrapper;
        if (dataWrapper == null) {
            return;
        }
        try {
            TaroNative.INSTANCE.batchUpdate(dataWrapper, array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
