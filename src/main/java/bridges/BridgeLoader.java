package bridges;

import com.jd.hybrid.DongLoader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's bridge plugins by bridge name: the hybrid SDK's registry {@link DongLoader#bridgeLoad()}
 * (the classes marked with DongBridge and the ones registered without a mark).
 */
public final class BridgeLoader {

    private BridgeLoader() {
    }

    public static Map<String, Class<?>> loadBridges() {
        return new LinkedHashMap<>(DongLoader.bridgeLoad());
    }
}
