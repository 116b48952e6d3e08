package bridges;

import com.jd.lib.annotation.DongBridge;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's bridge plugins that name themselves with {@link DongBridge}: loaded by class name,
 * keyed by the plugin name of their annotation. A class that cannot be loaded is left out.
 */
public final class BridgeLoader {

    /** The classes of the app that carry {@link DongBridge}. */
    private static final String[] BRIDGE_CLASSES = {
            "com.weltetia.common.weixin.WXPaySignPlugin",
            "com.weltetia.common.xbridge.MyJdPrivacyXBridgePlugin",
            "com.weltetia.common.xbridge.JDPayAliPayBridgePlugin",
            "com.weltetia.common.xbridge.JDXViewPlugin",
            "com.weltetia.common.xbridge.JDPayBridgePlugin",
            "com.weltetia.common.babelrn.TTTWebviewTransParamBasePlugin",
            "com.weltetia.common.utils.JDReminderPlugin",
    };

    private BridgeLoader() {
    }

    public static Map<String, Class<?>> loadBridges() {
        Map<String, Class<?>> bridges = new LinkedHashMap<>();
        for (String name : BRIDGE_CLASSES) {
            try {
                Class<?> bridgeClass = Class.forName(name);
                DongBridge annotation = bridgeClass.getAnnotation(DongBridge.class);
                if (annotation != null) {
                    bridges.put(annotation.plugin(), bridgeClass);
                }
            } catch (Throwable ignore) {
                // Not in this build.
            }
        }
        return bridges;
    }
}
