/*
 * Answers deep-link switch queries by mapping a switch mask to a bundle and checking Aura's global
 * and per-bundle flags. The main bundle's mask short-circuits to the global flag without
 * reporting. Every other mask is reported as an exposure event that carries the bundle name and
 * the result.
 */
package app.aura;

import app.aura3.AuraBiUtils;
import auraswitch.AuraSwitchRegistry;

import com.weltetia.aura.wrapper.AuraConfig;
import com.weltetia.common.deeplinkhelper.DeepLinkSwitch;
import com.weltetia.jdsdk.auraSetting.AuraBundleInfos;
import com.weltetia.jdsdk.utils.PackageInfoUtil;

/**
 * 按 switchMask 判断组件开关是否打开
 */
public final class AuraSwitchListener implements DeepLinkSwitch.SwitchListener {
	@Override
	public boolean isSwitchOpen(long switchMask) {
		boolean enabled = false;
		long mainBundleSwitchMask = AuraBundleInfos.getSwitchMaskFromBundleId(0);
		if (switchMask == mainBundleSwitchMask) {
			// 主 bundle 只看 Aura 总开关
			return AuraConfig.isUseAura();
		}
		// A mask is enabled only when Aura is on, the registry knows the mask, and the mask maps
		// to a non-null bundle that AuraConfig allows; otherwise enabled stays false.
		if (AuraConfig.isUseAura()) {
			if (AuraSwitchRegistry.getInstance().hasSwitchMask(switchMask)) {
				String bundle = AuraBundleInfos.getBundleNameFromSwitchMask(switchMask);
				enabled = bundle != null && AuraConfig.isUseBundle(bundle);
			}
		}
		// The key is the bundle name plus the result, e.g. a bundle named cart gives cart_true. A
		// mask with no bundle name is concatenated as the text null.
		String bundleKey = AuraBundleInfos.getBundleNameFromSwitchMask(switchMask) + "_" + String.valueOf(enabled);
		String parentPageId = "SwitchListener.isSwitchOpen";
		String actPageId = String.valueOf(PackageInfoUtil.getVersionCode());
		AuraBiUtils.sendExposureData("AuraMaiDianAuraSwitch",bundleKey, parentPageId, actPageId);
		return enabled;
	}
}
