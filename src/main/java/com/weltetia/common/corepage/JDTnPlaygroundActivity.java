/*
 * Activity that reads a template id, CDN URL and MD5 from its launch extras and shows one
 * TaroNative card, built from them, inside a full-screen FrameLayout. onCreate first creates the
 * page-level ITnc, but only when the fixed base bundle is available. It then seeds a JSONObject
 * from remote config and passes that same object to PlaygroundDataOperator and to the first
 * loadData. Without an ITnc no card is built and the screen stays empty. Pause and resume are
 * forwarded to the ITnc as hide and show events, and onDestroy releases the card container.
 */
package com.weltetia.common.corepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.ITNPageContainer;
import com.jd.silk.api.TNDataUtils;
import com.jd.silk.api.TNDataWrapper;
import com.jd.silk.api.TNPageContainerConfig;
import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.corepage.core.ITnc;
import com.weltetia.common.corepage.core.TncFactory;
import com.weltetia.common.tnhelper.helper.TNContainerHelper;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class JDTnPlaygroundActivity extends BaseActivity {
    /**
     * Referenced by PlaygroundApiProcessor when it handles closePage.
     */
    public static final int DEFAULT_FLAG = 0;
    public FrameLayout rootLayout;
    public ITNCardContainer cardContainer;
    /**
     * Stays null when the base bundle is unavailable; that disables card creation and lifecycle
     * forwarding.
     */
    public ITnc tnc;
    public PlaygroundApiProcessor apiProcessor;
    public TNContainerHelper containerHelper;
    /**
     * Each of these three falls back to an empty string when its key is missing from present
     * extras, but stays null when the intent or its extras are absent.
     */
    public String groupVersionCode;
    public String zipCdnUrl;
    public String zipMd5;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                groupVersionCode = bundle.getString("fullGroupVersionCode","");
                zipCdnUrl = bundle.getString("zipCdnUrl","");
                zipMd5 = bundle.getString("zipMd5","");
            }
        }
        rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );
        setContentView(rootLayout);
        apiProcessor = new PlaygroundApiProcessor(this);
        // Fixed bundle id for the base container; its availability decides whether any page
        // container is made.
        TNLoadInfo baseContainerLoadInfo = TNLoadInfo.Companion.create().loadByBundleId(true).bundleId("jdmarketproject@dyn-taro-jdcore@demo_page");
        if (TaroNative.INSTANCE.isTNAvailable("tnc", baseContainerLoadInfo, true)) {
            TNPageContainerConfig config = TNPageContainerConfig.Companion.createBuilder(this).attachLoadInfo(baseContainerLoadInfo).attachProcessor("tnc", apiProcessor).build();
            tnc = TncFactory.createTnc(config);
        }

        containerHelper = new TNContainerHelper();

        JSONObject data;
        try {
            // The config lookup needs all three extras; for example, a code "a@b@c" splits into
            // three parts and "c" becomes the config key, while fewer than three parts give an
            // empty object.
            if (groupVersionCode != null && zipMd5 != null && zipCdnUrl != null) {
                String[] versionArr = groupVersionCode.split("@");
                if (versionArr.length > 2) {
                    String configStr = JDMobileConfig.getInstance().getConfig("JDTnCore","tnPlayground",versionArr[2]);
                    if (!TextUtils.isEmpty(configStr)) {
                        data = new JSONObject(configStr);
                    } else {
                        data = new JSONObject();
                    }
                } else {
                    data = new JSONObject();
                }
            } else {
                data = new JSONObject();
            }
        } catch (Exception ignore) {
            // A malformed config string makes the JSONObject constructor throw, and it lands here
            // as an empty object too.
            data = new JSONObject();
        }
        // Any failure while building or loading the card is logged, leaving only the empty root
        // layout.
        try {
            // The page template is identified by the three extras, which can still be null at this
            // point.
            TNLoadInfo pageLoadInfo = TNLoadInfo.Companion.create().templateId(groupVersionCode).fileMd5(zipMd5).fileUrl(zipCdnUrl).supportLowerVersion(Boolean.TRUE).supportBackup(Boolean.TRUE);
            // The activity is handed to the container only through a WeakReference.
            TNContainerConfig.Builder builder = TNContainerConfig.Companion.createBuilderV2("tnc", rootLayout, new WeakReference<>(this));
            if (containerHelper != null) {
                containerHelper.registerTNCommonBridge(builder);
            }
            builder.loadInfo(pageLoadInfo);
            builder.useDataWrapperMode(true);
            builder.useBlockLoad(true);
            // Template-driven data changes are applied to the same object that seeds the first
            // load below.
            builder.dataOperator(new PlaygroundDataOperator(data));
            TNContainerConfig cardConfig = builder.build();
            if (tnc != null) {
                cardContainer = tnc.createCardContainer(cardConfig);
            }
            // Null when tnc was not created or returned no container; then no view is added.
            if (cardContainer != null){
                // The container is sized to the app width before its data is loaded.
                int width = DpiUtil.getAppWidth(this);
                cardContainer.setContainerWidth(width);
                TNDataWrapper dataWrapper = TNDataUtils.Companion.generateDataWrapper(data);
                // Results come back through PlaygroundLoadCallback, which posts
                // PlaygroundLoadErrorToast on failure and a mode-0 ConfigUpdateTask on success.
                cardContainer.loadData(dataWrapper,new PlaygroundLoadCallback(this));
                View view = cardContainer.getRootView();
                // The card fills the width and wraps its content height.
                rootLayout.addView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
            }
        } catch (Exception e){
            Log.e("JDTnPlaygroundActivity", "Failed to create or load card", e);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the card container only if one was created.
        if (cardContainer != null) {
            cardContainer.destroy();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pause and resume become hide and show events on the page container; they are skipped
        // when none exists.
        if (tnc != null) {
            tnc.triggerLifecycle(ITNPageContainer.LifecycleEvent.PAGE_ON_HIDE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (tnc != null) {
            tnc.triggerLifecycle(ITNPageContainer.LifecycleEvent.PAGE_ON_SHOW);
        }
    }

}
