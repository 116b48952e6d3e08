/*
 * Each send builds a fresh SDK param, copies six fields from the wrapper into it and passes it
 * with the event extras to JDMtaUtils. setRollBackFlag passes the flag on unchanged.
 */
package com.jd.cashier.app.jdlibcutter.impl.mta;

import android.content.Context;

import com.jd.cashier.app.jdlibcutter.protocol.mta.CashierSpmMtaParamWrapper;
import com.jd.cashier.app.jdlibcutter.protocol.mta.ISpmMta;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.ExposureInterfaceParam;
import com.weltetia.jdma.minterface.MtaViewParam;
import com.weltetia.jdsdk.mta.JDMtaUtils;

import java.util.HashMap;

/**
 * The cashier's SPM reporter over JDMtaUtils: the wrapper's page and event fields become the click or
 * exposure param. A null context or param sends nothing.
 */
public class CashierSpmMta implements ISpmMta {

    @Override
    public void setRollBackFlag(boolean rollBack) {
        JDMtaUtils.setRollBackFlag(rollBack);
    }

    @Override
    public void sendSPMExposureData(Context context, CashierSpmMtaParamWrapper param, HashMap<String, String> pageExt,
            HashMap<String, String> eventExt, HashMap<String, String> customExt) {
        // Without a context or param there is nothing to report, so the event is dropped silently.
        if (context == null || param == null) {
            return;
        }
        // A new param per call, so no field carries over from an earlier event.
        ExposureInterfaceParam exposureParam = new ExposureInterfaceParam();
        // Exposure reads the wrapper's eventId field, while the click copies event_id; these are
        // two separate fields of the wrapper.
        exposureParam.eventId = param.eventId;
        exposureParam.page_id = param.page_id;
        exposureParam.page_name = param.page_name;
        exposureParam.page_param = param.page_param;
        exposureParam.jsonParam = param.jsonParam;
        exposureParam.spm = param.spm;
        // The SDK takes one extra map: the event's, as the click does.
        JDMtaUtils.sendSPMExposureData(context, exposureParam, eventExt, new MtaViewParam());
    }

    @Override
    public void sendSPMClickData(Context context, CashierSpmMtaParamWrapper param, HashMap<String, String> eventExt) {
        // Same guard as the exposure path: no context or param means no click is sent.
        if (context == null || param == null) {
            return;
        }
        // Fresh click param; its field names match the wrapper's, event_id included.
        ClickInterfaceParam clickParam = new ClickInterfaceParam();
        clickParam.event_id = param.event_id;
        clickParam.page_id = param.page_id;
        clickParam.page_name = param.page_name;
        clickParam.page_param = param.page_param;
        clickParam.jsonParam = param.jsonParam;
        clickParam.spm = param.spm;
        // Only eventExt goes with the click; there is no page or custom map here.
        JDMtaUtils.sendSPMClickData(context, clickParam, eventExt);
    }
}
