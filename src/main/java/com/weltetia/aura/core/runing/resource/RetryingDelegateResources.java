/*
 * Gives Android resource lookups a second chance on Android 15 or later, before a
 * NotFoundException reaches the caller. Each typed getter first asks the parent class. On failure,
 * ids from 0x21000000 to 0x7effffff can trigger updateAssetsPath, which adds runtime asset paths
 * missing from this instance's AssetManager, and then a single retry. Ids in the ranges on either
 * side of that band can instead be served by ResourceRegistry.originalResources. Both routes are
 * switched by flags read from DclConfig.monitorConfigListener on every failure. getIdentifier
 * searches the parent, then the AssetManagers held by an AddressController, then a lookup that
 * uses resIdCache.
 */
package com.weltetia.aura.core.runing.resource;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.s;

import com.weltetia.aura.wrapper.listener.AuraMonitorConfigListener;

import app.aura2.DclConfig;
import app.log.LogAdapter;
import app.util.TraceLogger;

import runtime.ResourceRegistry;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RetryingDelegateResources extends DelegateResources {

    /**
     * Per-instance map passed only to DelegateResourcesUtils.getResIdentifier from getIdentifier.
     * A ConcurrentHashMap is used because getIdentifier takes no lock of its own.
     */
    private Map<String, Integer> resIdCache = new ConcurrentHashMap<>();

    public RetryingDelegateResources(AssetManager assets, Resources origin) {
        super(assets, origin);
    }

    /**
     * Adds to this instance's AssetManager every path in the runtime history set that its current
     * path list lacks. Paths already present are skipped, so repeated calls add nothing new. The
     * method is synchronized, so two failing lookups cannot add paths at the same time.
     */
    private synchronized void updateAssetsPath() {
        try {
            log.debug("try check and update assets path from DelegateResourcesImproved");
            List<String> currentAssetsPathList = DelegateResourcesUtils.getAssetPathFromResources(this);
            Set<String> runtimeAssetPathSet = DelegateResourcesUtils.getRuntimeAssetHistoryPathSet();
            if (currentAssetsPathList != null && runtimeAssetPathSet != null) {
                log.debug("try compare assets path from DelegateResourcesImproved");
                // Iterates the shared history set while holding that set's own monitor, not only
                // this object's monitor.
                synchronized (runtimeAssetPathSet) {
                    for (String path : runtimeAssetPathSet) {
                        if (!currentAssetsPathList.contains(path)) {
                            log.debug("tryAddAssetPath from updateAssetsPath, path: " + path);
                            // Adds the path to getAssets(), the AssetManager this instance reads
                            // from, so the caller's immediate retry through super can see it.
                            DelegateResourcesUtils.tryAddAssetPath(getAssets(), path);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so the caller still retries. If the resource is
            // still missing, that retry throws NotFoundException to the caller.
            log.error("updateAssetsPath fail !", e);
            TraceLogger.d("DelegateResourcesImproved", "updateAssetsPath", "", "updateAssetsPath fail", "updateAssetsPath", e);
        }
    }

    /**
     * Decides whether a failed id may be served by ResourceRegistry.originalResources. It returns
     * true only on API 35 or later, for an id in [0x1000000, 0x21000000) or at or above
     * 0x7f000000, with the backup flag enabled, and with a non-null original that is not itself a
     * DelegateResources.
     */
    private boolean shouldUseOriginalResources(int id) {

        try {

            // 仅在 Android 15 (API 35) 及以上处理
            if (Build.VERSION.SDK_INT < 35) {
                return false;
            }

            boolean illegalResId = false;
            // Example: 0x7f010005 is at least 0x7f000000, so it qualifies. 0x21000001 falls in
            // neither range and returns false. A negative id or any id below 0x1000000 also
            // returns false.
            if (id >= 0x1000000 && id < 0x21000000) {
                illegalResId = true;
            } else if (id >= 0x7f000000) {
                illegalResId = true;
            }

            if (!illegalResId) {
                return false;
            }

            boolean useOriResourcesBackUp = false;

            try {
                // A null listener or a listener that throws leaves the flag false, which disables
                // this fallback.
                AuraMonitorConfigListener auraMonitorConfigListener = DclConfig.monitorConfigListener;
                if (auraMonitorConfigListener != null) {
                    useOriResourcesBackUp = auraMonitorConfigListener.useOriResourcesBackUp();
                }
            } catch (Throwable t) {
                DclConfig.logger.warn("useOriResourcesBackUp config error");
            }

            DclConfig.logger.debug("useOriResourcesBackUp:" + useOriResourcesBackUp);

            if (useOriResourcesBackUp) {

                // Refusing an original that is a DelegateResources keeps the lookup from being
                // handed to another delegate of the same kind.
                if (ResourceRegistry.originalResources != null && !(ResourceRegistry.originalResources instanceof DelegateResources)) {
                    return true;
                }

            }

            return false;
        } catch (Throwable t) {
            TraceLogger.d("DelegateResourcesImproved", "useOriResourcesBackUpException", "useOriResourcesBackUp", "useOriResourcesBackUp", "DelegateResourcesImproved", t);
        }

        return false;
    }

    @SuppressLint("ResourceType")
    @Override
    public boolean getBoolean(int id) {
        try {
            return super.getBoolean(id);
        } catch (NotFoundException e) {

            if(shouldUpdateAndRetryLoadRes(id)) {
                updateAssetsPath();
                TraceLogger.d("DelegateResourcesImproved", "updateAndRetryLoadRes", "getBoolean", "getBoolean", "DelegateResourcesImproved", e);
                // A second NotFoundException here is thrown inside the catch block, so it goes
                // straight to the caller and the original-resources route is never tried.
                return super.getBoolean(id);
            }

            if (shouldUseOriginalResources(id)) {
                TraceLogger.d("DelegateResourcesImproved", "useOriResourcesBackUp", "getBoolean", "getBoolean", "DelegateResourcesImproved", e);
                return ResourceRegistry.originalResources.getBoolean(id);
            }

            // Rethrows the exception from the first attempt unchanged when neither route applies.
            throw e;
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public int getColor(int id, @Nullable Resources.Theme theme) {
        try {
            return super.getColor(id, theme);
        } catch (NotFoundException e) {

            if(shouldUpdateAndRetryLoadRes(id)) {
                updateAssetsPath();
                TraceLogger.d("DelegateResourcesImproved", "updateAndRetryLoadRes", "getColor", "getColor", "DelegateResourcesImproved", e);
                return super.getColor(id, theme);
            }

            if (shouldUseOriginalResources(id)) {

                // shouldUseOriginalResources returns true only on API 35 or later, so this branch
                // always runs when it is reached.
                if (Build.VERSION.SDK_INT >= 23) {
                    TraceLogger.d("DelegateResourcesImproved", "useOriResourcesBackUp", "getColor", "getColor", "DelegateResourcesImproved", e);
                    return ResourceRegistry.originalResources.getColor(id, theme);
                }

            }

            throw e;
        }
    }

    @SuppressLint("ResourceType")
    @NonNull
    @Override
    public ColorStateList getColorStateList(int id, @Nullable Resources.Theme theme) {
        try {
            return super.getColorStateList(id, theme);
        } catch (NotFoundException e) {

            if(shouldUpdateAndRetryLoadRes(id)) {
                updateAssetsPath();
                TraceLogger.d("DelegateResourcesImproved", "updateAndRetryLoadRes", "getColorStateList", "getColorStateList", "DelegateResourcesImproved", e);
                return super.getColorStateList(id, theme);
            }

            if (shouldUseOriginalResources(id)) {

                if (Build.VERSION.SDK_INT >= 23) {
                    TraceLogger.d("DelegateResourcesImproved", "useOriResourcesBackUp", "getColorStateList", "getColorStateList", "DelegateResourcesImproved", e);
                    return ResourceRegistry.originalResources.getColorStateList(id, theme);
                }

            }

            throw e;
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public float getDimension(int id) {
        try {
            return super.getDimension(id);
        } catch (NotFoundException e) {

            if(shouldUpdateAndRetryLoadRes(id)) {
                updateAssetsPath();
                TraceLogger.d("DelegateResourcesImproved", "updateAndRetryLoadRes", "getDimension", "getDimension", "DelegateResourcesImproved", e);
                return super.getDimension(id);
            }

            if (shouldUseOriginalResources(id)) {
                TraceLogger.d("DelegateResourcesImproved", "useOriResourcesBackUp", "getDimension", "getDimension", "DelegateResourcesImproved", e);
                return ResourceRegistry.originalResources.getDimension(id);
            }

            throw e;
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public int getDimensionPixelSize(int id) {
        try {
            return super.getDimensionPixelSize(id);
        } catch (NotFoundException e) {

            if(shouldUpdateAndRetryLoadRes(id)) {
                updateAssetsPath();
                TraceLogger.d("DelegateResourcesImproved", "updateAndRetryLoadRes", "getDimensionPixelSize", "getDimensionPixelSize", "DelegateResourcesImproved", e);
                return super.getDimensionPixelSize(id);
            }

            if (shouldUseOriginalResources(id)) {
                TraceLogger.d("DelegateResourcesImproved", "useOriResourcesBackUp", "getDimensionPixelSize", "getDimensionPixelSize", "DelegateResourcesImproved", e);
                return ResourceRegistry.originalResources.getDimensionPixelSize(id);
            }

            throw e;
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public Drawable getDrawable(int id, @Nullable Resources.Theme theme) {
        try {
            return super.getDrawable(id, theme);
        } catch (NotFoundException e) {

            if (shouldUpdateAndRetryLoadRes(id)) {

                boolean ignoreNotFound = false;
                try {
                    AuraMonitorConfigListener auraMonitorConfigListener = DclConfig.monitorConfigListener;
                    if (auraMonitorConfigListener != null) {
                        ignoreNotFound = auraMonitorConfigListener.ignoreDrawableResNotFoundUpdate();
                    }
                } catch (Throwable t) {
                    DclConfig.logger.warn("ignoreDrawableResNotFoundUpdate config error");
                }

                s.b("ignoreDrawableResNotFoundUpdate:", ignoreNotFound, DclConfig.logger);

                // When the update flag is set, control falls through. The id lies in the retry
                // band, so shouldUseOriginalResources returns false and e is thrown.
                if (!ignoreNotFound) {
                    updateAssetsPath();
                    TraceLogger.d("DelegateResourcesImproved", "updateAndRetryLoadRes", "getDrawable", "getDrawable", "DelegateResourcesImproved", e);
                    return super.getDrawable(id, theme);
                }

            }

            if (shouldUseOriginalResources(id)) {

                boolean ignoreNotFound = false;
                try {
                    AuraMonitorConfigListener auraMonitorConfigListener = DclConfig.monitorConfigListener;
                    if (auraMonitorConfigListener != null) {
                        ignoreNotFound = auraMonitorConfigListener.ignoreDrawableResNotFoundBack();
                    }
                } catch (Throwable t) {
                    DclConfig.logger.warn("ignoreDrawableResNotFoundBack config error");
                }

                s.b("ignoreDrawableResNotFoundBack:", ignoreNotFound, DclConfig.logger);

                // Fallback to the original resources happens only when the back flag is unset or
                // could not be read.
                if (!ignoreNotFound) {
                    TraceLogger.d("DelegateResourcesImproved", "useOriResourcesBackUp", "getDrawable", "getDrawable", "DelegateResourcesImproved", e);
                    return ResourceRegistry.originalResources.getDrawable(id, theme);
                }

            }

            throw e;
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public int getInteger(int id) {

        try {
            return super.getInteger(id);
        } catch (NotFoundException e) {

            if(shouldUpdateAndRetryLoadRes(id)) {
                updateAssetsPath();
                TraceLogger.d("DelegateResourcesImproved", "updateAndRetryLoadRes", "getInteger", "getInteger", "DelegateResourcesImproved", e);
                return super.getInteger(id);
            }

            if (shouldUseOriginalResources(id)) {
                TraceLogger.d("DelegateResourcesImproved", "useOriResourcesBackUp", "getInteger", "getInteger", "DelegateResourcesImproved", e);
                return ResourceRegistry.originalResources.getInteger(id);
            }

            throw e;
        }

    }

    @SuppressLint("ResourceType")
    @NonNull
    @Override
    public XmlResourceParser getLayout(int id) {

        try {
            return super.getLayout(id);
        } catch (NotFoundException e) {

            if(shouldUpdateAndRetryLoadRes(id)) {
                updateAssetsPath();
                TraceLogger.d("DelegateResourcesImproved", "updateAndRetryLoadRes", "getLayout", "getLayout", "DelegateResourcesImproved", e);
                return super.getLayout(id);
            }

            if (shouldUseOriginalResources(id)) {
                TraceLogger.d("DelegateResourcesImproved", "useOriResourcesBackUp", "getLayout", "getLayout", "DelegateResourcesImproved", e);
                return ResourceRegistry.originalResources.getLayout(id);
            }

            throw e;
        }

    }

    @SuppressLint("ResourceType")
    @Override
    public String getString(int id) {

        try {
            return super.getString(id);
        } catch (NotFoundException e) {

            if(shouldUpdateAndRetryLoadRes(id)) {
                updateAssetsPath();
                TraceLogger.d("DelegateResourcesImproved", "updateAndRetryLoadRes", "getString", "getString", "DelegateResourcesImproved", e);
                return super.getString(id);
            }

            if (shouldUseOriginalResources(id)) {
                TraceLogger.d("DelegateResourcesImproved", "useOriResourcesBackUp", "getString", "getString", "DelegateResourcesImproved", e);
                return ResourceRegistry.originalResources.getString(id);
            }

            throw e;
        }

    }

    /**
     * Static logger tagged "DelegateResourcesImproved"; it is used only by updateAssetsPath.
     */
    private static final com.jd.aura.engine.log.Logger log = new LogAdapter("DelegateResourcesImproved");


    /**
     * Decides whether a failed id may trigger updateAssetsPath and a retry. It requires API 35 or
     * later, an id within 0x21000000 to 0x7effffff inclusive, and the updateAndRetryLoadRes flag.
     * Any failure yields false.
     */
    private boolean shouldUpdateAndRetryLoadRes(int id) {
        try {

            // 仅在 Android 15 (API 35) 及以上处理
            if (Build.VERSION.SDK_INT < 35) {
                return false;
            }

            // Example: 0x7f010005 is above 0x7effffff and 0x20ffffff is below 0x21000000, so both
            // return false. 0x21000000 itself passes on to the flag check.
            if (id < 0x21000000 || id > 0x7effffff) {
                return false;
            }

            boolean updateAndRetryLoadRes = false;

            try {
                AuraMonitorConfigListener auraMonitorConfigListener = DclConfig.monitorConfigListener;
                if (auraMonitorConfigListener != null) {
                    updateAndRetryLoadRes = auraMonitorConfigListener.updateAndRetryLoadRes();
                }
            } catch (Throwable t) {
                DclConfig.logger.warn("updateAndRetryLoadRes config error");
            }

            DclConfig.logger.debug("updateAndRetryLoadRes:" + updateAndRetryLoadRes);

            return updateAndRetryLoadRes;

        } catch (Throwable t) {
            TraceLogger.d("DelegateResourcesImproved", "updateAndRetryLoadResException", "updateAndRetryLoadRes", "updateAndRetryLoadRes", "DelegateResourcesImproved", t);
        }

        return false;
    }


    /**
     * Returns the first nonzero id found, searching in order the parent lookup, then each extra
     * AssetManager, then DelegateResourcesUtils.getResIdentifier. A result of 0 means no source
     * found the resource.
     */
    @Override
    public int getIdentifier(String name, String jsDefType, String jsDefPackage) {
        /**
         * 主包中的资源获取
         */
        int id = super.getIdentifier(name, jsDefType, jsDefPackage);
        if (id != 0) {
            return id;
        }

        /**
         * 从其他 AssetManager 中查找资源
         */
        if (com.weltetia.aura.core.reflection.ReflectionHolder.assetManagerGetIdentifier != null) {

            NetworkParamsBridge dynamicBridge = NetworkParamsBridge.getInstance();
            // In this case the method returns 0 at once and never reaches the cache-based lookup
            // at the end.
            if (dynamicBridge == null || !(dynamicBridge instanceof AddressController)) {
                return 0;
            }
            AddressController addressController = (AddressController) dynamicBridge;
            for (int i = 0; i < addressController.assetManagers.size(); i++) {
                try {
                    AssetManager assetManager = addressController.assetManagers.get(i);
                    // Any exception from the reflective call counts as 0 and the loop moves on to
                    // the next AssetManager. This includes a null result, which fails when it is
                    // unboxed to int.
                    id = (int) com.weltetia.aura.core.reflection.ReflectionHolder.assetManagerGetIdentifier.invoke(assetManager, name, jsDefType, jsDefPackage);
                } catch (Exception e) {
                    id = 0;
                }

                if (id != 0) {
                    return id;
                }
            }

        }

        // Reached when the reflective method is unavailable or no extra AssetManager knew the
        // name. The lookup gets this instance's resIdCache map.
        return DelegateResourcesUtils.getResIdentifier(name, jsDefType, jsDefPackage, resIdCache);
    }

}
