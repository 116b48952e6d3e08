package safecheck;

import android.content.Context;

import com.alvenor.urldetection.SafeWebViewSDK;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.utils.XTimeUtils;
import com.weltetia.common.web.util.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

import dortanor2.DortaNorHelper;

/**
 * Hands the web container the URL safety SDK, with the app as its callback: the SDK's switches
 * and policy source come from the remote config (space {@value ConfigUtil#SPACE}, config
 * {@value #CONFIG}), the user and device from the app, and the update is held back in "X time".
 */
public final class SafeWebViewProvider implements SafeWebViewSDK.MyCallback {

    public static final String CONFIG = "safeWebView";

    /** Every key the SDK reads from the safe WebView config; absent keys keep the SDK's defaults. */
    private static final String[] KEYS = {"ejdwgs", "detect", "upload", "downloadPath", "uploadTime", "errorTime",
            "ratio", "needHostList", "version", "oss_way", "oss_time"};

    private static SafeWebViewSDK sdk;

    private SafeWebViewProvider() {
    }

    /** The SDK, given its callback when it is first created. */
    public static synchronized SafeWebViewSDK getInstance(Context context) {
        if (sdk == null) {
            SafeWebViewSDK created = SafeWebViewSDK.Companion.getInstance(context);
            created.setCallback(new SafeWebViewProvider());
            sdk = created;
        }
        return sdk;
    }

    @Override
    public boolean isXTime() {
        return XTimeUtils.isXTime();
    }

    @Override
    public Map<String, String> getAppConfig() {
        Map<String, String> config = new HashMap<>();
        String eid = DortaNorHelper.getEid();
        String pin = LoginUserBase.getUserPin();
        config.put("eid", eid != null ? eid : "");
        config.put("pin", pin != null ? pin : "");
        return config;
    }

    @Override
    public Map<String, String> getSafeWebViewConfig() {
        Map<String, String> config = new HashMap<>();
        for (String key : KEYS) {
            String value = ConfigUtil.getSpaceConfig(ConfigUtil.SPACE, CONFIG, key, null);
            if (value != null) {
                config.put(key, value);
            }
        }
        return config;
    }
}
