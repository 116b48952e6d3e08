/*
 * Receives an LBS location result as a JSON string, parses it into LbsAddressEntity and, when its
 * code is "0", writes location fields into the map given at construction.
 */
package com.jd.lib.ttt.page.utils;

import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.pdj.libcore.address.LbsAddressEntity;

import java.util.HashMap;

/** LBS 定位回调。 */
public final class LbsAddressCallback implements CallBackWithReturnListener {

    /**
     * The map is filled in place, so the caller's map changes whenever this callback fires.
     */
    public final HashMap params;

    public LbsAddressCallback(HashMap params) {
        this.params = params;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onComplete(Object result) {
        try {
            LbsAddressEntity entity = null;
            // Non-String results leave entity null, so params stay untouched.
            if (result instanceof String) {
                entity = JDJSON.optParseObject((String) result, LbsAddressEntity.class);
            }
            if (entity != null && TextUtils.equals("0", entity.code)) {
                LbsParamUtils.fillLbsParams(params, entity.address, entity.lbsType);
            }
        } catch (Exception e) {
            // Parse or fill failures are printed and swallowed, leaving params partly or not
            // filled.
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(int errorCode) {
    }
}
