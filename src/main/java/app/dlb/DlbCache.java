/*
 * Keeps a per-pin cache of session tickets and the server-issued jdst value, persisted through
 * Bridge and periodically re-sent to the server. InstanceHolder builds the singleton, restores the
 * cache from Bridge and starts the periodic schedule. syncWithServer obtains a jdst for the
 * current pin when none is cached, and tick uploads every complete, signable entry. Both merge
 * server replies back through putEntry, which rewrites the whole persisted list after every
 * change. The refreshing and running flags keep at most one create request and one update request
 * in flight at a time.
 */
package app.dlb;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.guard.DynamicConfig;
import app.guard.GuardSigner;
import app.netrequest.RawRequest;
import app.netrequest.CreateResultEncoder;
import app.netrequest.PlainRequest;
import app.netrequest.Request2;
import app.netrequest.Transport;
import app.netrequest.UpdateResultEncoder;
import app.util.NumberUtil;
import norbelor.init.GuardInitializer;
import norbelor.init.PeriodicTask;

import com.jd.security.norbelor.GuardHolder;
import com.jd.security.norbelor.core.Bridge;
import com.jd.security.norbelor.core.base.interfaces.IDLB;
import com.jd.security.norbelor.eva.net.Netty;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entries are keyed by pin; the pin field selects which entry currentJdst reads and is only
 * changed by InstanceHolder or by putEntry with mainOne set.
 */
public final class DlbCache extends PeriodicTask implements IDLB {

    public ConcurrentHashMap<String, Entry> entries = null;
    public AtomicBoolean refreshing = null;
    public String pin = null;

    /**
     * Plain holder for one cached login; in Bridge storage sessionTicket is saved as "a2" and jdst
     * as "dlb", the labels toString also uses.
     */
    public static final class Entry {
        public String pin = null;
        public String sessionTicket = null;
        public String jdst = null;
        public String appId = null;

        @NonNull
        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("pin=");
            builder.append(pin);
            builder.append(", a2=");
            builder.append(sessionTicket);
            builder.append(", dlb=");
            builder.append(jdst);
            return builder.toString();
        }
    }

    /**
     * The dlbEnable value "0" stops the task, and so does a globally disabled config. An empty or
     * non-numeric value, or any other number such as "2", keeps it running.
     */
    @Override
    public final boolean shouldStop() {
        if (DynamicConfig.isDisabled()) {
            return true;
        }
        String value = DynamicConfig.getConfig("dlbEnable");
        if (!TextUtils.isEmpty(value)) {
            if (!NumberUtil.isNumeric(value)) {
                return false;
            }
            if (Integer.parseInt(value) == 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * The running flag is claimed by compare-and-set so overlapping ticks return at once. Every
     * exit path, including each listener callback, clears it again.
     */
    @Override
    public final void tick() {
        AtomicBoolean running = this.running;
        if (!running.compareAndSet(false, true)) {
            return;
        }

        try {
            JSONObject jdstParamsBody = this.buildUploadBody();
            // With nothing uploadable there is no request, so the flag has to be released here.
            if (jdstParamsBody == null) {
                running.set(false);
                return;
            }
            Netty.IListener listener = new Netty.IListener() {
                @Override
                public final void onSuccess(JSONObject response) {
                    try {
                        int code = response.optInt("code", -1);
                        // A reply counts as successful only when code is 1 and message equals the
                        // fixed expected text; anything else just releases the flag.
                        if (code != 1) {
                            DlbCache.this.running.set(false);
                            return;
                        }
                        String msg = response.optString("message", "");
                        if (!"成功".equals(msg)) {
                            DlbCache.this.running.set(false);
                            return;
                        }
                        if (response.optJSONArray("result") != null) {
                            JSONArray dlbResultArray = response.optJSONArray("result");
                            if (dlbResultArray != null && dlbResultArray.length() > 0) {
                                for (int index1 = 0; index1 < dlbResultArray.length(); index1++) {
                                    JSONObject dlb_res_item = dlbResultArray.getJSONObject(index1);
                                    DlbCache.Entry entry = new DlbCache.Entry();
                                    entry.pin = dlb_res_item.optString("pin", "");
                                    entry.jdst = dlb_res_item.optString("jdst", "");
                                    entry.sessionTicket = dlb_res_item.optString("sessionTicket", "");
                                    // Items without a pin are dropped. Kept items take the
                                    // request's appId and pass mainOne false, so the current pin
                                    // is never switched here.
                                    if (!TextUtils.isEmpty(entry.pin)) {
                                        String dlb_json_app_id = jdstParamsBody.optString("appId");
                                        DlbCache.this.putEntry(entry.pin, entry.sessionTicket, entry.jdst, dlb_json_app_id, false);
                                    }
                                }
                                // The timestamp is recorded only when the result array held at
                                // least one item, even if every item lacked a pin.
                                DlbCache.this.storeValue(System.currentTimeMillis());
                            }
                        }
                    } catch (Throwable ignore) {
                    }
                    DlbCache.this.running.set(false);
                }

                @Override
                public final void onResponse(int rspCode, JSONObject response) {
                    DlbCache.this.running.set(false);
                }

                @Override
                public final void onFailed(String msg) {
                    DlbCache.this.running.set(false);
                }
            };

            String urlHost = "https://login.example";
            String path = "/appJdst/update";
            // The fields are filled exactly as set here (timeout into startTime, picky into
            // cancelled), and the encoder and request types differ from those used by
            // syncWithServer.
            long timeout = 3;
            boolean picky = true;
            Transport tran = new UpdateResultEncoder();
            Request2 arg = new PlainRequest();
            arg.params = jdstParamsBody;
            arg.startTime = timeout;
            arg.listener = listener;
            arg.host = urlHost;
            arg.path = path;
            arg.cancelled = picky;
            tran.request = arg;

            Netty.submitRequest(tran);
        } catch (Throwable e) {
            running.set(false);
        }
    }

    @Override
    public final String getStoreKey() {
        return "dlb_cf_update_l_ts";
    }

    /**
     * True exactly when no entry is cached.
     */
    @Override
    public final boolean isEnabled() {
        return this.entries.isEmpty();
    }

    /**
     * dlbui holds a whole number of minutes. For example "5" gives 5 * 60 * 1000 = 300000 ms; an
     * empty or non-numeric value falls back to defaultMs.
     */
    @Override
    public final long calculateDelay(long defaultMs) {
        String value = DynamicConfig.getConfig("dlbui");
        if (TextUtils.isEmpty(value)) {
            return defaultMs;
        }
        if (!NumberUtil.isNumeric(value)) {
            return defaultMs;
        }
        int minutes = Integer.parseInt(value);
        long millis = minutes * 60 * 1000L;
        return millis;
    }

    /**
     * Returns null when the guard is missing or not initialized, or when signing throws. Otherwise
     * it signs pin, jdst and session ticket joined by single spaces, with null or empty parts
     * replaced by "". For pin "u1", no jdst and ticket "t", the signed text is "u1  t".
     */
    public static String sign(Entry entry) {
        String sign = null;

        Map<String, String> configs = DynamicConfig.configs;

        boolean initted = false;
        GuardInitializer instance = GuardHolder.getGuard();
        if (instance != null) {
            try {
                initted = instance.isInitialized();
            } catch (Throwable ignore) {
            }
        }
        if (!initted) {
            return null;
        }

        String pin, jdst, a2;

        pin = "";
        if (!TextUtils.isEmpty(entry.pin)) {
            pin = entry.pin;
        }

        //jdst , dlb
        jdst = "";
        if (!TextUtils.isEmpty(entry.jdst)) {
            jdst = entry.jdst;
        }

        //sessionTicket , a2
        a2 = "";
        if (!TextUtils.isEmpty(entry.sessionTicket)) {
            a2 = entry.sessionTicket;
        }

        String src = pin;
        src += " " + jdst;
        src += " " + a2;

        // getBytes uses the platform default charset.
        byte[] srcBytes = src.getBytes();

        GuardSigner signer = GuardHolder.getGuard();
        if (signer != null) {
            try {
                sign = signer.sign(srcBytes);
            } catch (Throwable ignore) {
            }
        }

        return sign;
    }

    /**
     * Asks the server for a jdst for the current pin. The do/while(false) block acts as a jump
     * target: every break falls through to release refreshing at the end. A submitted request
     * returns early instead, and the listener releases the flag. allowRetry permits one more
     * attempt after a network failure.
     */
    public final void syncWithServer(final boolean allowRetry) {

        if (!refreshing.compareAndSet(false, true)) {
            return;
        }

        do {
            //check value and immediately reset control
            if (!this.entries.isEmpty()
                    && (TextUtils.isEmpty(pin) || this.entries.containsKey(pin))) {
                String jdst = currentJdst();
                if (!TextUtils.isEmpty(jdst))
                    break;
            }

            String ticket = null;
            String appId = null;
            String guardInfo = null;
            String clientVersion = null;

            if (DynamicConfig.getGuardListener() != null) {
                try {
                    ticket = (UserUtil.getWJLoginHelper().getA2());
                } catch (Throwable ignore) {
                }
            }

            guardInfo = DynamicConfig.getGuardInfo();

            if (DynamicConfig.getGuardListener() != null) {
                try {
                    appId = "" + (int) (UserUtil.getJdLoginAppId());
                } catch (Throwable ignore) {
                }
            }

            clientVersion = BaseInfo.getAppVersionName();

            // The request is sent only when pin, ticket, guard info, appId and client version are
            // all non-empty.
            if (TextUtils.isEmpty(pin)) {
                break;
            }
            if (TextUtils.isEmpty(ticket)) {
                break;
            }
            if (TextUtils.isEmpty(guardInfo)) {
                break;
            }
            if (TextUtils.isEmpty(appId)) {
                break;
            }
            if (TextUtils.isEmpty(clientVersion)) {
                break;
            }

            Entry entryTmp = new Entry();
            entryTmp.sessionTicket = ticket;
            entryTmp.appId = appId;
            entryTmp.pin = pin;
            // No jdst exists yet, so the signature covers only pin and ticket, with an empty
            // middle part.
            entryTmp.jdst = null;
            String jdgs = sign(entryTmp);

            // Effectively final copies for the listener, which uses them to fill gaps in the
            // reply.
            final String ticketCopy = ticket;
            final String appIdCopy = appId;

            try {
                //request body
                JSONObject jLogicParam = new JSONObject();
                jLogicParam.put("clientType", "android");
                jLogicParam.put("clientVersion", clientVersion);
                jLogicParam.put("pin", pin);
                jLogicParam.put("eid2", guardInfo);
                jLogicParam.put("jdgs", jdgs);
                jLogicParam.put("appId", appId);
                jLogicParam.put("sessionTicket", ticket);

                Netty.IListener listener = new Netty.IListener() {
                    @Override
                    public final void onSuccess(@NonNull JSONObject response) {
                        Entry entryTmp = new Entry();
                        entryTmp.pin = response.optString("pin", "");
                        entryTmp.jdst = response.optString("jdst", "");
                        entryTmp.sessionTicket = response.optString("sessionTicket", "");

                        if (!TextUtils.isEmpty(entryTmp.pin)) {
                            // A reply for another pin is ignored unless no current pin is set.
                            boolean ok_a = TextUtils.isEmpty(DlbCache.this.pin);
                            boolean ok_b = (!TextUtils.isEmpty(DlbCache.this.pin))
                                    && TextUtils.equals(DlbCache.this.pin, entryTmp.pin);
                            if (!ok_a && !ok_b) {
                                DlbCache.this.refreshing.set(false);
                                return;
                            }

                            // Stores the reply only when the cache still lacks a usable jdst for
                            // the current pin, so a value that arrives in the meantime is not
                            // overwritten. A missing sessionTicket in the reply falls back to the
                            // ticket that was sent.
                            if (DlbCache.this.entries.isEmpty()
                                    || !DlbCache.this.entries.containsKey(entryTmp.pin)
                                    || TextUtils.isEmpty(DlbCache.this.currentJdst())) {
                                DlbCache.this.putEntry(
                                        entryTmp.pin,
                                        TextUtils.isEmpty(entryTmp.sessionTicket) ? ticketCopy : entryTmp.sessionTicket,
                                        entryTmp.jdst,
                                        appIdCopy,
                                        false
                                );
                            }
                        }

                        DlbCache.this.refreshing.set(false);
                    }

                    @Override
                    public final void onResponse(int rspCode, JSONObject response) {
                        DlbCache.this.refreshing.set(false);
                    }

                    @Override
                    public final void onFailed(String msg) {
                        DlbCache.this.refreshing.set(false);
                        // The retry passes false, so a failure triggers at most one extra attempt.
                        if (allowRetry) {
                            DlbCache.this.syncWithServer(false);
                        }
                    }
                };

                String urlHost = "https://login.example";
                String path = "/appJdst/createForNorbeLor";
                long timeout = 0;
                boolean picky = false;
                Transport tran = new CreateResultEncoder();
                Request2 arg = new RawRequest();
                arg.params = jLogicParam;
                arg.startTime = timeout;
                arg.listener = listener;
                arg.host = urlHost;
                arg.path = path;
                arg.cancelled = picky;
                tran.request = arg;

                Netty.submitRequest(tran);
                return;
            } catch (Throwable ignore) {
                break;
            }

        } while (false);

        refreshing.set(false);
    }

    /**
     * Returns "" when the task is stopped, no pin is set, or the pin has no entry; otherwise it
     * returns the entry's jdst exactly as stored.
     */
    public final String currentJdst() {
        if (shouldStop()) {
            return "";
        }
        if (TextUtils.isEmpty(this.pin)) {
            return "";
        }
        String pin = this.pin;
        Entry entry = null;
        ConcurrentHashMap<String, Entry> refs = this.entries;
        if (refs != null) {
            if (!refs.isEmpty()) {
                entry = refs.get(pin);
            }
        }
        if (entry == null) {
            return "";
        }
        return entry.jdst;
    }

    /**
     * Builds the update request body from cached entries. An entry is included only if pin, jdst,
     * ticket and appId are all non-empty and signing succeeds. It returns null when nothing
     * qualifies or when JSON building fails.
     */
    public final JSONObject buildUploadBody() {
        try {
            JSONObject bodyTmp = new JSONObject();
            String eid2 = DynamicConfig.getGuardInfo();
            String appId = null;
            JSONArray jdstParams = new JSONArray();
            Iterator<Entry> iterator;
            {
                Collection<Entry> evictEntries = this.entries.values();
                if (evictEntries.isEmpty()) {
                    return null;
                }
                iterator = evictEntries.iterator();
            }

            while (iterator.hasNext()) {
                Entry entry = iterator.next();

                boolean isAnyEmpty = TextUtils.isEmpty(entry.pin)
                        || TextUtils.isEmpty(entry.jdst)
                        || TextUtils.isEmpty(entry.sessionTicket)
                        || TextUtils.isEmpty(entry.appId);
                if (isAnyEmpty) {
                    continue;
                }

                String jdgs = sign(entry);
                if (TextUtils.isEmpty(jdgs)) {
                    continue;
                }

                JSONObject jdstParamsNode = new JSONObject();
                jdstParamsNode.put("jdst", entry.jdst);
                jdstParamsNode.put("jdgs", jdgs);
                jdstParamsNode.put("sessionTicket", entry.sessionTicket);
                jdstParams.put(jdstParamsNode);

                // The body's appId comes from the last included entry, so entries with different
                // appIds share one value.
                appId = entry.appId;
            }

            if (TextUtils.isEmpty(appId)) {
                return null;
            }

            if (jdstParams.length() == 0) {
                return null;
            }

            bodyTmp.put("appId", appId);
            // eid is always sent empty; eid2 carries the guard info or "".
            bodyTmp.put("eid", "");
            bodyTmp.put("eid2", TextUtils.isEmpty(eid2) ? "" : eid2);
            bodyTmp.put("jdstParams", jdstParams);

            return bodyTmp;
        } catch (JSONException ignore) {
        }
        return null;
    }

    /**
     * Writes every entry that has a pin to Bridge as a JSON array, using the same keys
     * InstanceHolder reads back at startup. It returns true only when Bridge answers with code 0.
     * A null or empty map, a serialization error or a missing code all give false.
     */
    public final boolean saveToBridge() {
        boolean result = true;

        JSONArray list = new JSONArray();

        do {
            if ((this.entries == null) || this.entries.isEmpty()) {
                result = false;
                break;
            }

            try {
                Collection<Entry> evictEntries = this.entries.values();
                if (evictEntries.isEmpty()) {
                    result = false;
                    break;
                }

                for (Entry entry : evictEntries) {

                    if (TextUtils.isEmpty(entry.pin)) {
                        continue;
                    }

                    JSONObject tmp = new JSONObject();
                    tmp.put("pin", TextUtils.isEmpty(entry.pin) ? "" : entry.pin);
                    tmp.put("a2", TextUtils.isEmpty(entry.sessionTicket) ? "" : entry.sessionTicket);
                    tmp.put("dlb", TextUtils.isEmpty(entry.jdst) ? "" : entry.jdst);
                    tmp.put("appId", TextUtils.isEmpty(entry.appId) ? "" : entry.appId);
                    list.put(tmp);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                result = false;
                break;
            }

            Object[] res;
            res = Bridge.entry(107, new Object[]{1, list.toString()});

            // A null reply or a null first element is treated as a failure.
            Integer ec = res == null ? null : (Integer) res[0];
            if (ec == null) {
                result = false;
                break;
            }

            result = ec != 0 ? false : true;

            break;

        } while (false);

        return result;
    }

    /**
     * Inserts or updates the entry for pin and then persists the whole map, returning the
     * persistence result. When the task is stopped it returns false and changes nothing. mainOne
     * with a non-empty pin also makes that pin current.
     */
    public final boolean putEntry(final String pin, final String ticket, final String jdstBase64, final String appId, boolean mainOne) {
        if (shouldStop()) {
            return false;
        }

        do {
            if (mainOne && !TextUtils.isEmpty(pin)) {
                this.pin = pin;
            }

            if (!this.entries.containsKey(pin)) {
                Entry e = new Entry();
                e.pin = pin;
                e.sessionTicket = ticket;
                e.jdst = jdstBase64;
                e.appId = appId;
                this.entries.put(e.pin, e);
                break;
            }

            Entry entry = this.entries.get(pin);
            if (entry == null) {
                break;
            }

            // For an existing entry, ticket and appId are always replaced, even with empty values.
            entry.sessionTicket = ticket;
            entry.appId = appId;

            // An empty jdst does not erase one already cached, so a reply without jdst keeps the
            // known value.
            if (!TextUtils.isEmpty(jdstBase64)) {
                entry.jdst = jdstBase64;
            }

            break;
        } while (false);

        boolean result = saveToBridge();
        return result;
    }

    public DlbCache(long intervalMs, int initialDelaySec) {
        super(intervalMs, initialDelaySec);
    }

    /**
     * Holder class: the JVM runs this static block once, on first access to instance. It builds
     * the task with a 1200000 ms interval (20 minutes) and a delay from the loopPeriodDlb config,
     * and sets the map and flag before anything can use them.
     */
    public static final class InstanceHolder {
        public static final DlbCache instance;

        static {
            DlbCache tmp = new DlbCache(1200000L, DynamicConfig.getIntConfig(300, "loopPeriodDlb"));

            tmp.entries = new ConcurrentHashMap<String, Entry>();
            tmp.refreshing = new AtomicBoolean(false);

            String pin = null;
            if (DynamicConfig.getGuardListener() != null) {
                try {
                    pin = UserUtil.getWJLoginHelper().getPin();
                } catch (Throwable ignore) {
                }
            }
            // An empty pin is stored as null so later isEmpty checks treat both the same.
            if (TextUtils.isEmpty(pin)) {
                pin = null;
            }
            tmp.pin = pin;

            synchronized (tmp) {
                Object[] dlb_info = Bridge.entry(107, new Object[]{0});
                String jsonData = (String) (dlb_info == null ? null : dlb_info[0]);
                // Restores the entries saved by saveToBridge. Items without a pin are skipped, and
                // a later item with the same pin replaces an earlier one.
                if (jsonData != null && !TextUtils.isEmpty(jsonData)) {
                    try {
                        JSONArray jsonArray = new JSONArray(jsonData);
                        int count = jsonArray.length();
                        if (count > 0) {
                            for (int i = 0; i < count; i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                if (item == null) {
                                    break;
                                }

                                Entry entry = new Entry();
                                entry.pin = item.optString("pin", "");
                                if (!TextUtils.isEmpty(entry.pin)) {
                                    entry.sessionTicket = item.optString("a2", "");
                                    entry.jdst = item.optString("dlb", "");
                                    entry.appId = item.optString("appId", "");
                                    if (tmp.entries != null) {
                                        if (tmp.entries.containsKey(entry.pin)) {
                                            tmp.entries.replace(entry.pin, entry);
                                        } else {
                                            tmp.entries.put(entry.pin, entry);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Scheduling starts only after the cache is restored, and the instance is published
            // after that.
            tmp.start(DynamicConfig.getScheduler());
            instance = tmp;
        }
    }

}
