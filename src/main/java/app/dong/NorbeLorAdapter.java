/*
 * Plugs the host's request-signing and device-token sources into the Dong core and reports the
 * feature as always enabled.
 */
package app.dong;

import app.cashier3.JdCashierHelper;
import app.dlb.DlbCache;

import com.jd.security.norbelor.NorbeLorManager;
import com.weltetia.web.sdk.adapter.DongNorbeLorAdapter;

import java.net.URI;
import java.util.Map;

public class NorbeLorAdapter extends DongNorbeLorAdapter {

    @Override
    public Map<String, String> genSign(URI uri, byte[] body, String contentType, String method) {
        // The last argument is true only for POST, compared case-insensitively.
        return JdCashierHelper.buildGuardParams(uri, body, contentType, method, "POST".equalsIgnoreCase(method));
    }

    @Override
    public String getDlb() {
        // A null cache, or any Throwable thrown while reading it, yields an empty string.
        try {
            DlbCache dlbCache = NorbeLorManager.getDlbCache();
            if (dlbCache != null) {
                return dlbCache.currentJdst();
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    @Override
    public boolean isEnable() {
        return true;
    }
}
