/*
 * Runs one of three jobs chosen by mode. 0 shows a pop view from a TNContext, an argument array
 * and a weak reference. 1 builds a test-case card. Load info in extra gives template id, URL and
 * MD5, a container config is built around the activity's frameLayout, and a page container creates
 * the card container. The card is then sized to the display, fed the payload data and its root
 * view shown. Any other mode adds product config to a bundle manager from two strings. Failures in
 * mode 1 are only logged.
 */
package com.jd.taronative.basic.processors;

import android.view.View;

import androidx.window.embedding.e;

import com.jd.silk.api.TNPageContainer;
import com.jd.silk.api.TNPageContainerConfig;
import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.jd.taronative.base.TNContext;
import com.weltetia.app.mall.taronativeImpl.TNTestCaseActivity;
import com.weltetia.app.mall.taronativeImpl.DemoInfoListener;
import com.weltetia.corelib.utils.Log;
import com.zenvevik.library.bundle.TaroBundleManagerImpl;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class TestCaseInitTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object payload;
    public final Object extra;

    public TestCaseInitTask(Object target, Object payload, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        Object target = this.target;
        Object extra = this.extra;
        Object payload = this.payload;
        switch (this.mode) {
            case 0:
                TaroInfoModule.showPopView((TNContext) target, (Object[]) payload, (WeakReference) extra);
                return;
            case 1:
                DemoInfoListener testCaseCallback = (DemoInfoListener) target;
                testCaseCallback.getClass();
                int index = TNTestCaseActivity.DEFAULT_INDEX;
                TNTestCaseActivity activity = testCaseCallback.activity;
                activity.getClass();
                JSONObject loadInfoJson = (JSONObject) extra;
                String templateId;
                String url;
                String md5;
                // A null load info gives three empty strings; missing keys also give "" through
                // optString.
                if (loadInfoJson != null) {
                    templateId = loadInfoJson.optString("templateId");
                    url = loadInfoJson.optString("url");
                    md5 = loadInfoJson.optString("md5");
                } else {
                    templateId = "";
                    md5 = "";
                    url = "";
                }
                Log.d("TNTestCaseActivity", "initTN: templateId:" + templateId + " url:" + url + " md5:" + md5);
                // Must be non-null once a card container exists, since its text is loaded below.
                JSONObject data = (JSONObject) payload;
                // The container id is "testCase", and backup and lower-version support are
                // enabled; the activity is held weakly and also serves as lifecycle owner.
                TNContainerConfig build = TNContainerConfig.Companion.createBuilder("testCase", templateId, activity.frameLayout, new WeakReference<>(activity)).lifecycleOwner(activity).loadInfo(TNLoadInfo.Companion.create().templateId(templateId).fileUrl(url).fileMd5(md5).supportBackup(Boolean.TRUE).supportLowerVersion(Boolean.TRUE)).useNewArch(activity.supportNewArch).dataOperator(new e(data)).lifecycleOwner(activity).build();
                // Defaults to the card-container failure; it is replaced only when the page
                // container itself is null.
                String message = "initTN: cardContainer is null";
                TNPageContainer createPageContainer = TNPageContainer.Companion.createPageContainer(TNPageContainerConfig.Companion.createBuilder(activity).build());
                if (createPageContainer != null) {
                    activity.cardContainer = createPageContainer.createCardContainer(build);
                    if (activity.cardContainer != null) {
                        // int pixel sizes of the default display, widened to long for the
                        // container setters.
                        long width = activity.getWindowManager().getDefaultDisplay().getWidth();
                        long height = activity.getWindowManager().getDefaultDisplay().getHeight();
                        activity.cardContainer.setContainerWidth(width);
                        activity.cardContainer.setContainerHeight(height);
                        // Clearing first leaves only the new card's root view in frameLayout.
                        activity.frameLayout.removeAllViews();
                        activity.cardContainer.loadData(data.toString(), null);
                        View rootView = activity.cardContainer.getRootView();
                        activity.frameLayout.addView(rootView);
                        return;
                    }
                } else {
                    message = "initTN: pageContainer is null";
                }
                // Reached only when either container is null.
                Log.d("TNTestCaseActivity", message);
                return;
            default:
                ((TaroBundleManagerImpl) target).addProductConfigFromString((String) payload, (String) extra);
                return;
        }
    }
}
