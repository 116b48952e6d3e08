/*
 * Routes Dong core reports to the host's reporting SDKs: errors go to JDExReportInterface, plain
 * and custom metrics to JDReportInterface, and messages to JdCrashReport as caught exceptions.
 */
package app.dong;

import android.content.Context;
import android.text.TextUtils;

import com.jd.libs.xwin.dong.DongManager;
import com.weltetia.jdexreport.JDError;
import com.weltetia.jdexreport.JDExReportInterface;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;
import com.weltetia.web.sdk.adapter.DongCoreReportAdapter;

import java.util.HashMap;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;

public class DongReportAdapter2 extends DongCoreReportAdapter {

    @Override
    public void reportDongErrorData(Context context, HashMap<String, String> value) {
        JDError error = new JDError();
        error.errCode = "980";
        error.errType = "4";
        // errMsg is copied only when it is present and non-empty; otherwise the JDError keeps its
        // own default.
        if (value != null && !TextUtils.isEmpty(value.get("errMsg"))) {
            error.errMsg = value.get("errMsg");
        }
        String pin = DongManager.INSTANCE.getRuntimeEnv().getPin();
        // With a known pin, the caller's map is changed in place to carry an accountId derived
        // from the pin; a null map skips this step but is still sent.
        if (!TextUtils.isEmpty(pin) && value != null) {
            JDExReportInterface.setPin(pin);
            String accountId = JDExReportInterface.getEncryptLoginUserName(pin);
            value.put("accountId", accountId);
        }
        JDExReportInterface.sendData(context, error, value);
    }

    @Override
    public void reportDongData(Context context, HashMap<String, String> value) {
        // Null or empty maps are dropped without sending.
        if (value == null || value.size() <= 0) {
            return;
        }
        JDReportInterface.sendData(context, value);
    }

    @Override
    public void reportDongCustomData(Context context, DongMonitorParam param, HashMap<String, String> custom) {
        BizMonitorParam monitorParam = new BizMonitorParam();
        monitorParam.bizId = param.bizId;
        monitorParam.eventName = param.eventName;
        monitorParam.page = param.page;
        JDReportInterface.reportCustomData(context, monitorParam, custom);
    }

    @Override
    public void reportDongThrowable(String logTag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The Throwable is created here, so its stack trace points at this adapter and not at the
        // code that produced the message; empty messages are skipped.
        JdCrashReport.postCaughtException(new Throwable(msg), logTag);
    }
}
