/*
 * Runs one fingerprint authentication request and turns its outcome into a single stored result.
 * b(FingerActivity) checks the device and then either starts a FingerprintListener with this
 * session or ends at once with an error code. Outcomes flow into onResult, which maps the raw
 * code, stores it in the FingerRequest under this object's lock, tells the weakly held activity
 * whether it succeeded or failed, and cancels the helper's cancellation signal. Four volatile
 * flags keep each of these steps from repeating, and a() handles an abort that arrives before any
 * result is stored.
 */
package app.fido.bridge;

import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import app.fido.state.DeviceInfo2;

import cn.com.union.fido.ui.finger.FingerActivity;
import cn.com.union.k.e;
import cn.com.union.k.f;
import cn.com.union.k.g;

import com.jdcn.fido.sdk.IFidoCallback;

import java.lang.ref.WeakReference;

import fingerprint.FingerprintHelper;
import fingerprint.FingerprintListener;

import result.FingerResultData;

import track.Analytics;

public final class FingerAuthSession implements e, f {

    /**
     * Holds the input bytes, type and scene, plus the mode that b(FingerActivity) checks, and
     * later receives the mapped result code and data.
     */
    public final FingerRequest request;
    /**
     * Set by c(FingerActivity). Every read goes through get() and skips the activity call when the
     * activity has already been collected.
     */
    public WeakReference<g> activityRef;

    /**
     * Lets the abort path in a() run at most once.
     */
    public volatile boolean aborted = false;
    /**
     * Makes sure the activity hears of a result only once.
     */
    public volatile boolean resultReported = false;
    /**
     * Makes sure the cancellation signal is cancelled only once, and keeps a(int,
     * FingerResultData) from forwarding more than once.
     */
    public volatile boolean cancelRequested = false;
    /**
     * Changed only under this object's lock. Once it is true, onResult stores nothing more.
     */
    public volatile boolean resultSet = false;

    /**
     * Created lazily in b(FingerActivity). onResult cancels its cancellationSignal.
     */
    public FingerprintHelper authHelper;

    public FingerAuthSession(byte[] data, int type, String scene) {
        request = new FingerRequest(data, type, scene);
    }

    @Override
    public byte[] d() {
        return request.data;
    }

    @Override
    public void c(FingerActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public String b() {
        return request.scene;
    }

    /**
     * Maps the listener's raw code to the reported code, and any raw code not listed stays 1. For
     * example, raw 30 (no enrolled fingerprint) becomes 25, and raw 17 becomes 2.
     */
    public void onResult(final int rawCode, final FingerResultData fingerResultData) {
        int code = 1;
        switch (rawCode) {
            case 16:
                code = 0;
                break;
            case 17:
                code = 2;
                break;
            case 18:
                code = 5;
                break;
            case 19:
                code = 8;
                break;
            case 21:
                code = 16;
                break;
            case 24:
                code = 19;
                break;
            case 25:
                code = 20;
                break;
            case 26: //版本过低
                code = 21;
                break;
            case 27: //无指纹授权
                code = 22;
                break;
            case 28: //不支持指纹
                code = 23;
                break;
            case 29://未开启锁屏
                code = 24;
                break;
            case 30: //未录入指纹
                code = 25;
                break;
        }

        // Only the first result is stored. notifyAll wakes any thread waiting on this session's
        // monitor for that result.
        synchronized (this) {
            if (!resultSet) {
                request.resultCode = code;
                request.resultData = fingerResultData;
                resultSet = true;
                try {
                    notifyAll();
                } catch (Throwable e) {
                }
            }
        }

        // The activity's b() is called for code 0 and its c() for every other code.
        if (!resultReported) {
            resultReported = true;
            g activity = activityRef.get();
            if (activity != null) {
                if (code == 0) {
                    activity.b();
                } else {
                    activity.c();
                }
            }
        }

        // Stops the ongoing fingerprint scan after any result.
        if (!cancelRequested) {
            cancelRequested = true;
            final CancellationSignal cancellationSignal = authHelper.cancellationSignal;
            if (!cancellationSignal.isCanceled()) {
                cancellationSignal.cancel();
            }
        }
    }

    @Override
    public void c() {
        g activity = activityRef.get();
        if (activity != null) {
            activity.a(request.scene);
        }
    }

    @Override
    public void e() {
        g activity = activityRef.get();
    }

    /**
     * resultReported is set before calling onResult, so onResult stores the code and cancels the
     * signal but does not call the activity again.
     */
    @Override
    public void a(int errorCode) {
        if (!resultReported) {
            resultReported = true;
            onResult(errorCode, null);
        }
    }

    /**
     * cancelRequested is set first, so onResult stores and reports the result but skips cancelling
     * the signal.
     */
    @Override
    public void a(int code, FingerResultData fingerData) {
        if (!cancelRequested) {
            cancelRequested = true;
            onResult(code, fingerData);
        }
    }

    /**
     * Abort path. It acts only when no result has been stored yet.
     */
    @Override
    public void a() {
        if (!aborted) {
            aborted = true;
            if (!resultSet) {
                IFidoCallback fidoCallback = DeviceInfo2.fidoCallback;
                if (fidoCallback != null) {
                    // When a global callback is registered, the abort is answered with 500 and no
                    // data, and the activity's a() is called.
                    fidoCallback.response(500, null);
                    g activity = activityRef.get();
                    if (activity != null) {
                        activity.a();
                    }
                    if (request.scene.equals(cn.com.union.fido.bean.uafclient.g.Reg.name())) {
                        Analytics.recordScene("SCENE_REG_UI_DISPLAY");
                    }
                    if (request.scene.equals(cn.com.union.fido.bean.uafclient.g.Auth.name())) {
                        Analytics.recordScene("SCENE_TRANS_UI_DISPLAY");
                    }
                }else{
                    // Re-checks under the lock so the abort does not race with onResult. Marking
                    // the result as set makes any later onResult store nothing.
                    synchronized (this) {
                        if (resultSet) {
                            return;
                        }
                        resultSet = true;
                    }
                    g activity = activityRef.get();
                    if (activity != null) {
                        activity.c();
                    }
                }
            }
        }
    }

    // 检查指纹识别条件，满足时启动识别线程，否则以错误码结束
    @Override
    public void b(final FingerActivity activity) {
        // Only mode 0 is handled, and other modes do nothing here.
        if (request.mode == 0) {
            if (this.authHelper == null) {
                this.authHelper = new FingerprintHelper();
            }
            FingerprintHelper helper = this.authHelper;
            // Stays 17 when the activity is null, a system service is missing or a check throws.
            // a(17, null) then reports it as code 2.
            int errorCode = 17;
            if (activity != null) {
                try {
                    FingerprintManager fingerprintManager = (FingerprintManager) activity.getSystemService("fingerprint");
                    KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService("keyguard");
                    if (fingerprintManager != null && keyguardManager != null) {
                        int status;
                        // The checks run in order and the first failure wins. On API 22, status 26
                        // is reported as 21.
                        if (Build.VERSION.SDK_INT < 23) {
                            status = 26;
                        } else if (com.jd.silk.yoga.text.LayoutCompat.checkFingerprintPermission(activity) != 0) {
                            status = 27;
                        } else if (!fingerprintManager.isHardwareDetected()) {
                            status = 28;
                        } else if (!keyguardManager.isKeyguardSecure()) {
                            status = 29;
                        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                            status = 30;
                        } else {
                            status = 0;
                        }
                        if (status == 0) {
                            final FingerprintListener listener = new FingerprintListener(helper, activity, this, fingerprintManager);
                            listener.start();
                        }
                        errorCode = status;
                    }
                } catch (Throwable t) {
                }
            }
            // Failure is routed through a(int, FingerResultData), so its cancelRequested guard
            // applies.
            if (errorCode != 0) {
                a(errorCode, null);
            }
        }
    }
}
