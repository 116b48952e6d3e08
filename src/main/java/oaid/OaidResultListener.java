/*
 * Reacts to OAID results by comparing them with the last reported OAID and limited flag, which are
 * kept in the "sp-base-info-sdk" preferences. It sends an "OAID_unauth" event on the first result
 * or when either value changes, then saves the new values. When the flag goes from unlimited to
 * limited, the time is recorded and sent as the event timestamp.
 */
package oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.android.sdk.coreinfo.entity.RomInfo;
import com.jd.android.sdk.oaid.OaidInfo;
import com.jd.android.sdk.oaid.OaidInfoRequestListener;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.lib.lightlog.AbstractLogger;
import com.weltetia.lib.lightlog.Logger;
import com.weltetia.sdk.baseinfo.BaseInfo;

import org.json.JSONObject;

public final class OaidResultListener implements OaidInfoRequestListener {
    public final Logger logger;
    public final OaidStatus state;
    public final SharedPreferences prefs;

    /**
     * -1 means no time has been recorded by this instance; reportOaid then falls back to the
     * stored value.
     */
    public long limitedTime = -1;
    public String lastOaid = "";
    public boolean lastLimited = false;

    public OaidResultListener(OaidStatus status) {
        super();
        state = status;
        // Logging is on only when the status passed in was marked limited.
        logger = new Logger()
                .setEnableLog(status.limited)
                .setFixedTag("OaidSdkMta");
        prefs = BaseInfo.getContext().getSharedPreferences("sp-base-info-sdk", Context.MODE_PRIVATE);
    }

    @Override
    public final void onResult(OaidInfo oaidInfo) {
        AbstractLogger logger = this.logger;
        SharedPreferences prefs = this.prefs;

        try {
            // If either stored key is missing, this counts as a first report, and the original
            // value stays "".
            if (!prefs.contains("oaid") || !prefs.contains("limited")) {
                logger.i("first time report");
            } else {
                lastOaid = prefs.getString("oaid", "");
                lastLimited = prefs.getBoolean("limited", false);
                logger.i("limited " + lastLimited + " -> " + oaidInfo.isLimited()
                        + "\n value " + lastOaid + " -> " + oaidInfo.getRealOaid());
                // XOR is true when the limited flag flipped. A flip or a changed OAID string leads
                // to a report, and otherwise the method returns without sending anything.
                if (lastLimited ^ oaidInfo.isLimited() || !TextUtils.equals(oaidInfo.getRealOaid(), lastOaid)) {
                    if (!lastLimited && oaidInfo.isLimited()) {
                        logger.i("unlimited -> limited");
                        // Only the unlimited-to-limited direction sets a new timestamp; going back
                        // to unlimited keeps the old one.
                        limitedTime = System.currentTimeMillis();
                    }
                } else {
                    return;
                }
            }
            reportOaid(oaidInfo);
        } catch (Throwable throwable) {
            logger.e(throwable);
        }

    }

    public final void reportOaid(OaidInfo oaidInfo) {
        long limitedTime = this.limitedTime;
        SharedPreferences prefs = this.prefs;

        if (limitedTime < 0) {
            // Falls back to the persisted timestamp, or -1 if none was saved, so the time is kept
            // across instances.
            this.limitedTime = prefs.getLong("limitedTime", -1);
        }

        JSONObject json = new JSONObject();
        try {
            json.put("OAID_unauth_originvalue", lastOaid);
            json.put("OAID_unauth_newvalue", oaidInfo.getRealOaid());
            json.put("OAID_unauth_timestamp", this.limitedTime);
            // The checks run in order: 1 if OAID is not supported, 3 if limited, 0 if the OAID is
            // non-empty, 2 if it is empty.
            json.put("OAID_unauth_type",
                    !oaidInfo.isSupport() ? 1 : oaidInfo.isLimited() ? 3
                            : !TextUtils.isEmpty(oaidInfo.getRealOaid()) ? 0 : 2);
            RomInfo rom = BaseInfo.getRomInfo();
            json.put("OAID_unauth_osname", rom != null ? rom.name : "");
            json.put("OAID_unauth_osversion", rom != null ? rom.version : "");
        } catch (Exception e) {
            logger.e(e);
        }

        JDMtaUtils.sendSysData(
                JdSdk.getInstance().getApplicationContext(),
                "OAID_unauth",
                "",
                "",
                "",
                "",
                json.toString(),
                "",
                "",
                "",
                null,
                null
        );
        // Saving after the send makes this result the baseline for the next onResult comparison.
        prefs.edit()
                .putString("oaid", oaidInfo.getRealOaid())
                .putBoolean("limited", oaidInfo.isLimited())
                .putLong("limitedTime", this.limitedTime)
                .apply();
    }
}
