/*
 * Rebuilds the preview card container of a TNScanLiveActivity from a template JSON. It destroys
 * the activity's current new-architecture container and reads useNewArch and extra from the JSON.
 * It then either shows the new-architecture frame with a freshly created and loaded container, or
 * switches to the old-architecture frame. The old path builds a container only while retryCount is
 * at most 1; otherwise it tears down any existing one and shows an unsupported notice. It changes
 * view visibility and the activity's container fields, so it has to run on the UI thread.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.taronative.api.TNContainerConfig;

import org.json.JSONObject;

public final class UpdateContainerTask implements Runnable {

    public final TNScanLiveActivity activityHolder;
    public final String templateJson;
    public final TNContainerConfig oldArchConfig;
    public final TNContainerConfig newArchConfig;
    public final TextView newArchView;
    public final TextView oldArchNoticeView;
    public final FrameLayout newArchFrame;
    public final FrameLayout oldArchFrame;
    public final String bundleId;
    public final String bundleVersion;
    public final String bundleUrl;
    public final String containerType;
    public final JSONObject extraJson;
    public final int retryCount;

    public UpdateContainerTask(TNScanLiveActivity activityHolder, String templateJson, TNContainerConfig oldArchConfig, TNContainerConfig newArchConfig, TextView newArchView, TextView oldArchNoticeView, FrameLayout newArchFrame, FrameLayout oldArchFrame, String bundleId, String bundleVersion, String bundleUrl, String containerType, JSONObject extraJson, int retryCount) {
        this.activityHolder = activityHolder;
        this.templateJson = templateJson;
        this.oldArchConfig = oldArchConfig;
        this.newArchConfig = newArchConfig;
        this.newArchView = newArchView;
        this.oldArchNoticeView = oldArchNoticeView;
        this.newArchFrame = newArchFrame;
        this.oldArchFrame = oldArchFrame;
        this.bundleId = bundleId;
        this.bundleVersion = bundleVersion;
        this.bundleUrl = bundleUrl;
        this.containerType = containerType;
        this.extraJson = extraJson;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        TNScanLiveActivity activity = this.activityHolder;
        // The current new-architecture container is destroyed whichever branch is taken below.
        if (activity.newCardContainer != null) {
            activity.newCardContainer.destroy();
        }
        boolean useNewArch = true;
        JSONObject data = null;
        // Empty JSON keeps useNewArch true and data null. A parse failure clears the extras,
        // shows a toast and continues with the same defaults.
        if (!TextUtils.isEmpty(this.templateJson)) {
            try {
                data = new JSONObject(this.templateJson);
                // A missing useNewArch means true: {} takes the new path and {"useNewArch":false}
                // the old one. The same extra object, or null when absent, is set on both configs.
                useNewArch = data.optBoolean("useNewArch", true);
                this.oldArchConfig.setExtra(data.optJSONObject("extra"));
                this.newArchConfig.setExtra(data.optJSONObject("extra"));
            } catch (Exception e) {
                data = null;
                useNewArch = true;
                this.oldArchConfig.setExtra(null);
                this.newArchConfig.setExtra(null);
                Toast.makeText(activity, "模板JSON解析失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        TextView newArchView = this.newArchView;
        TextView oldArchNoticeView = this.oldArchNoticeView;
        FrameLayout newArchFrame = this.newArchFrame;
        FrameLayout oldArchFrame = this.oldArchFrame;
        String bundleId = this.bundleId;
        String bundleVersion = this.bundleVersion;
        String bundleUrl = this.bundleUrl;
        String containerType = this.containerType;
        // extraJson is handed to loadCardContainer as the event arguments, alongside the parsed
        // template data, which may be null.
        JSONObject eventArguments = this.extraJson;

        // This branch only hides the old-architecture frame; an existing old container is left in
        // place.
        if (useNewArch) {
            newArchView.setVisibility(View.VISIBLE);
            oldArchNoticeView.setVisibility(View.GONE);
            newArchFrame.setVisibility(View.VISIBLE);
            oldArchFrame.setVisibility(View.GONE);
            // The container is stored on the activity first, because loadCardContainer reads it
            // back from activity.
            activity.newCardContainer = TNScanLiveActivity.createCardContainer(activity, this.newArchConfig, bundleId, bundleVersion, bundleUrl);
            TNScanLiveActivity.loadCardContainer(activity, newArchFrame, activity.newCardContainer, containerType, eventArguments, data);
        } else {
            newArchView.setVisibility(View.GONE);
            oldArchNoticeView.setVisibility(View.VISIBLE);
            newArchFrame.setVisibility(View.GONE);
            // A retryCount of 0 or 1 builds and loads an old-architecture container; 2 or more
            // takes the teardown branch.
            if (this.retryCount <= 1) {
                oldArchNoticeView.setText("↓↓↓老架构容器↓↓↓");
                oldArchFrame.setVisibility(View.VISIBLE);
                activity.oldCardContainer = TNScanLiveActivity.createCardContainer(activity, this.oldArchConfig, bundleId, bundleVersion, bundleUrl);
                TNScanLiveActivity.loadCardContainer(activity, oldArchFrame, activity.oldCardContainer, containerType, eventArguments, data);
            } else {
                oldArchFrame.setVisibility(View.GONE);
                if (activity.oldCardContainer != null) {
                    // Views are removed from the frame before the container is destroyed, and the
                    // field is set to null so a later run does not destroy it again.
                    oldArchFrame.removeAllViews();
                    activity.oldCardContainer.destroy();
                    activity.oldCardContainer = null;
                }
                // Both old-architecture branches set the notice text, so the label states whether
                // the old container is shown.
                oldArchNoticeView.setText("↓↓↓老架构容器（不支持）↓↓↓");
            }
        }
    }
}
