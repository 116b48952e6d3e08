/*
 * Loads a previously saved multi-tab page response instead of querying the network, parses it into
 * a TTTPageEntity, prepares it as a network result would be, and hands it to the listener on the
 * main thread. getData resolves the request bundle and activity id, then claims the loading flag
 * it shares with TabRepository, so only one load runs at a time. The flag is released in the cache
 * callback's finally block. The cache key is built from the "queryUpgradeMultiTab-" prefix and the
 * activity id, which is the prefix TabRepository.getData saves under. For two known business
 * types, a bundled asset path is also passed.
 */
package ttt.tab;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.lib.NewProduct.jdNewProduct.CacheCallback;
import com.jd.lib.ttt.frame.interfaces.IGetDataListener;
import com.jd.lib.ttt.page.model.TTTPageEntity;
import com.jd.lib.ttt.page.utils.BabelSwitchConfig;
import com.jd.lib.ttt.page.utils.LightningOptimizeSwitches;
import com.jd.lib.ttt.page.utils.TTTMultiTabUtils;
import com.jd.lib.ttt.page.utils.TttExceptionReporter;
import com.jd.taronative.utils.ActionRunnable;
import com.weltetia.app.mall.utils.HuaweiDelaySwitch;
import com.weltetia.common.datacache.GoodPriceCacheUtil;

public final class CachedTabRepository extends TabRepository {
    /**
     * When true, the cached entity is always delivered through mainHandler.post, whatever the
     * handlerPostOpt switch says.
     */
    public boolean forceSyncPost;
    @Override
    public final void getData(@NonNull Fragment fragment, @NonNull Bundle requestBundle, @NonNull IGetDataListener listener) {
        Bundle currRequestBundle = requestBundle;
        if (requestBundle == null) {
            currRequestBundle = fragment.getArguments();
        }
        // With neither an explicit bundle nor fragment arguments, the call returns before loading
        // is touched, so no flag needs releasing.
        if (currRequestBundle == null) {
            return;
        }
        // Stored before the activity id and loading checks, so getRequestBundle reports this
        // bundle even when the load is skipped below.
        this.requestBundle = currRequestBundle;
        final String url = currRequestBundle.getString("url");
        String sOldUrl = "";
        if (fragment.getArguments()!=null){
            sOldUrl = fragment.getArguments().getString("url");
        }
        final String oldUrl = sOldUrl;
        // The fragment's own url argument acts as the origin url. When it differs from the
        // requested url and the switch is on, tab ids in the new url take priority.
        final String activityId = TabRepository.resolveActivityId(url, oldUrl);
        if (TextUtils.isEmpty(activityId)) {
            return;
        }
        // getAndSet checks and claims in one atomic step, so a second call while a load is running
        // returns without work. From here on, every path must reach the finally block that clears
        // the flag.
        if (loading.getAndSet(true)) {
            return;
        }
        String digest = HuaweiDelaySwitch.concat("queryUpgradeMultiTab-",activityId);
        String bizType = "";
        if (fragment.getArguments() !=null){
            bizType = fragment.getArguments().getString("ttt_bizType");
        }
        String localTemplatePath = null;
        String localFilePath = null;
        // Bundled fallback data for known business types
        if (!TextUtils.isEmpty(bizType) && BabelSwitchConfig.INSTANCE.useAssetsFile()) {
            switch (bizType) {
                case "NewProduct_Main":
                    localTemplatePath = "local/newProductTab.json";
                    break;
                case "Home_BargainTab":
                    localTemplatePath = "local/goodPriceTab.json";
                    break;
            }
            localFilePath = localTemplatePath;
        }

        GoodPriceCacheUtil.getCacheObj(digest, localFilePath, (CacheCallback) new CacheCallback() {
            @Override
            public final void onResult(@Nullable final JDJSONObject cacheObj) {
                try {
                    // An empty cache ends the load with no listener call, and the finally block
                    // still clears loading.
                    if (cacheObj == null) {
                        return;
                    }
                    final TTTPageEntity pageEntity;
                    try {
                        String cachedData = cacheObj.toString();
                        // A parse failure is printed and returns early, leaving the listener
                        // uncalled.
                        pageEntity = JDJSON.optParseObject(cachedData, TTTPageEntity.class);
                    } catch (Throwable e2) {
                        e2.printStackTrace();
                        return;
                    }
                    try {
                        if (pageEntity == null) {
                            TttExceptionReporter.INSTANCE.reportException("queryUpgradeMultiTab", "cache PageEntity==null", "", url,  activityId);
                        } else {
                            // Marked as cached and given the same dealData, activity id and
                            // source_url steps as the network path in TabRepository.
                            pageEntity.fromCache = true;
                            pageEntity.dealData(url);
                            pageEntity.encodeActivityId = activityId;
                            putSourceUrl(fragment, pageEntity);
                            // Only entities for which hasElbeTix is true reach the listener; any
                            // other parsed cache ends silently.
                            if (pageEntity.hasElbeTix()) {
                                // Uses the handler post when forced or when handlerPostOpt is off;
                                // otherwise it goes through TTTMultiTabUtils.runOnUiThread, and
                                // only if a listener was given.
                                if (forceSyncPost || !LightningOptimizeSwitches.INSTANCE.handlerPostOpt()) {
                                    mainHandler.post(new ActionRunnable(3,pageEntity,listener));
                                } else {
                                    if (listener != null) {
                                        TTTMultiTabUtils.INSTANCE.runOnUiThread(new androidx.window.area.e(3,listener,pageEntity));
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } finally {
                    // Runs on every exit from the callback, including the early returns, so a
                    // later getData can start.
                    loading.set(false);
                }
            }
        });
    }
}
