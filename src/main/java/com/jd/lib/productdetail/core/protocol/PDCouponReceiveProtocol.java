package com.jd.lib.productdetail.core.protocol;

import androidx.lifecycle.MutableLiveData;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.entitys.coupon.PDCouponReceiveEntity;

import org.json.JSONObject;

/**
 * Receives one coupon of the coupon layer. The answer, tagged with this request's tag, is posted
 * to the live data given by {@link #setRetData}; a failed request posts an answer without code.
 */
public class PDCouponReceiveProtocol extends PdLVBaseProtocol {

    /** The gateway function that hands a coupon out. */
    static final String FUNCTION_ID = "pdCouponReceive";

    /** The row of the layer the coupon is on, and the layer's key. */
    public final int index;
    public final String uniqueness;

    private MutableLiveData<PDCouponReceiveEntity> retData;

    public PDCouponReceiveProtocol(int index, String uniqueness) {
        this.index = index;
        this.uniqueness = uniqueness;
    }

    public void setJSONObject(JSONObject json) {
        setInputParams(json == null ? null : JDJSON.parseObject(json.toString()));
    }

    public void setRetData(MutableLiveData<PDCouponReceiveEntity> retData) {
        this.retData = retData;
    }

    @Override
    protected String getFunctionId() {
        return FUNCTION_ID;
    }

    @Override
    protected void onResponse(JDJSONObject body) {
        PDCouponReceiveEntity entity = null;
        if (body != null) {
            try {
                entity = JDJSON.parseObject(body.toJSONString(), PDCouponReceiveEntity.class);
            } catch (RuntimeException ignored) {
            }
        }
        if (entity == null) {
            entity = new PDCouponReceiveEntity();
        }
        entity.mRequestTag = mRequestTag;
        if (retData != null) {
            retData.postValue(entity);
        }
    }
}
