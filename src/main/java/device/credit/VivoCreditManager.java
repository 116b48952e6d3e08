/*
 * Reads a device credit score from a system service, found by intent action and package, and
 * serves it to callers in two formats. initAsync binds the service. On connect it links a death
 * recipient, uses the local or the proxied interface, and stores the score in deviceCredit before
 * signalling ready. A value of -1 in deviceCredit means not ready: isInitSuccess tests for it,
 * invokeAsync refuses requests while it holds, and VivoDeathRecipient resets it. invokeAsync
 * returns the score either as pipe-separated bytes or as JSON, depending on the function code.
 */
package device.credit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.caverock.androidsvg.OutlinedHelpers;
import com.jd.security.tee2.CcCallback;
import com.jd.security.tee2.CcManager;
import com.jd.security.tee2.CodecUtils;
import com.jd.security.tee2.ICc;
import com.jd.security.tee.ActivityKeys;

import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vivo设备信用分
 */
public final class VivoCreditManager implements ICc {
    /**
     * Set on connect and cleared on disconnect or binder death. The score itself is read only
     * once, at connect time.
     */
    public ActivityKeys service;
    /**
     * -1 means no score yet. Any other value, including 0, counts as initialised.
     */
    public final AtomicInteger deviceCredit = new AtomicInteger(-1);

    @Override
    public final void initAsync(final CcCallback listener, String channel, Context context) {
        final ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(final ComponentName name, final IBinder binder) {
                final CcCallback callback = listener;
                try {
                    // The death link is made before the score is read, so a binder that dies later
                    // resets the score and reports through the same callback.
                    binder.linkToDeath(new VivoDeathRecipient(VivoCreditManager.this, callback), 0);
                } catch (RemoteException e) {
                    // When linking fails the service field is not set and the score stays -1.
                    callback.onError(-65522, "vivo linkToDeath exception");
                    return;
                }

                // 同进程时直接使用本地接口，否则通过代理访问远程服务
                IInterface localInterface = binder.queryLocalInterface("com.vivo.vms.services.IDeviceCreditService");
                final ActivityKeys credit;
                // queryLocalInterface returns the interface only when the service lives in the
                // same process; otherwise calls go through the binder proxy.
                if (localInterface instanceof ActivityKeys) {
                    credit = (ActivityKeys) localInterface;
                } else {
                    credit = new ActivityKeys.CardContextHolder.Proxy(binder);
                }
                // The service is stored before the score is read, so a failed read leaves the
                // service set while the score stays -1.
                service = credit;
                try {
                    deviceCredit.set(credit.getDeviceCredit());
                } catch (RemoteException e) {
                    callback.onError(-65536, "get vivo device credit error");
                    return;
                }

                // onReady fires only after a successful read.
                callback.onReady();
                Objects.toString(name);
            }

            @Override
            public final void onServiceDisconnected(final ComponentName name) {
                //服务挂了，清空下服务引用
                service = null;
                // Disconnecting clears only the service reference. deviceCredit keeps its last
                // value, so isInitSuccess can still return true.
                listener.onError(-65522, "Vivo thousandsMirror device credit server disconnected");
                Objects.toString(name);
            }
        };

        // If a score is already held, ready is reported at once and no new bind is made. The
        // connection object above is still built on every call.
        if (isInitSuccess()) {
            listener.onReady();
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction("com.vivo.intent.action.VMS_DEVICE_CREDIT_SERVICE");
            intent.setPackage("com.vivo.vms");
            // A false return from bindService is reported as an error. A true return means only
            // that binding started, and the result arrives later through the connection.
            if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                listener.onError(-65529, "BindService exception");
            }
        } catch (Exception e) {
            // Any exception thrown while binding is reported with the same code and message as a
            // false return.
            listener.onError(-65529, "BindService exception");
        }
    }

    @Override
    public final String getVersion(Context context) {
        return "";
    }

    @Override
    public final void onBackToForeground() {
    }

    @Override
    public final boolean isSupported(Context context) {
        // Supported only on API level 29 (Q) and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    @Override
    public final String invokeSync(int function, final byte[] reserve) {
        // Synchronous calls are not served; every function code gets the same reply from the
        // helper.
        return OutlinedHelpers.unsupportedCallReply();
    }

    @Override
    public final void invokeAsync(CcManager.ResultCallback callback, int function, final byte[] reserve) {
        // Until a score has been read, every function code fails with this error.
        if (!isInitSuccess()) {
            callback.onError(-65529, "Need init first");
            return;
        }

        AtomicInteger creditIndex = deviceCredit;

        if (function == 65536) {
            // A null reserve is treated as empty. The bytes are the literal prefix, the reserve, a
            // '|', and then the score in lower-case hex. For example, score 100 with reserve "ab"
            // ends in "ab|64".
            final byte[] reserveEx = reserve == null ? new byte[0] : reserve;
            byte[] encryptedData = CodecUtils.concatBytes(new byte[][]{
                    "vivo|".getBytes(StandardCharsets.UTF_8),
                    reserveEx,
                    new byte[]{'|'},
                    Integer.toHexString(creditIndex.get()).getBytes(StandardCharsets.UTF_8)});

            callback.onFinished(encryptedData);
        } else if (function == 131072 || function == 196608) {
            // Code 131072 adds a source field and code 196608 leaves it out. Both put the score
            // under the risk key, so score 5 with 196608 gives {"vivoDevicesRisk":5}.
            JSONObject jsonObject = new JSONObject();
            try {
                if (function == 131072) {
                    jsonObject.put("source", "vivo");
                }
                jsonObject.put("vivoDevicesRisk", creditIndex.get());
                String jsonStr = jsonObject.toString();

                callback.onFinished(jsonStr.getBytes(StandardCharsets.UTF_8));
            } catch (JSONException e) {
                callback.onError(-65536, e.getMessage());
            }
        } else {
            // Any other function code is rejected.
            callback.onError(-65526, "not supported command");
        }
    }

    @Override
    public final boolean isInitSuccess() {
        return deviceCredit.get() != -1;
    }
}
