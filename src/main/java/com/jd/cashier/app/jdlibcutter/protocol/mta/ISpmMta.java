/*
 * Sends SPM exposure and click reports built from one parameter wrapper; exposures take page,
 * event and custom extra maps, while clicks take only event extras.
 */
package com.jd.cashier.app.jdlibcutter.protocol.mta;

import android.content.Context;

import java.util.HashMap;

/**
 * The host SPM reporter.
 */
public interface ISpmMta {

    void setRollBackFlag(boolean rollBack);

    void sendSPMExposureData(Context context, CashierSpmMtaParamWrapper param, HashMap<String, String> pageExt,
            HashMap<String, String> eventExt, HashMap<String, String> customExt);

    void sendSPMClickData(Context context, CashierSpmMtaParamWrapper param, HashMap<String, String> eventExt);
}
