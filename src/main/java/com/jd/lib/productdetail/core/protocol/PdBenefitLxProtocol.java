package com.jd.lib.productdetail.core.protocol;

import androidx.lifecycle.MutableLiveData;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.BaseActivity;

/**
 * Links the benefit card the user picked in the coupon layer to the order before the jump to the
 * order page. The answer body (null when the request failed) is posted to {@link #mResult}.
 */
public class PdBenefitLxProtocol extends PdLVBaseProtocol {

    /** The gateway function that links a benefit card. */
    static final String FUNCTION_ID = "pdBenefitLx";

    /** What is linked: the card's page parameters and its brand. */
    public static class BusinessLxParams {
        public String h5Param;
        public String brandId;
    }

    public BusinessLxParams promotionParams;

    public final MutableLiveData<JDJSONObject> mResult = new MutableLiveData<>();

    @Override
    protected String getFunctionId() {
        return FUNCTION_ID;
    }

    /** Sends the request through the activity's http group. */
    public void request(BaseActivity activity) {
        JDJSONObject params = new JDJSONObject();
        if (promotionParams != null) {
            params.put("h5Param", promotionParams.h5Param);
            params.put("brandId", promotionParams.brandId);
        }
        setInputParams(params);
        activity.addHttpGroupWithNPSSetting(request());
    }

    @Override
    protected void onResponse(JDJSONObject body) {
        mResult.postValue(body);
    }
}
