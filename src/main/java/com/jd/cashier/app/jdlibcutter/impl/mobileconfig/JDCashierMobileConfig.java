/*
 * Answers the cashier's feature switches and config strings. Most of them come from JDCashier
 * entries in JDMobileConfig, compared as strings or returned as they are; the rest are handed to
 * other helpers or fixed. Each remote-config read is wrapped so that any exception is printed and
 * becomes false or an empty string.
 */
package com.jd.cashier.app.jdlibcutter.impl.mobileconfig;

import android.text.TextUtils;

import androidx.core.graphics.k;

import com.jd.cashier.app.jdlibcutter.protocol.mobileconfig.IMobileConfig;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.utils.UnViewUiUtils;
import com.weltetia.jdsdk.JdSdk;

public class JDCashierMobileConfig implements IMobileConfig {

	@Override
	public boolean isButtonUi14() {
		return UnViewUiUtils.isButtonUi14();
	}

	@Override
	public boolean isExcodeFlagOpen() {
		try {
			// Anything other than the exact string "0" counts as on, so a null result yields true;
			// only an exception gives false.
			return !TextUtils.equals("0", JDMobileConfig.getInstance().getConfig("JDCashier", "excode", "switch"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean isMonitorFlagOpen() {
		// Fixed to true with no remote lookup.
		return true; // 默认开启
	}

	@Override
	public boolean isBuildConfigDebug() {
		try {
			return JdSdk.getInstance().getBuildConfigDebug();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean isMtaFlowMapEnable() {
		return k.e("JDCashier", "FinishFlowMta", "isFlowMapEnable", "1", "1");
	}

	@Override
    public boolean isCashierSwitch() {
        try {
            // Opposite polarity to the switches above: only the exact string "1" enables, and null
            // or any other value gives false.
            return TextUtils
                    .equals(
                            "1",
                            JDMobileConfig.getInstance()
                                    .getConfig("JDCashier", "CashierAB",
                                            "ABSwitch"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

	@Override
	public boolean isEnableMultiLan() {
		try {
			// Same rule as isExcodeFlagOpen: every value except "0", null included, counts as
			// enabled.
			return !TextUtils.equals("0", JDMobileConfig.getInstance().getConfig("JDCashier", "enableMultiLan", "switch"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public String getErrorCodeConfig() {
		try {
			// The raw value is returned unparsed for the caller to interpret; on an exception the
			// caller gets an empty string instead.
			return JDMobileConfig.getInstance().getConfig("JDCashier", "errorCode", "switch");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public String getLiveHideConfig() {
		try {
			return JDMobileConfig.getInstance().getConfig("JDCashier", "CashierLiveHide", "switch");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
