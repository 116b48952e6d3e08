package com.jd.lib.productdetail.core.protocol;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

/**
 * A product-page request: a function id and its JSON body, posted as one gateway call. Subclasses
 * name the function and take the answer.
 */
public abstract class PdLVBaseProtocol implements HttpGroup.OnCommonListener {

    /** Tags the request so its answer can be told from others. */
    public String mRequestTag;

    protected JDJSONObject inputParams = new JDJSONObject();

    public void setInputParams(JDJSONObject params) {
        inputParams = params == null ? new JDJSONObject() : params;
    }

    /** The gateway function this request calls. */
    protected abstract String getFunctionId();

    /** Builds the request; hand it to an HttpGroup to send it. */
    public HttpSetting request() {
        HttpSetting setting = new HttpSetting();
        setting.setFunctionId(getFunctionId());
        setting.setPost(true);
        setting.setJsonParams(inputParams);
        setting.setListener(this);
        return setting;
    }

    /** The answer's JSON body; null when it could not be read. */
    protected void onResponse(JDJSONObject body) {
    }

    @Override
    public void onEnd(HttpResponse response) {
        onResponse(response == null ? null : response.getFastJsonObject());
    }

    @Override
    public void onError(HttpError error) {
        onResponse(null);
    }

    @Override
    public void onReady(HttpGroup.HttpSettingParams params) {
    }
}
