package auraswitch;

import com.weltetia.app.mall.aura.AuraSwitch$AuraSwitchOfNetChangerListener;
import com.weltetia.aura.wrapper.AuraConfig;
import com.weltetia.jdsdk.auraSetting.AuraBundleInfos;

import java.util.ArrayList;

/**
 * The bundle switches of the Aura engine, one mask per known bundle: the main bundle's mask follows the engine
 * switch alone, every other one also its bundle's switch. listeners (guarded by getLock()) are the parts to tell
 * when the switches change.
 */
public final class AuraSwitchRegistry {
    private static final AuraSwitchRegistry INSTANCE = new AuraSwitchRegistry();
    private static final Object LOCK = new Object();

    public static ArrayList<AuraSwitch$AuraSwitchOfNetChangerListener> listeners = new ArrayList<>();

    private AuraSwitchRegistry() {
    }

    public static AuraSwitchRegistry getInstance() {
        return INSTANCE;
    }

    public static Object getLock() {
        return LOCK;
    }

    /** Whether the mask belongs to a known bundle. */
    public boolean hasSwitchMask(long switchMask) {
        return AuraBundleInfos.getBundleNameFromSwitchMask(switchMask) != null;
    }

    public static boolean isSwitchOn(long switchMask) {
        if (!AuraConfig.isUseAura()) {
            return false;
        }
        if (switchMask == AuraBundleInfos.getSwitchMaskFromBundleId(0)) {
            return true;
        }
        String bundle = AuraBundleInfos.getBundleNameFromSwitchMask(switchMask);
        return bundle != null && AuraConfig.isUseBundle(bundle);
    }

    /** "engine on|off". */
    public static String getSwitchInfo() {
        return "engine " + (AuraConfig.isUseAura() ? "on" : "off");
    }
}
