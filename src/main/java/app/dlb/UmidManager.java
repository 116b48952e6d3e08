/*
 * Holds the current umid token record and a needsRefresh flag, and stores the record through
 * Bridge. Construction loads the stored record when the feature is enabled and marks a refresh
 * when it is missing, flagged expired, or older than the configured timeout. onTokenUpdate takes a
 * server reply and, on code 200 with a token, saves a new record stamped with the current time and
 * clears the flag.
 */
package app.dlb;

import android.text.TextUtils;

import app.guard.DynamicConfig;
import app.util.NumberUtil;

import com.jd.security.norbelor.core.Bridge;
import com.jd.security.norbelor.core.base.interfaces.IUmid;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public final class UmidManager implements IUmid {

    public final AtomicBoolean needsRefresh = new AtomicBoolean(false);
    public final AtomicReference<UmidRecord> record = new AtomicReference<UmidRecord>();

    /**
     * timestamp is in milliseconds; -1 means never set. expired is the stored flag, separate from
     * the age check in isExpired.
     */
    public static final class UmidRecord {
        public String token = null;
        public long timestamp = -1;
        public boolean expired = false;
    }

    /**
     * Does nothing when disabled, when the response is null, or when code is 700. Only code 200
     * with a non-empty data.umt token changes state; any other code leaves the record and
     * needsRefresh untouched.
     */
    public final void onTokenUpdate(JSONObject response) {

        do {

            if (!UmidManager.isEnabled()) {
                break;
            }

            if (response == null) {
                break;
            }

            final int code = response.optInt("code", 0);
            JSONObject data = response.optJSONObject("data");
            String msg = response.optString("msg", "");

            if (code == 700) {
                break;
            }

            do {
                if (code == 200) {
                    if (data == null) {
                        break;
                    }

                    final String token = data.optString("umt", "");
                    if (TextUtils.isEmpty(token)) {
                        break;
                    }

                    UmidRecord dto = new UmidRecord();
                    dto.timestamp = System.currentTimeMillis();
                    dto.token = token;
                    // The record is set in memory before the write, so it is kept even if the
                    // Bridge call throws.
                    UmidManager.this.record.set(dto);

                    Integer ec = null;
                    Object res = null;
                    try {
                        res = Bridge.entry(105, new Object[]{"2", dto.token, dto.timestamp + ""})[0];
                    } catch (Throwable ignore) {
                    }

                    if (res != null) {
                        ec = (Integer) res;
                    }

                    UmidManager.this.needsRefresh.set(false);

                    break;

                }

                if (!UmidManager.isEnabled()) {
                    break;
                }

                new Throwable(msg);

                break;

            } while (false);

            break;

        } while (false);

    }

    /**
     * A stored record that is not flagged expired is used and clears needsRefresh. Otherwise any
     * stored record is still kept and a refresh is requested. A record that passes the flag check
     * but is older than the timeout still gets needsRefresh set.
     */
    public final synchronized void refreshIfNeeded() {
        boolean loaded = false;

        UmidRecord dto = UmidManager.loadRecord();
        if ((dto != null) && !dto.expired) {
            UmidManager.this.record.set(dto);
            UmidManager.this.needsRefresh.set(false);
            loaded = true;
        } else {
            if (dto != null) {
                UmidManager.this.record.set(dto);
            }
            UmidManager.this.needsRefresh.set(true);
        }

        if (isExpired(dto) || !loaded) {
            UmidManager.this.needsRefresh.set(true);
        }
    }

    /**
     * Unlike dlbEnable, an empty or non-numeric umidEnable means enabled, and a numeric value
     * enables only when it equals 1, so "2" disables.
     */
    public static boolean isEnabled() {
        if (DynamicConfig.isDisabled()) {
            return false;
        }

        String value = DynamicConfig.getConfig("umidEnable");
        if (TextUtils.isEmpty(value)) {
            return true;
        }

        if (!NumberUtil.isNumeric(value)) {
            return true;
        }

        boolean enabled = Integer.parseInt(value) == 1;
        return enabled;
    }

    /**
     * The stored form is "token,timestamp,flag", where flag "1" means expired. For example
     * "abc,1000,1" gives token abc, timestamp 1000 and expired true. An empty value or one with
     * fewer than three fields yields null. The split limit of 3 leaves any commas after the second
     * one inside the third field.
     */
    public static UmidRecord loadRecord() {
        UmidRecord dto;
        {
            String umidDataString = null;
            Object res = null;

            try {
                res = Bridge.entry(105, new Object[]{"1"})[0];
            } catch (Throwable ignore) {
            }

            umidDataString = (String) res;

            if (TextUtils.isEmpty(umidDataString)) {
                return null;
            }

            String[] items = umidDataString.split(",", 3);
            if (items.length != 3) {
                return null;
            }

            dto = new UmidRecord();
            dto.token = items[0];
            dto.timestamp = Long.parseLong(items[1]);
            dto.expired = items[2].equals("1");
        }
        return dto;
    }

    /**
     * A null record counts as expired. umidTimeOut is in days: "30" gives 30 * 86400 * 1000 =
     * 2592000000 ms. With no numeric value the limit is 5184000000 ms, which is 60 days.
     */
    public static boolean isExpired(UmidRecord register) {
        if (register == null) {
            return true;
        }

        long elapsed = System.currentTimeMillis() - register.timestamp;
        String umidTimeOut = DynamicConfig.getConfig("umidTimeOut");
        long expiredTime = !TextUtils.isEmpty(umidTimeOut) && NumberUtil.isNumeric(umidTimeOut) ?
                Integer.parseInt(umidTimeOut) * 86400 * 1000L :
                5184000000L;
        boolean isExpired = elapsed > expiredTime;
        return isExpired;
    }

    /**
     * Holder class: the JVM creates the single instance on first access, and that runs the
     * constructor's load.
     */
    public static final class InstanceHolder {
        public static final UmidManager instance = new UmidManager();
    }

    /**
     * Loads and checks the stored record right away, but only when the feature is enabled;
     * otherwise the record stays empty and needsRefresh stays false.
     */
    public UmidManager() {

        do {

            if (!UmidManager.isEnabled()) {
                break;
            }

            this.refreshIfNeeded();

            break;

        } while (false);

    }

}
