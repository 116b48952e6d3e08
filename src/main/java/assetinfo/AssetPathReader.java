package assetinfo;

import android.content.res.AssetManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reads which APK paths an AssetManager has loaded, for diagnostics. */
public final class AssetPathReader {

    /**
     * The loaded APK paths, through the platform's hidden getApkPaths(); empty when the asset
     * manager is null or the platform does not offer it.
     */
    public static List<String> readPaths(AssetManager assets) throws Exception {
        List<String> paths = new ArrayList<>();
        if (assets == null) {
            return paths;
        }
        Method getApkPaths = AssetManager.class.getDeclaredMethod("getApkPaths");
        getApkPaths.setAccessible(true);
        Object result = getApkPaths.invoke(assets);
        if (result instanceof String[]) {
            paths.addAll(Arrays.asList((String[]) result));
        }
        return paths;
    }
}
