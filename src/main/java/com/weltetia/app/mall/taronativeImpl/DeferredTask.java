/*
 * Runnable that holds up to three untyped values and uses kind to choose between sending an
 * exposure report and starting a location request. Callers must pass objects of the types that
 * each branch casts to, or run fails with a ClassCastException.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.content.Context;

import com.weltetia.common.lbs.jdlocation.JDLocationSDK;
import com.weltetia.common.lbs.proxy.LBSListener;
import com.weltetia.jdma.minterface.ExposureInterfaceParam;
import com.weltetia.jdma.minterface.MtaViewParam;
import com.weltetia.jdsdk.mta.JDMtaUtils;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;
    public final Object extra;

    public DeferredTask(final Object target, final Object arg, final Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
    }

    @Override
    public void run() {
        // Kind 0 selects the exposure report. Every other value, not only 1, falls through to the
        // location branch.
        switch (kind){
            case 0:
            {
                final TNMtaReporterImp mtaReporter = (TNMtaReporterImp)target;
                JDMtaUtils.sendSPMExposureData(mtaReporter.application, (ExposureInterfaceParam) arg, null, (MtaViewParam)extra);
                break;
            }
            default:
                Context context = (Context) extra;
                final JDLocationSDK instance = (JDLocationSDK)target;
                final LBSListener locationListener = (LBSListener)arg;
                JDLocationSDK.startLocation(instance, locationListener, context);
        }
    }
}
