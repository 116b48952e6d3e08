/*
 * Hosts a live preview screen that renders one template in two card containers, one with the new
 * architecture and one with the old, fed by messages from a preview WebSocket. onCreate builds a
 * vertical layout with a baseSize input row and two labelled frames, and registers for dark-mode,
 * text-scale and talritia mode changes. It then opens the socket, but only when PreviewManager has
 * a network request. Each socket message is handled by its command: a template update posts an
 * UpdateContainerTask to the UI thread, while data, mock data, assets and debug updates go
 * straight into whichever containers exist. liveData is shared state holding the last data
 * received, reused on baseSize reloads and by loadCardContainer, whose companion
 * createCardContainer needs pageContainer, which onCreate sets.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.window.embedding.a_2;

import com.jd.silk.api.BatchData;
import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.TNDataUtils;
import com.jd.silk.api.TNDataWrapper;
import com.jd.silk.api.TNPageContainer;
import com.jd.silk.api.TNPageContainerConfig;
import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.LoadCallback;
import com.jd.taronative.utils.PreviewManager;
import com.jd.taronative.utils.PreviewRequestCallBack;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.common.utils.text.OnTextScaleModeChangeListener;
import com.weltetia.common.utils.text.TextScaleModeHelper;
import com.weltetia.sdk.talritia.util.JDTalriTiaUtils;
import com.weltetia.sdk.talritia.util.OnTalriTiaChangeListener;
import com.weltetia.tracker.EventCollector;

import java.lang.ref.WeakReference;

import okhttp3.WebSocket;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class TNScanLiveActivity extends BaseActivity implements DeepDarkChangeManager.OnUIModeChangeListener, OnTextScaleModeChangeListener, OnTalriTiaChangeListener {

    //老架构容器
    public ITNCardContainer oldCardContainer;
    /**
     * Not assigned anywhere in this class, so it may still be null; every use here checks for null
     * first.
     */
    public ITNCardContainer newCardContainer;
    /**
     * Created in onCreate only after the preview network request check passes; createCardContainer
     * dereferences it without a null check.
     */
    public TNPageContainer pageContainer;
    /**
     * Stays null when onCreate returns early; onDestroy cancels and closes it only if it is set.
     */
    public WebSocket previewSocket;
    /**
     * Starts as an empty object and is replaced by TemplateInfosUpdate, DataUpdate and
     * MockDataUpdate messages; the baseSize button and loadCardContainer read whatever it holds at
     * that moment.
     */
    public JSONObject liveData = new JSONObject();
    public static final int DEFAULT_FLAG = 0;

    /**
     * Builds the whole view tree in code, then wires the preview socket; everything after the
     * network request check is skipped when no request is available.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        LinearLayout modifyDataLl = new LinearLayout(this);
        modifyDataLl.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams modifyDataLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        modifyDataLl.setLayoutParams(modifyDataLayoutParams);
        EditText editText = new EditText(this);
        // The default text parses to -1.0, which is passed to setBaseSize unchanged if the button
        // is pressed without editing.
        editText.setText("-1");
        editText.setHint("设置baseSize");
        modifyDataLl.addView(editText);
        TextView button = new TextView(this);
        button.setText("修改baseSize并reload");
        button.setPadding(20,10,10,10);
        modifyDataLl.addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the click to the tracker before any handling, including the early
                // returns below.
                EventCollector.onViewPreClickedStatic(v);
                String result = editText.getText().toString();
                // Empty input does nothing at all.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // "-100" and "-200" are matched as exact strings before parsing, so those two
                // values never reach setBaseSize; "-100" toasts whether the "MessageBatch" package
                // is present and requests it only when it is absent.
                if ("-100".equals(result)) {
                    boolean checkRtn = TaroNative.INSTANCE.checkBatchPackage("MessageBatch");
                    Toast.makeText(TNScanLiveActivity.this, "checkBatch::" + checkRtn, Toast.LENGTH_SHORT).show();
                    if (!checkRtn) {
                        TaroNative.INSTANCE.getBatchPackage(TNScanLiveActivity.this, new BatchData("MessageBatch", true), new BatchPackageCallback());
                    }
                    return;
                } else if ("-200".equals(result)) {
                    // Shows the global loading provider now; a background thread sleeps 5000 ms
                    // and then hops back to the UI thread to dismiss it, and an interrupt during
                    // the sleep is rethrown as a RuntimeException on that thread.
                    TaroNative.INSTANCE.getController().getBasicConfig().getTNLoadingProvider().showLoading(TNScanLiveActivity.this);
                    Toast.makeText(TNScanLiveActivity.this, "5秒后关闭Loading", Toast.LENGTH_SHORT).show();
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(TNScanLiveActivity.this, "关闭Loading", Toast.LENGTH_SHORT).show();
                                    TaroNative.INSTANCE.getController().getBasicConfig().getTNLoadingProvider().dismissLoading();
                                }
                            });
                        }
                    });
                    thread.start();
                    return;
                }
                // Any other text must parse as a float, e.g. "1.5" gives 1.5f; text like "abc"
                // only shows a toast and returns.
                final float size;
                try {
                    size = Float.parseFloat(result);
                } catch (NumberFormatException e) {
                    Toast.makeText(TNScanLiveActivity.this, "invalid baseSize: " + result, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The new container gets the size and then reloads with the current liveData; each
                // load result is posted to the UI thread before it is toasted.
                if (newCardContainer != null) {
                    newCardContainer.setBaseSize(size);
                    TNDataWrapper dataWrapper = TNDataUtils.Companion.generateDataWrapper(liveData);
                    newCardContainer.loadData(dataWrapper, new LoadCallback() {
                        @Override
                        public void onFail(@NonNull ErrorInfo errorInfo) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(TNScanLiveActivity.this, "loadData fail", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onSuccess() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(TNScanLiveActivity.this, "loadData success", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
                // The old container gets the size and a refresh instead of loadData, and its toast
                // appears at once without waiting for any result.
                if (oldCardContainer != null) {
                    oldCardContainer.setBaseSize(size);
                    oldCardContainer.refresh();
                    Toast.makeText(TNScanLiveActivity.this, "cardContainer refresh", Toast.LENGTH_LONG).show();
                }
            }
        });
        ll.addView(modifyDataLl);

        // Shared by both frames: full width, height wrapping their content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView newJSCoreLabel = new TextView(this);
        newJSCoreLabel.setBackgroundColor(Color.RED);
        newJSCoreLabel.setGravity(Gravity.CENTER);
        newJSCoreLabel.setText("↓↓↓新架构容器↓↓↓");
        ll.addView(newJSCoreLabel, modifyDataLayoutParams);
        FrameLayout newContainer = new FrameLayout(this);
        ll.addView(newContainer, layoutParams);
        TextView oldJSCoreLabel = new TextView(this);
        oldJSCoreLabel.setBackgroundColor(Color.RED);
        oldJSCoreLabel.setGravity(Gravity.CENTER);
        oldJSCoreLabel.setText("↓↓↓老架构容器↓↓↓");
        // The old-architecture label starts hidden, while the frame below it is still added to the
        // layout.
        oldJSCoreLabel.setVisibility(View.GONE);
        ll.addView(oldJSCoreLabel, modifyDataLayoutParams);
        FrameLayout container = new FrameLayout(this);
        ll.addView(container, layoutParams);

        setContentView(ll);
        // These three registrations are undone in onDestroy; each callback refreshes whichever
        // containers exist.
        DeepDarkChangeManager.getInstance().addDeepDarkChangeListener(this);
        TextScaleModeHelper.Companion.getInstance().addOnTextSizeChangeListener(this);
        JDTalriTiaUtils.addTalriTiaChangeListener(this);

        // Without a preview network request the screen keeps only the input row and empty frames,
        // and pageContainer, both configs and the socket are never created.
        if (PreviewManager.INSTANCE.getPreviewNetworkRequest() == null) {
            Toast.makeText(TNScanLiveActivity.this, "PreviewNetworkRequest is null", Toast.LENGTH_LONG).show();
            return;
        }

        TNPageContainerConfig pageContainerConfig = TNPageContainerConfig.Companion.createBuilder(this).build();
        pageContainer = TNPageContainer.Companion .createPageContainer(pageContainerConfig);

        // Both configs are built before the socket so the callback can capture them; the old frame
        // gets useNewArch false, the new frame true.
        final TNContainerConfig config = createContainerConfig(container, false);
        final TNContainerConfig newConfig = createContainerConfig(newContainer, true);

        // Appends "&loadAll=true" directly, so the url extra is expected to already carry a query
        // string; a missing extra yields "null&loadAll=true".
        String urlWithTime = intent.getStringExtra("url") + "&loadAll=true";
        previewSocket = PreviewManager.INSTANCE.getPreviewNetworkRequest().webSocketConnect(urlWithTime, new PreviewRequestCallBack() {
            @Override
            public void onFail(@Nullable Throwable e) {
                StringBuilder builder =  new StringBuilder();
                builder.append("loadPreview onMessage e: ").append(e);
                final String failMessage = builder.toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TNScanLiveActivity.this, failMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onOpen() {

            }

            @Override
            public void onMessage(@Nullable String message) {
                try {
                    JSONObject json = new JSONObject(message);
                    String command = json.optString("command");
                    JSONObject payload;
                    if (TextUtils.equals(command, "DebugUpdate")) {
                        payload = new JSONObject(json.optString("payload", "{}"));
                    } else {
                        payload = json.optJSONObject("payload");
                    }

                    // A missing payload, or for non-debug commands a payload that is not an
                    // object, ends handling silently.
                    if (payload == null) {
                        return;
                    }

                    // A template update needs a detail object with a non-empty product, otherwise
                    // it is dropped.
                    if (TextUtils.equals(command, "TemplateInfosUpdate")) {
                        payload.optString("page");
                        JSONObject detail = payload.optJSONObject("detail");
                        if (detail == null) {
                            return;
                        }
                        String product = detail.optString("product");
                        if (TextUtils.isEmpty(product)) {
                            return;
                        }

                        JSONObject mockData = detail.optJSONObject("mockData");

                        // Locale is "zh_CN" when the controller or its env is missing; the mock
                        // data string is chosen by locale, then "zh_CN", then "{}", e.g. a system
                        // language of "en_US" with only a "zh_CN" entry uses the "zh_CN" string.
                        String locale;
                        String json_str = "{}";
                        if (TaroNative.INSTANCE.getController() == null || TaroNative.INSTANCE.getController().env == null) {
                            locale = "zh_CN";
                        } else {
                            locale = TaroNative.INSTANCE.getController().env.getSystemLanguage();
                        }
                        if (mockData != null) {
                            json_str = mockData.optString(locale);
                            if (TextUtils.isEmpty(json_str)) {
                                json_str = mockData.optString("zh_CN");
                            }
                        }
                        if (TextUtils.isEmpty(json_str)) {
                            json_str = "{}";
                        }
                        // An unparsable mock string leaves liveData as it was, and the template
                        // update still continues.
                        try {
                            liveData = new JSONObject(json_str);
                        } catch (JSONException e) {
                        }

                        String js_code = detail.optString("js_code");
                        String jsonSourcemap = detail.optString("jsonSourcemap");
                        JSONObject assets = detail.optJSONObject("assets");
                        String debugJson = detail.optString("debugJson");
                        int version = detail.optInt("version", 0);
                        // Final copies so the values can be handed to the task that runs later on
                        // the UI thread.
                        final String old_json_str = json_str;
                        final String old_product = product;
                        final String old_js_code = js_code;
                        final String old_jsonSourcemap = jsonSourcemap;
                        final JSONObject old_assets = assets;
                        final int old_version = version;
                        TNContainerConfig oldConfig = config;
                        TNContainerConfig newConfigFinal = newConfig;
                        // The new-architecture label and frame fill the oldLabel and oldFrame
                        // slots, and the old-architecture ones fill the new slots;
                        // UpdateContainerTask receives them in that order.
                        TextView oldLabel = newJSCoreLabel;
                        TextView newLabel = oldJSCoreLabel;
                        FrameLayout oldFrame = newContainer;
                        FrameLayout newFrame = container;
                        // All container creation for a template update happens inside this task on
                        // the UI thread; the parsing above runs on the callback's thread.
                        runOnUiThread(new UpdateContainerTask(TNScanLiveActivity.this, debugJson, oldConfig, newConfigFinal, oldLabel, newLabel, oldFrame, newFrame, old_product, old_js_code, old_jsonSourcemap, old_json_str, old_assets, old_version));
                    } else if (TextUtils.equals(command, "DataUpdate")) {
                        liveData = payload;
                        TNDataWrapper dataWrapper = TNDataUtils.Companion.generateDataWrapper(payload);
                        if (newCardContainer != null) {
                            newCardContainer.loadData(dataWrapper, null);
                        }

                        if (oldCardContainer != null) {
                            oldCardContainer.loadData(dataWrapper, null);
                        }
                    } else if (TextUtils.equals(command, "MockDataUpdate")) {
                        String locale;
                        if (TaroNative.INSTANCE.getController() == null || TaroNative.INSTANCE.getController().env == null) {
                            locale = "zh_CN";
                        } else {
                            locale = TaroNative.INSTANCE.getController().env.getSystemLanguage();
                        }
                        String json_str = payload.optString(locale);
                        if (TextUtils.isEmpty(json_str)) {
                            json_str = payload.optString("zh_CN");
                        }
                        if (TextUtils.isEmpty(json_str)) {
                            json_str = "{}";
                        }
                        // Unparsable mock data skips both loads and leaves liveData unchanged.
                        try {
                            liveData = new JSONObject(json_str);
                            TNDataWrapper dataWrapper = TNDataUtils.Companion.generateDataWrapper(liveData);
                            if (newCardContainer != null) {
                                newCardContainer.loadData(dataWrapper, null);
                            }

                            if (oldCardContainer != null) {
                                oldCardContainer.loadData(dataWrapper, null);
                            }
                        } catch (JSONException ignored) {
                        }
                    } else if (TextUtils.equals(command, "AssetsUpdate")) {
                        if (newCardContainer != null) {
                            newCardContainer.setLiveAssetsContent(payload);
                            newCardContainer.refresh();
                        }

                        if (oldCardContainer != null) {
                            oldCardContainer.setLiveAssetsContent(payload);
                            oldCardContainer.refresh();
                        }

                    } else if (TextUtils.equals(command, "DebugUpdate")) {
                        if (newCardContainer != null) {
                            newCardContainer.setDebugData(payload);
                            newCardContainer.refresh();
                        }

                        if (oldCardContainer != null) {
                            oldCardContainer.setDebugData(payload);
                            oldCardContainer.refresh();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    e.getMessage();
                }
            }

            // Binary frames are ignored; only text messages drive updates.
            @Override
            public void onMessage(@Nullable ByteString bytes) {
            }

            @Override
            public void onClosed() {
            }
        });
        // Log upload is hooked for both configs on the same socket, right after it is opened.
        PreviewManager.INSTANCE.supportLogUpload(newConfig, previewSocket);
        PreviewManager.INSTANCE.supportLogUpload(config, previewSocket);
    }

    /**
     * Stamps the config with the current time in milliseconds as its version, so every build gets
     * a new version string. directJSON is always set, even when empty, while JS bytes and the
     * source map are set only when non-empty. jsCode is encoded with the platform default charset.
     * Needs activity.pageContainer to be non-null, which holds only after onCreate passed its
     * network request check.
     */
    public static ITNCardContainer createCardContainer(TNScanLiveActivity activity, TNContainerConfig config, String debugJson, String jsCode, String jsonSourcemap) {
        config.setVersion("" + System.currentTimeMillis());

        config.setDirectJSON(debugJson);
        if (!TextUtils.isEmpty(jsCode)) {
            config.setJsBytes(jsCode.getBytes());
        }

        if (!TextUtils.isEmpty(jsonSourcemap)) {
            config.setSourceMap(jsonSourcemap);
        }

        return activity.pageContainer.createCardContainer(config);
    }

    /**
     * A null container is a no-op. Otherwise, in order: assets and debug data are set when
     * present, width is taken from the default display, the frame is cleared, and data built from
     * liveData plus json_str is loaded. The root view is added at index 0 only if it has no
     * parent, so a view already attached is not added twice. Any exception is printed and
     * swallowed.
     */
    public static void loadCardContainer(TNScanLiveActivity activity, FrameLayout containerLayout, ITNCardContainer contentContainer, String json_str, JSONObject assets, JSONObject debugData) {
        try {
            if (null == contentContainer) {
                return;
            }
            if (assets != null) {
                contentContainer.setLiveAssetsContent(assets);
            }
            if (debugData != null) {
                contentContainer.setDebugData(debugData);
            }
            contentContainer.setContainerWidth(activity.getWindowManager().getDefaultDisplay().getWidth());
            containerLayout.removeAllViews();
            contentContainer.loadData(TNDataUtils.Companion.generateDataWrapper(activity.liveData, json_str), new ScanLiveLoadCallback(activity));
            View contentView = contentContainer.getRootView();
            if (contentView.getParent() == null) {
                containerLayout.addView(contentView, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    /**
     * Each config gets the id "Preview" plus the current milliseconds, holds the activity through
     * a WeakReference, and has live reload on; only newFlag differs between the two containers.
     */
    public final TNContainerConfig createContainerConfig(FrameLayout container, boolean newFlag) {
        return TNContainerConfig.Companion.createBuilder("Preview", "Preview" + System.currentTimeMillis(), container, new WeakReference<>(this))
                .liveReload(true)
                .useNewArch(newFlag)
                .dataOperator(new a_2(this))
                .build();
    }

    /**
     * The mode value is not used; both containers just re-render without a rebuild.
     */
    @Override
    public final void onUIModeChanged(int mode) {
        if (newCardContainer != null) {
            newCardContainer.refreshWithoutBuild();
        }
        if (oldCardContainer != null) {
            oldCardContainer.refreshWithoutBuild();
        }
    }

    /**
     * Re-reads the display width, for example after rotation, and sets it before refreshing so the
     * re-render uses the new width.
     */
    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        long width = getWindowManager().getDefaultDisplay().getWidth();
        if (newCardContainer != null) {
            newCardContainer.setContainerWidth(width);
            newCardContainer.refreshWithoutBuild();
        }
        if (oldCardContainer != null) {
            oldCardContainer.setContainerWidth(width);
            oldCardContainer.refreshWithoutBuild();
        }
    }

    /**
     * Cancels PreviewManager work, then cancels and closes the socket with status 1000, the
     * normal-closure code in the WebSocket standard; listeners are removed before super.onDestroy.
     */
    @Override
    public final void onDestroy() {
        PreviewManager.INSTANCE.cancel();
        if (previewSocket != null) {
            previewSocket.cancel();
            previewSocket.close(1000, "onDestroy");
        }
        DeepDarkChangeManager.getInstance().removeDeepDarkChangeListener(this);
        TextScaleModeHelper.Companion.getInstance().removeOnTextSizeChangeListener(this);
        JDTalriTiaUtils.removeTalriTiaChangeListener(this);
        super.onDestroy();
    }

    /**
     * Text scale changes only re-render the existing containers without rebuilding them.
     */
    @Override
    public final void onTextScaleModeChanged() {
        if (newCardContainer != null) {
            newCardContainer.refreshWithoutBuild();
        }
        if (oldCardContainer != null) {
            oldCardContainer.refreshWithoutBuild();
        }
    }

    /**
     * The mode value is not used; each existing container re-renders without a rebuild.
     */
    @Override
    public final void onTalriTiaChanged(int mode) {
        if (newCardContainer != null) {
            newCardContainer.refreshWithoutBuild();
        }
        if (oldCardContainer != null) {
            oldCardContainer.refreshWithoutBuild();
        }
    }
}
