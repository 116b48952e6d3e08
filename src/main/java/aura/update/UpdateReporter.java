/*
 * Routes the update SDK's reporting callbacks into the app's analytics and monitoring. Page
 * exposure and page-view events are copied into parameter objects and sent through the analytics
 * utility, each guarded by its own config switch. The BI and trace callbacks all go through
 * AuraBiUtils with a fixed tag and the app version code. Exceptions go either to the monitor or to
 * crash upload, depending on the stage name.
 */
package aura.update;

import android.text.TextUtils;

import app.aura3.AuraBiUtils;

import com.weltetia.app.mall.aura.AuraMonitorReporter;
import com.weltetia.aura.sdk.update.report.CommonReporter;
import com.weltetia.jdma.minterface.ExposureInterfaceParam;
import com.weltetia.jdma.minterface.PvInterfaceParam;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.jdsdk.utils.PackageInfoUtil;

import java.util.HashMap;

/**
 * AuraUpdate 对于反馈和异常的收集系统
 */
public final class UpdateReporter extends CommonReporter {
    @Override
    public final void onProvidedPageExposureMta(String spm, String page_name, String eventParam, String jsonParam
            , HashMap<String, String> trace) {
        // 曝光埋点开关
        if (androidx.core.content.b_2.c("AuraUpdate", "mta", "exposureMta", "1", "1")) {
            // 构建一个 MTA的bi数据埋点数据
            ExposureInterfaceParam exposureInterfaceParam = new ExposureInterfaceParam();
            // This runs only when the switch call above returns true. The four fields are copied
            // as given, and trace is sent along with the application context.
            exposureInterfaceParam.spm = spm;
            exposureInterfaceParam.page_name = page_name;
            exposureInterfaceParam.eventParam = eventParam;
            exposureInterfaceParam.jsonParam = jsonParam;
            JDMtaUtils.sendSPMExposureData(JdSdk.getInstance().getApplicationContext(), exposureInterfaceParam, trace, null);
        }
    }

    @Override
    public final void onProvidedPagePvMta(String spm, String page_name, String page_para, HashMap<String, String> trace) {
        // pv埋点开关
        if (androidx.core.content.b_2.c("AuraUpdate", "mta", "pvMta", "1", "1")) {
            // 构建一个 pv的bi数据埋点数据
            PvInterfaceParam pvInterfaceParam = new PvInterfaceParam();
            // page_para is stored in the page_param field, and page_name is passed both inside the
            // param object and as a separate argument.
            pvInterfaceParam.spm = spm;
            pvInterfaceParam.page_name = page_name;
            pvInterfaceParam.page_param = page_para;
            JDMtaUtils.sendSPMPvData(JdSdk.getInstance().getApplicationContext(), page_name, pvInterfaceParam, trace);
        }
    }

    @Override
    public final void onBiCallback(String event, String label, String page) {
        // Sends event and label with the fixed tag and the version code turned into a string.
        AuraBiUtils.sendExposureData(event, label, "UpdateListener.onEnd", PackageInfoUtil.getVersionCode() + "");
    }

    @Override
    public final void onException(String Stage, int serverCode, String errMsg, String noticeTime, Throwable throwable) {
        // Only the stage equal to the literal compared here is sent to the monitor, with
        // serverCode and an empty error id. Any other stage, including null or empty, is uploaded
        // as a crash.
        if (!TextUtils.isEmpty(Stage) && "mpaasUpdate".equals(Stage)) {
            AuraMonitorReporter.monitor(Stage, serverCode, "mpaasUpdate", "", errMsg, noticeTime, throwable);
        } else {
            AuraMonitorReporter.uploadCrash(Stage, serverCode, errMsg, noticeTime, throwable);
        }
    }

    @Override
    public final void onTrace(String grayUid, String result, String call) {
        // grayUid fills the event slot and result fills the label slot.
        AuraBiUtils.sendExposureData(grayUid, result, "UpdateListener.onEnd", PackageInfoUtil.getVersionCode() + "");
    }

    @Override
    public final void onTrace(String bundleName, String processName, int duration, String result, String call) {
        // Only bundleName and result are sent, in the event and label slots, with the same tag and
        // version code.
        AuraBiUtils.sendExposureData(bundleName, result, "UpdateListener.onEnd", PackageInfoUtil.getVersionCode() + "");
    }


}
