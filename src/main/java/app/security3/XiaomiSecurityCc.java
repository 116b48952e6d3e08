/*
 * Implements the ICc contract on top of the vendor safety-detect service. initAsync checks the
 * service version, builds the token, resets the per-vendor timestamps and binds the service;
 * ServiceConn then finishes the setup and calls back. invokeAsync queues DetectTask runs on a
 * single worker thread, while invokeSync runs a short touch check on the caller's thread. Both
 * paths measure the time since their previous call for each vendor index, each path with its own
 * timestamp array. While isInitSuccess is false, async calls and the sync check commands get an
 * error instead of reaching the service.
 */
package app.security3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import com.jd.security.tee2.CcCallback;
import com.jd.security.tee2.CcManager;
import com.jd.security.tee2.CodecUtils;
import com.jd.security.tee2.ICc;

import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class XiaomiSecurityCc implements ICc {

    /**
     * Time of the last async call for each of seven vendor indexes; DetectTask reads and updates
     * it under LOCK.
     */
    public long[] invokeTimes;

    /**
     * The same as invokeTimes but for invokeSync. It is kept separate so the two paths do not
     * reset each other's elapsed times.
     */
    public long[] syncInvokeTimes;

    public TeeSession session;

    public static final Object LOCK = new Object();

    /**
     * Static switch that invokeSync checks first. While it is false, every sync call returns the
     * -16777215 error code.
     */
    public static boolean invokeEnabled;

    /**
     * Uses one worker thread and a queue of 100, so tasks run one at a time in order. When one
     * task is running and 100 are waiting, the next is rejected and reported as -65524.
     */
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue(100));

    @Override // com.jd.security.tee2.ICc
    public final boolean isInitSuccess() {
        TeeSession teeSession = this.session;
        // True from a successful bind onward, even before the service itself has connected.
        return teeSession != null && teeSession.connected;
    }

    @Override // com.jd.security.tee2.ICc
    public final void invokeAsync(CcManager.ResultCallback callback, int command, byte[] data) {
        if (!isInitSuccess()) {
            callback.onError(-65529, "the environment is not initialized");
            return;
        }
        try {
            this.executor.execute(new DetectTask(this, callback, command, data));
        } catch (Exception e) {
            callback.onError(-65524, e.getMessage());
        }
    }

    @Override // com.jd.security.tee2.ICc
    public final void onBackToForeground() {
    }

    @Override // com.jd.security.tee2.ICc
    public final void initAsync(CcCallback ccCallback, String appIdAndKey, Context context) {
        if (!isSupported(context)) {
            ccCallback.onError(-65529, "xiaomi vendor is not supported");
            return;
        }
        // Expected format: "appId|appKey"
        String[] split = appIdAndKey.split("\\|");
        // Extra parts after the key are ignored. Fewer than two parts are refused; for example,
        // "abc|" splits to a single part because trailing empty parts are dropped.
        if (split.length < 2) {
            ccCallback.onError(-65530, "appid or appkey is not provided");
            return;
        }
        String appId = split[0];
        String appKey = split[1];
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("PACKAGE_NAME", context.getPackageName());
            jSONObject.put("APP_ID", appId);
            jSONObject.put("APP_KEY", appKey);
        } catch (JSONException unused) {
        }
        String apiToken = jSONObject.toString();
        // Each init creates a fresh session, so an older ServiceConn keeps updating only its own
        // session.
        TeeSession teeSession = new TeeSession();
        teeSession.detectService = null;
        teeSession.connected = false;
        teeSession.apiToken = apiToken;
        this.session = teeSession;
        this.invokeTimes = new long[7];
        this.syncInvokeTimes = new long[7];
        // Stamping every slot with the current time makes the first elapsed value equal to the
        // time since init.
        for (int i = 0; i < 7; i++) {
            long currentTimeMillis = System.currentTimeMillis();
            this.invokeTimes[i] = currentTimeMillis;
            this.syncInvokeTimes[i] = currentTimeMillis;
        }
        TeeSession session = this.session;
        ServiceConn serviceConn = new ServiceConn(session, ccCallback);
        try {
            Intent intent = new Intent("com.xiaomi.security.xsof.SAFETY_DETECT_SERVICE");
            intent.setPackage("com.miui.securitycenter");
            // Here connected only reflects the bind result. The service itself arrives later in
            // ServiceConn, which then calls onReady.
            session.connected = context.bindService(intent, serviceConn, 1);
            if (!session.connected) {
                ccCallback.onError(-65529, "failed to bind the safety detect service");
            }
        } catch (Exception e) {
            ccCallback.onError(-65529, e.getMessage());
        }
    }

    @Override // com.jd.security.tee2.ICc
    public final String getVersion(Context context) {
        // A missing package, missing meta-data or missing key all give "0".
        try {
            BaseBundle metaData = context.getPackageManager().getPackageInfo("com.miui.securitycenter", PackageManager.GET_META_DATA).applicationInfo.metaData;
            if (metaData != null && metaData.containsKey("com.xiaomi.security.xsof.service.version")) {
                // The meta-data integer is the version; for example, 3 gives "3". A stored 0 also
                // reads as unsupported.
                return String.valueOf(metaData.getInt("com.xiaomi.security.xsof.service.version"));
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return "0";
    }

    @Override // com.jd.security.tee2.ICc
    public final boolean isSupported(Context context) {
        // Support is judged only by that version string, so any failure to read it means
        // unsupported.
        return !Objects.equals(getVersion(context), "0");
    }

    @Override // com.jd.security.tee2.ICc
    public final String invokeSync(int command, byte[] data) {
        StringBuilder sb;
        // Only commands 131584 and 197120 run a check. Command 131328 or a disabled switch gives
        // -16777215, other commands give -65526 and a session that is not ready gives -65529. Each
        // error is written in hex followed by a pipe.
        if (invokeEnabled && command != 131328) {
            if (command != 131584 && command != 197120) {
                sb = new StringBuilder();
                sb.append(CodecUtils.toHexString(-65526));
                sb.append("|");
            } else if (isInitSuccess()) {
                long currentTimeMillis = System.currentTimeMillis();
                int vendorIndexFromCommand = CcManager.getVendorIndexFromCommand(command);
                long[] syncInvokeTimes = this.syncInvokeTimes;
                // Elapsed uses the sync timestamps; for example, a last stamp at 2000 and a call
                // at 2600 pass 600 to touch detection.
                long elapsed = currentTimeMillis - syncInvokeTimes[vendorIndexFromCommand];
                syncInvokeTimes[vendorIndexFromCommand] = currentTimeMillis;
                sb = new StringBuilder("0x0|");
                // Runs on the caller's thread without LOCK and waits at most 100 ms, and the
                // result follows 0x0|.
                sb.append(this.session.request(2, false, elapsed, 100L));
            } else {
                sb = new StringBuilder();
                sb.append(CodecUtils.toHexString(-65529));
                sb.append("|");
            }
        } else {
            sb = new StringBuilder();
            sb.append(CodecUtils.toHexString(-16777215));
            sb.append("|");
        }
        return sb.toString();
    }
}
