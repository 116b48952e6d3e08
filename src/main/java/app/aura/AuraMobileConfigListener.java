/*
 * On every mobile config update, pushes an Aura mobile config value into AuraConfig. It uses the
 * fixed "1" while the time flag is enabled, and otherwise the value read from remote config under
 * the Aura engine keys.
 */
package app.aura;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.bundle.mobileConfig.JDMoblieConfigListener;
import com.weltetia.aura.wrapper.AuraConfig;

public final class AuraMobileConfigListener implements JDMoblieConfigListener {
	@Override
	public void onConfigUpdate() {
		// Any throwable from the time check, the config read or the setter is printed and
		// swallowed, so the update callback never propagates it.
		try {
			if(QPngImageUtil.isXTimeEnabled())AuraConfig.setAuraMobileConfig("1");
		else AuraConfig.setAuraMobileConfig(JDMobileConfig.getInstance().getConfig("JDAuraEngine", "AuraMobileConfig", "AuraMobileConfig", "1"));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
