/*
 * Runs a one-shot fingerprint check and reports its outcome to a bound activity and to threads
 * waiting on this object. startFingerprint checks platform level, permission, hardware, keyguard
 * and enrollment, and starts an authentication thread only when all of them pass; any other code
 * goes through onResult to handleErrorCode. handleErrorCode works in three guarded stages, each
 * run at most once: map the code into result.code and wake waiters, tell the activity about
 * success or failure, then cancel the shared CancellationSignal. bindActivity must run before any
 * callback that reads activityRef.
 */
package auth.fingerprint;

import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import analytics.Analytics;
import cn.com.union.auth.AddressController;
import cn.com.union.auth.AddressState;
import cn.com.union.auth.Authenticator;
import cn.com.union.fido.bean.uafclient.UafOperation;
import cn.com.union.fido.ui.finger.FingerActivity;

import com.jd.silk.yoga.text.LayoutCompat;
import com.jdcn.fido.sdk.IFidoCallback;
import app.fido.state.DeviceInfo2;
import fingerresult.FingerResultData;

import java.lang.ref.WeakReference;

public final class FingerprintAuthenticator implements Authenticator, AddressController {
	/**
	 * Holds -1 until handleErrorCode stores a mapped status.
	 */
	public final NetworkParamsBridge result;
	public CancelSignalHolder cancelSignalHolder;
	/**
	 * Each flag makes one step run at most once: finished for notifyFailure, dismissed for the
	 * status mapping, resultDelivered for the activity callback, and cancelled for cancelling the
	 * signal.
	 */
	public volatile boolean finished;
	public volatile boolean resultDelivered;
	public volatile boolean cancelled;
	public volatile boolean dismissed;
	public WeakReference<AddressState> activityRef;

	public FingerprintAuthenticator() {
		this.finished = false;
		this.resultDelivered = false;
		this.cancelled = false;
		this.dismissed = false;
		NetworkParamsBridge result = new NetworkParamsBridge();
		result.code = -1;
		this.result = result;
	}

	@Override
	public final void notifyFailure() {
		if (!this.finished) {
			this.finished = true;
			if (!this.dismissed) {
				// With a FIDO callback present, the failure is answered with 500 and the activity
				// is closed, but dismissed stays false, so a later handleErrorCode still maps and
				// stores a status.
				IFidoCallback fido = DeviceInfo2.fidoCallback;
				if (fido == null) {

					this.dismissed = true;
					AddressState state = this.activityRef.get();
					if (state != null) {
						state.onFailure();
					}

				} else {

					fido.response(500, null);
					AddressState state = this.activityRef.get();
					if (state != null) {
						UafOperation.Reg.name();
						state.close();
					}

					Analytics.recordScene("SCENE_REG_UI_DISPLAY");
				}
			}
		}

	}

	@Override
	public final byte[] getChallenge() {
		return null;
	}

	@Override
	public final String getSceneName() {
		return null;
	}

	@Override
	public final void bindActivity(FingerActivity activity) {
		this.activityRef = new WeakReference<>(activity);
	}

	/**
	 * Example: code 27 from startFingerprint stores 103, wakes waiters, calls onFailure and then
	 * cancels the signal; an unlisted code stores 401.
	 */
	public final void handleErrorCode(int code) {
		int status;
		if (!this.dismissed) {

			this.dismissed = true;
			// Maps the internal code to the result code; 16 means success
			switch (code) {
				case 16:
					status = 0;
					break;
				case 17:
					status = 201;
					break;
				case 18:
					status = 300;
					break;
				case 19:
					status = 302;
					break;
				case 21:
					status = 211;
					break;
				case 24:
					status = 303;
					break;
				case 25:
					status = 301;
					break;
				case 26:
					status = 101;
					break;
				case 27:
					status = 103;
					break;
				case 28:
					status = 102;
					break;
				case 29:
					status = 106;
					break;
				case 30:
					status = 107;
					break;
				default:
					status = 401;
					break;
			}

			this.result.code = status;
			try {
				// Wakes any thread waiting on this instance's monitor; notifyAll must be called
				// while holding that monitor.
				synchronized (this) {
					this.notifyAll();
				}
			} catch (Throwable ignored) {
			}
		}

		if (!this.resultDelivered) {

			// If the activity has already been collected, nothing is delivered and resultDelivered
			// stays false, so a later call can still deliver.
			AddressState state = this.activityRef.get();
			if (state != null) {

				this.resultDelivered = true;
				if (code == 16) {
					state.onSuccess();
				} else {
					state.onFailure();
				}

			}
		}

		if (!this.cancelled) {

			this.cancelled = true;
			// Requires startFingerprint to have created the holder; the signal is cancelled only
			// if it is not already cancelled.
			CancellationSignal signal = this.cancelSignalHolder.cancellationSignal;
			if (!signal.isCanceled()) {
				signal.cancel();
			}

		}
	}

	@Override
	public final void onActivityReady() {
		if (this.activityRef.get() != null) {
			UafOperation.Reg.name();
		}
	}

	@Override
	public final void onErrorCode(int code) {
		// Ignored once the activity has received a result.
		if (!this.resultDelivered) {
			this.handleErrorCode(code);
		}
	}

	@Override
	public final void startFingerprint(FingerActivity activity) {
		if (this.cancelSignalHolder == null) {
			// The holder is created once and reused on later calls.
			this.cancelSignalHolder = new CancelSignalHolder();
		}
		CancelSignalHolder holder = this.cancelSignalHolder;

		// 17 is reported when there is no activity or the system services are unavailable
		int code = 17;
		if (activity != null) {
			try {
				FingerprintManager fingerprintManager = (FingerprintManager) activity.getSystemService("fingerprint");
				KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService("keyguard");
				if (fingerprintManager != null && keyguardManager != null) {
					int status;
					// The checks run in order and the first failure wins; for example, a missing
					// permission on API 23 or later gives 27 even when no fingerprints are
					// enrolled.
					if (Build.VERSION.SDK_INT < 23) {
						status = 26;
					} else if (LayoutCompat.checkPermission(activity) != 0) {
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
						new FingerprintAuthThread(holder, this, fingerprintManager).start();
					}
					code = status;
				}
			} catch (Throwable ignored) {
			}
		}
		// Only the success path leaves delivery to the authentication thread; 17 and 26 to 30 are
		// reported at once, and 17 also covers a service lookup or check that threw.
		if (code != 0) {
			this.onResult(code, null);
		}
	}

	@Override
	public final void onVerified() {
		AddressState state = this.activityRef.get();
		if (state != null) {
			state.showOperation(UafOperation.Reg.name());
		}
	}

	@Override
	public final void onResult(int code, FingerResultData data) {
		// Ignored after the first full pass of handleErrorCode, which sets cancelled.
		if (!this.cancelled) {
			this.handleErrorCode(code);
		}
	}
}
