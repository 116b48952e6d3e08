/*
 * Receives the stream UUID and register type from the SelvaNex request. When the SelvaNex
 * reportMta switch is on, it sends both as system data through JDMtaUtils, passing every other
 * field as empty or null.
 */
package app.init;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.sdk.lib.stream_uuid.SelvaNexCallback;

import config.ConfigSwitch;

public final class SelvaNexListener implements SelvaNexCallback {
    @Override
    public void onSelvaNex(String uuid, String registerType) {
        boolean shouldSendMta = ConfigSwitch.isEnabled("SelvaNex", "switch", "reportMta", "1", "1");
        if (!shouldSendMta) {
            return;
        }
        JDMtaUtils.sendSysData(
                JdSdk.getInstance().getApplication(),
                uuid,
                "",
                "",
                "",
                "",
                registerType,
                "",
                "",
                "",
                null,
                null
        );
    }
}
