package risk;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleError;
import com.weltetia.app.mall.bundle.jdrhsdk.interaction.InteractionModule;
import com.weltetia.common.runTimeConfig.ConfigUtil;
import com.weltetia.jdsdk.auraSetting.AuraBundleInfos;

import app.log.JsonUtils;

import dortanor.TaskCallback;

import java.util.HashMap;

/**
 * Singleton dispatcher that forwards {@link RiskResult} values and failures to a callback on the
 * main thread.
 */
public final class RiskDispatcher implements InteractionModule {
    /** Cached singleton instance. */
    public static RiskDispatcher instance = null;
    /** Target that results and failures are forwarded to. */
    public Object callback;

    /**
     * Evaluates the local bundle degrade switch. A missing, empty, shorter or unparsable configured value yields 1.
     */
    public static int getDegradeSwitch(String bundleName) {
        long switchMaskFromBundleName = AuraBundleInfos.getSwitchMaskFromBundleName(bundleName);
        String stringFromPreference = ConfigUtil.getStringFromPreference("bundleDegradeSwitch");
        // The length of the mask's binary form selects the character. For example, mask 5 is
        // "101", length 3, so the character at index 2 is read.
        String binaryString = Long.toBinaryString(switchMaskFromBundleName);
        // A preference shorter than the binary mask would put the index out of range, so it yields
        // 1.
        if (TextUtils.isEmpty(stringFromPreference) || stringFromPreference.length() < binaryString.length()) {
            return 1;
        }
        try {
            // A digit such as '0' yields 0, and a non-digit character raises
            // NumberFormatException, which yields 1.
            return Integer.parseInt(String.valueOf(stringFromPreference.charAt(binaryString.length() - 1)));
        } catch (Exception unused) {
            return 1;
        }
    }

    /**
     * Returns the lazily created dispatcher singleton, initially holding an empty map.
     */
    public static RiskDispatcher getInstance() {
        if (instance == null) {
            RiskDispatcher dispatcher = new RiskDispatcher();
            // callback starts as a HashMap. It must be replaced with a TaskCallback before onFail
            // or onSuccess, or the cast fails.
            dispatcher.callback = new HashMap<>();
            instance = dispatcher;
        }
        return instance;
    }

    /**
     * Posts a failure to the callback on the main thread.
     */
    @Override
    public void onFail(RallaViaHandleError error) {
        // The cast happens on the calling thread, before anything is posted.
        RiskReporter.notifyFail((TaskCallback) this.callback, error);
    }

    /**
     * Posts a successful result to the callback on the main thread.
     */
    @Override
    public void onSuccess(Object obj) {
        RiskResult riskResult = (RiskResult) obj;
        TaskCallback taskCallback = (TaskCallback) this.callback;
        // A wrong callback type fails here, on the caller's thread, rather than later on the main
        // thread.
        JsonUtils.getMainHandler().post(new CallbackRunnable(taskCallback, riskResult));
    }
}
