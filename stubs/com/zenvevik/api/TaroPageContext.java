// Stand-in for the Taro engine's page context API (engine not rebuilt): the engine instance of one page, which makes
// its containers and follows its activity.
package com.zenvevik.api;

import android.app.Activity;

import com.zenvevik.api.component.TaroComponentRegistry;
import com.zenvevik.api.component.TaroViewLoadCallback;
import com.zenvevik.api.module.TaroModuleRegistry;

import org.json.JSONObject;

public interface TaroPageContext {

    TaroPageContainer createPageContainer(TaroBundleMeta bundleMeta, JSONObject properties, TaroPageContext pageContext,
            TaroBundleMeta.LoadBundleStrategy bundleStrategy, TaroPageContainer.HostDelegate delegate);

    void setViewLoadCallback(TaroViewLoadCallback callback);

    TaroComponentRegistry getComponentRegistry();

    String getModuleName();

    TaroModuleRegistry getModuleRegistry();

    void attachActivity(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    long getTraceId();
}
