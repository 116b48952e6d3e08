/*
 * Sends dong SDK exception data as a JDError with a fixed code and type through
 * JDExReportInterface. First it adds to the map an encrypted account id, the IP for the url's host
 * and the session value, each only when available.
 */
package app.dong;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jd.libs.xwin.dong.DongManager;
import com.jd.libs.xwin.dong.bridge.DongReportAdapter;
import com.weltetia.common.web.WebHybridUtils;
import com.weltetia.jdexreport.JDError;
import com.weltetia.jdexreport.JDExReportInterface;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;

import java.net.URL;
import java.util.HashMap;

/**
 * Dong sdk Mta & Exception Report Adapter
 */
public final class MtaReportAdapter extends DongReportAdapter {
    @Override
    public void sendExceptionMta(@Nullable Context context, @Nullable HashMap<String, String> mta) {
        try {
            JDError jdError = new JDError();
            jdError.errCode = "956";
            jdError.errType = "2";
            // A null map is sent unchanged; the extra fields are added only when there is a map to
            // write into.
            if (mta != null) {
                String pin = DongManager.INSTANCE.getRuntimeEnv().getPin();
                if (!TextUtils.isEmpty(pin)) {
                    JDExReportInterface.setPin(pin);
                    // The map is changed in place, so the caller's map keeps the added keys.
                    mta.put("accountId", JDExReportInterface.getEncryptLoginUserName(pin));
                }
                String url = mta.get("url");
                // Only urls starting with "http" are resolved. A malformed one makes new URL
                // throw, the outer catch swallows it, and nothing is sent.
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    mta.put("reserved2", ExceptionReporter.getIpByHost(new URL(url).getHost()));
                }
                String hdbSession = WebHybridUtils.HDB_SESSION;
                if (!TextUtils.isEmpty(hdbSession)) {
                    mta.put("reserved3", hdbSession);
                }
            }
            JDExReportInterface.sendData(context, jdError, mta);

        } catch (Exception e) {
        }
    }

    @Nullable
    @Override
    public String getName() {
        return "DongReportAdapter";
    }
}
