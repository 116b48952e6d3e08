/*
 * Holds the settings for one network request: address, function id, server, headers, method, body,
 * business type, loading flag, timeout, app id and secret key, plus encryption, retry, custom
 * params and the calling Activity. Instances come either from the Builder, whose build copies
 * eleven of these fields, or from JSON that Gson in NetworkBridgeProcessor parses. In the JSON
 * case each key must equal a field name, such as "header" rather than "headers", or
 * "isEncryptBody". Fields that build does not copy are set afterwards through the setters.
 */
package com.jd.taronative.api.interfaces.network;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Map;

public class RequestParams {
    private String url; // 请求地址
    private String functionId;
    private String server;
    private Map<String, String> header;
    private String method;
    private Map<String, Object> body;
    private String businessType;
    private boolean isEncryptBody;
    /**
     * Starts as true both for Builder-made instances and for parsed JSON that lacks this key,
     * because the initializer runs in the implicit no-arg constructor.
     */
    private boolean needRetryOnBusinessLayer = true;
    private boolean showLoading;
    /**
     * -1 stands for "no timeout given"; the Builder starts from the same -1, so both creation
     * paths agree.
     */
    private long requestTimeout = -1;
    private String appId;
    private String secretKey;
    /**
     * 自定义的请求数据
     */
    private Map<String, String> customParams;

    /**
     * Being transient, this field is skipped by the Gson in NetworkBridgeProcessor, so it is only
     * ever filled through setActivity; the weak reference does not keep the Activity alive.
     */
    private transient WeakReference<Activity> activity;

    @Override
    public String toString() {
        // Prints eleven fields; isEncryptBody, needRetryOnBusinessLayer, customParams and activity
        // do not appear in the text.
        return "RequestEntity{" +
                "url='" + url + '\'' +
                ", functionId='" + functionId + '\'' +
                ", server='" + server + '\'' +
                ", header=" + header +
                ", method='" + method + '\'' +
                ", body='" + body + '\'' +
                ", businessType='" + businessType + '\'' +
                ", showLoading='" + showLoading + '\'' +
                ", requestTimeout=" + requestTimeout +
                ", appId=" + appId +
                ", secretKey=" + secretKey+
                '}';
    }

    /**
     * The Builder constructor is private, so this is the only way to get a Builder.
     */
    public static Builder builder() {
        return new RequestParams.Builder();
    }

    public String getAppId() {
        return appId;
    }

    public Map<String, Object> getBody() {
        return body;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getFunctionId() {
        return functionId;
    }

    public Map<String, String> getHeaders() {
        return header;
    }

    public String getMethod() {
        return method;
    }

    public long getRequestTimeout() {
        return requestTimeout;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getServer() {
        return server;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEncryptBody() {
        return isEncryptBody;
    }

    public boolean isNeedRetryOnBusinessLayer() {
        return needRetryOnBusinessLayer;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public WeakReference<Activity> getActivity() {
        return activity;
    }

    public void setActivity(WeakReference<Activity> activity) {
        this.activity = activity;
    }

    public Map<String, String> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, String> customParams) {
        this.customParams = customParams;
    }

    public void setNeedRetryOnBusinessLayer(boolean needRetryOnBusinessLayer) {
        this.needRetryOnBusinessLayer = needRetryOnBusinessLayer;
    }

    public void setEncryptBody(boolean encryptBody) {
        isEncryptBody = encryptBody;
    }

    public static final class Builder {
        private String url;
        private String functionId;
        private String server;
        private Map<String, String> headers;
        private String method;
        private Map<String, Object> body;
        private String businessType;
        private boolean showLoading;
        private long requestTimeout;
        private String appId;
        private String secretKey;

        /**
         * The five string settings url, functionId, server, method and businessType start empty
         * rather than null. headers, body, appId and secretKey stay null, and the timeout starts
         * at -1 to match RequestParams.
         */
        private Builder() {
            this.url = "";
            this.functionId = "";
            this.server = "";
            this.headers = null;
            this.method = "";
            this.businessType = "";
            this.showLoading = false;
            this.requestTimeout = -1;
        }

        /**
         * Makes a new instance on each call, so one Builder can produce several objects. Body and
         * headers maps are shared by reference, not copied. isEncryptBody,
         * needRetryOnBusinessLayer (true), customParams and activity keep their field defaults and
         * must be set on the result.
         */
        public RequestParams build() {
            RequestParams requestParams = new RequestParams();
            requestParams.body = this.body;
            requestParams.businessType = this.businessType;
            requestParams.functionId = this.functionId;
            requestParams.requestTimeout = this.requestTimeout;
            requestParams.header = this.headers;
            requestParams.server = this.server;
            requestParams.showLoading = this.showLoading;
            requestParams.method = this.method;
            requestParams.url = this.url;
            requestParams.appId = this.appId;
            requestParams.secretKey = this.secretKey;
            return requestParams;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setBody(Map<String, Object> body) {
            this.body = body;
            return this;
        }

        /**
         * Setter names differ from the fields they fill: setBusType sets businessType, setFuncId
         * sets functionId, setHeader sets headers, setLoading sets showLoading and setTimeout sets
         * requestTimeout.
         */
        public Builder setBusType(String busType) {
            this.businessType = busType;
            return this;
        }

        public Builder setFuncId(String funcId) {
            this.functionId = funcId;
            return this;
        }

        public Builder setHeader(Map<String, String> header) {
            this.headers = header;
            return this;
        }

        public Builder setLoading(boolean loading) {
            this.showLoading = loading;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setSecretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public Builder setServer(String server) {
            this.server = server;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.requestTimeout = timeout;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
