/*
 * Requests the layer configuration as a POST to the xview2Config function, sending the app's
 * package name. The outcome goes to one of two DataConsumer adapters built around the caller's
 * callback. A compare-and-set on the loading flag admits one request at a time. This class only
 * ever sets the flag; outside code reaches it through getLoadingFlag.
 */
package com.weltetia.common.XView2.datapare;

import android.content.Context;

import com.jd.framework.json.JDJSON;
import com.weltetia.common.XView2.entity.XViewConfigEntity;
import com.weltetia.common.XView2.utils.BabelXViewLog;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

import java.util.concurrent.atomic.AtomicBoolean;

import xview.data.FailureCallbackAdapter;
import xview.data.SuccessCallbackAdapter;

/**
 * Fetches the XView 2.0 layer configuration through the app's network gateway and parses it into an
 * {@link XViewConfigEntity}. One request at a time: a call while one is loading is dropped.
 */
public class JDXView2DataPresenter {

    public static final String FUNCTION_ID = "xview2Config";

    private final Context context;

    private final AtomicBoolean loading = new AtomicBoolean(false);

    public JDXView2DataPresenter(Context context) {
        this.context = context;
    }

    public static AtomicBoolean getLoadingFlag(JDXView2DataPresenter presenter) {
        return presenter.loading;
    }

    public void getXViewConfigData(DataPareCallback<XViewConfigEntity> callback) {
        // compareAndSet flips false to true atomically, so of two overlapping calls only one
        // proceeds, and the other returns without ever invoking its callback.
        if (!loading.compareAndSet(false, true)) {
            BabelXViewLog.d("XView", "getXViewConfigData skipped, a request is loading");
            return;
        }
        // Both adapters are built before the request so the anonymous listener can capture them,
        // and each is also handed this presenter.
        DataConsumer onSuccess = new SuccessCallbackAdapter(this, callback);
        DataConsumer onFailure = new FailureCallbackAdapter(this, callback);
        HttpSetting setting = new HttpSetting();
        setting.setFunctionId(FUNCTION_ID);
        setting.setPost(true);
        setting.putJsonParam("packageName", context.getPackageName());
        setting.setListener(new HttpGroup.OnCommonListener() {
            @Override
            public void onEnd(HttpResponse response) {
                XViewConfigEntity entity = null;
                try {
                    // A missing response or body is not treated as an error: entity stays null and
                    // null is delivered as a success.
                    String body = response == null ? null : response.getString();
                    entity = body == null ? null : JDJSON.parseObject(body, XViewConfigEntity.class);
                } catch (Exception e) {
                    onFailure.deliver("parse error: " + e.getMessage());
                    // This return keeps a parse failure from also reaching onSuccess below.
                    return;
                }
                onSuccess.deliver(entity);
            }

            @Override
            public void onError(HttpError error) {
                // A null error still produces a failure, with the fixed text "unknown error".
                onFailure.deliver(error == null ? "unknown error" : String.valueOf(error.getMessage()));
            }

            @Override
            public void onReady(HttpGroup.HttpSettingParams params) {
            }
        });
        // The request runs on the shared asynchronous pool, so the listener fires later rather
        // than within this call.
        HttpGroupUtils.getHttpGroupaAsynPool().add(setting);
    }
}
