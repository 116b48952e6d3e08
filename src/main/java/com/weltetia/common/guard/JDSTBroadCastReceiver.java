/*
 * Receives "login_jdst_action" broadcasts that carry an account event code along with pin, A2 and
 * jdst extras, and mirrors each event into the DlbCache from NorbeLorManager. Codes 1, 2 and 6
 * store an entry through saveLoginState, code 4 stores one without a jdst payload, and codes 3 and
 * 5 drop the pin through removeLoginPin. Each store or removal is retried once if it returns
 * false, and the outcome is debug-logged with token values masked.
 */
package com.weltetia.common.guard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jd.security.norbelor.NorbeLorManager;

import digest.FileDigest;

import app.dlb.DlbCache;

import app.download.CommonUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class JDSTBroadCastReceiver extends BroadcastReceiver {

	// 1->登录  2->刷新A2 3->注销 4->切换账号 5->删除账号 6->添加账号
	// 将登录事件进行记录

	public final AtomicBoolean registered = new AtomicBoolean(false);

	public static volatile JDSTBroadCastReceiver instance;

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Null intents and empty actions are ignored, and only the single action below is handled.
		if (intent == null) {
			return;
		}

		final String action = intent.getAction();

		if (TextUtils.isEmpty(action)) {
			return;
		}

		switch (action) {

			case "login_jdst_action": {

				final Bundle bundle = intent.getExtras();
				if (bundle == null) {
					return;
				}

				// A missing type defaults to "-1", which either fails the numeric check or matches
				// no case below, so nothing is stored.
				final String typeStr = bundle.getString("type", "-1");
				if (!FileDigest.isNumeric(typeStr)) {
					return;
				}

				final int type = Integer.parseInt(typeStr);
				final String prevPin = bundle.getString("previousPin", "");
				final String prevA2 = bundle.getString("previousA2", "");
				final String currentPin = bundle.getString("currentPin", "");
				final String currentA2 = bundle.getString("currentA2", "");
				// These two extras have no default and may be null, which saveLoginState treats as
				// having no payload.
				final String jdst = bundle.getString("jdst");
				final String appId = bundle.getString("appId");

				CommonUtils.debugLog("wxResponseReceiver onReceive type =" + typeStr + " jdst=" + mask(jdst) + " previousPin=" + prevPin
						+ " previousA2=" + mask(prevA2) + " currentPin=" + currentPin
						+ " currentA2=" + mask(currentA2) + " appId=" + appId);

				boolean ok;

				// Codes follow the comment above the fields, and any other code leaves the switch
				// without changing the cache.
				switch (type) {
					case 1: {
						ok = saveLoginState(currentPin, currentA2, jdst, appId);

						if (!ok) {
							// One immediate retry uses identical arguments, and a second false is
							// only logged.
							ok = saveLoginState(currentPin, currentA2, jdst, appId);
						}

						CommonUtils.debugLogFormat("[3285] onLogin[%s] ->" +
										" cpin=[%s] ca2=[%s] dlb=[%s]",
								ok, currentPin, mask(currentA2), mask(jdst));
					}
					break;
					case 3: {
						ok = removeLoginPin(currentPin);

						if (!ok) {
							ok = removeLoginPin(currentPin);
						}

						CommonUtils.debugLogFormat("[3285] onLogout[%s] ->" +
										" cpin=[%s] ca2=[%s]",
								ok, currentPin, mask(currentA2));
					}
					break;
					case 2: {
						ok = saveLoginState(currentPin, currentA2, jdst, appId);

						if (!ok) {
							ok = saveLoginState(currentPin, currentA2, jdst, appId);
						}

						CommonUtils.debugLogFormat("[3285] onA2Refresh[%s] ->" +
										" cpin=[%s] ca2=[%s]" +
										" ppin=[%s] pa2=[%s]" +
										" dlb=[%s]",
								ok, currentPin, mask(currentA2), prevPin, mask(prevA2), mask(jdst));
					}
					break;
					case 4: {
						// Passing null for dlb makes saveLoginState write the entry without
						// parsing a jdst payload, even if the broadcast sent one.
						ok = saveLoginState(currentPin, currentA2, null, appId);

						if (!ok) {
							ok = saveLoginState(currentPin, currentA2, null, appId);
						}

						CommonUtils.debugLogFormat("[3285] onSwitch[%s] ->" +
										" cpin=[%s] ca2=[%s]" +
										" ppin=[%s] pa2=[%s]",
										ok,currentPin,mask(currentA2),prevPin,mask(prevA2));
					}
					break;
					case 5: {
						ok = removeLoginPin(currentPin);

						if (!ok) {
							ok = removeLoginPin(currentPin);
						}

						CommonUtils.debugLogFormat("[3285] onRemove[%s] ->" +
										" cpin=[%s] ca2=[%s]",
								ok, currentPin, mask(currentA2));
					}
					break;
					case 6: {
						ok = saveLoginState(currentPin, currentA2, jdst, appId);

						if (!ok) {
							ok = saveLoginState(currentPin, currentA2, jdst, appId);
						}

						CommonUtils.debugLogFormat("[3285] onAdd[%s] ->" +
										" cpin=[%s] ca2=[%s] dlb=[%s]",
								ok, currentPin, mask(currentA2), mask(jdst));
					}
					break;
				}
			}
			break;
		}
	}

	// Hides token values in log output
	private static String mask(final String value) {
		// Null and empty values are returned unchanged, so the log still shows whether a token was
		// present; for example, mask("abc") gives "***".
		return TextUtils.isEmpty(value) ? value : "***";
	}

	/**
	 * Returns false when the cache is missing, shouldStop is true, the pin is empty, or any
	 * exception occurs; otherwise it returns the result of saveToBridge after the removal.
	 */
	public static boolean removeLoginPin(final String pin) {
		try {
			final DlbCache dlbCache = NorbeLorManager.getDlbCache();

			if (dlbCache == null) {
				return false;
			}

			if (dlbCache.shouldStop()) {
				return false;
			}

			if (TextUtils.isEmpty(pin)) {
				return false;
			}

			// The current pin is cleared only when it matches, so removing some other pin keeps
			// the active account.
			if (!TextUtils.isEmpty(dlbCache.pin) && dlbCache.pin.equals(pin)) {
				dlbCache.pin = null;
			}

			dlbCache.entries.remove(pin);

			return dlbCache.saveToBridge();
		} catch (Exception ignored) {

		}
		return false;
	}

	/**
	 * Treats dlb as a JSON object and stores only its "jdst" field: {"jdst":"x"} stores "x", while
	 * {"other":1} returns false without writing. Malformed JSON throws inside the try and also
	 * yields false.
	 */
	public static boolean saveLoginState(final String pin,
										  final String a2,
										  @Nullable String dlb,
										  final String appId
										  ) {
		try {
			final DlbCache dlbCache = NorbeLorManager.getDlbCache();

			if (dlbCache == null) {
				return false;
			}

			if (!TextUtils.isEmpty(dlb)) {
				final String jdst = new JSONObject(dlb).optString("jdst");
				if (TextUtils.isEmpty(jdst)) {
					return false;
				}
				return dlbCache.putEntry(pin, a2, jdst, appId, true);

			}
			// With a null or empty dlb, the entry is still written with that value as is, so the
			// pin, A2 and appId are updated.
			return dlbCache.putEntry(pin, a2, dlb, appId, true);
		} catch (Exception ignored) {
		}

		return false;
	}
}
