package com.weltetia.jdsdk.network.toolbox;

import com.weltetia.jdsdk.network.performance.Metrics;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.jdsdk.utils.JSONObjectProxy;

import org.json.JSONException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The answer to one request: status, headers, body (bytes, text, JSON) or the downloaded file. */
public class HttpResponse {
    private final Map<String, Object> moreParams;
    private int statusCode;
    private int code;
    private int protocol;
    private Map<String, String> header = new HashMap<>();
    private byte[] inputData;
    private String string;
    private JDJSONObject fastJsonObject;
    private File saveFile;
    private boolean cache;
    private boolean downloadViaSOA;
    private String traceId = "";
    private String requestId = "";
    private Metrics metrics;

    public HttpResponse() {
        this(null);
    }

    /** A response carrying the request's extra parameters. */
    public HttpResponse(Map<String, Object> moreParams) {
        this.moreParams = moreParams == null ? new HashMap<>() : moreParams;
    }

    public Map<String, Object> getMoreParams() {
        return moreParams;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /** The gateway's business code from the body ("code"), 0 when absent. */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header == null ? new HashMap<>() : header;
        traceId = valueOrEmpty(this.header.get("X-Trace-Id"));
        requestId = valueOrEmpty(this.header.get("X-Request-Id"));
    }

    private static String valueOrEmpty(String s) {
        return s == null ? "" : s;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getRequestId() {
        return requestId;
    }

    public byte[] getInputData() {
        return inputData;
    }

    /** Sets the body; its text and JSON forms are derived from it on demand. */
    public void setInputData(byte[] data) {
        inputData = data;
        string = null;
        fastJsonObject = null;
    }

    public InputStream getInputStream() {
        return inputData == null ? null : new ByteArrayInputStream(inputData);
    }

    /** The body as UTF-8 text. */
    public String getString() {
        if (string == null && inputData != null) {
            string = new String(inputData, StandardCharsets.UTF_8);
        }
        return string;
    }

    /** The body parsed by fastjson, or null when it is not a JSON object. */
    public JDJSONObject getFastJsonObject() {
        if (fastJsonObject == null) {
            fastJsonObject = JDJSON.optParseObject(getString());
        }
        return fastJsonObject;
    }

    public void setFastJsonObject(JDJSONObject json) {
        fastJsonObject = json;
    }

    /** The body parsed as org.json, or null when it is not a JSON object. */
    public JSONObjectProxy getJSONObject() {
        String text = getString();
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new JSONObjectProxy(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public File getSaveFile() {
        return saveFile;
    }

    public void setSaveFile(File saveFile) {
        this.saveFile = saveFile;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public boolean isDownloadViaSOA() {
        return downloadViaSOA;
    }

    public void setDownloadViaSOA(boolean value) {
        downloadViaSOA = value;
    }

    /** Timings of the request, null when they were not collected. */
    public Metrics getMetrics() {
        return metrics;
    }

    public void setMetrics(Metrics metrics) {
        this.metrics = metrics;
    }
}
