package com.weltetia.common.openlinktime;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.jump.JumpUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Timing of app opens from outside links. Each open link seen at start gets a sequence number
 * under which its parameters and the time marks of the start (SDK ready, privacy dialog, ...) are
 * kept; the switches come from remote config ("openLink"/"switch").
 */
public class OpenLinkTimeManager {
    /** Set when the pay-link early jump has been taken for this start. */
    public static boolean jztad;

    private static final int MAX_KEPT = 10;
    private static final OpenLinkTimeManager INSTANCE = new OpenLinkTimeManager();

    private final long startTime = SystemClock.elapsedRealtime();
    private final Map<Integer, JDJSONObject> opens = new LinkedHashMap<>();
    private final JDJSONObject timings = new JDJSONObject();
    private int latestSequence;
    private boolean cold = true;

    /** What the start intent's link turned out to be. */
    public static class CheckPayLinkRes {
        /** The openapp parameters of the link; empty when it was not an openapp link. */
        public JDJSONObject openappParams = new JDJSONObject();
        /** A union (affiliate) link that names its target page ("to"). */
        public boolean isUnionContainsTo;
    }

    public static OpenLinkTimeManager getInstance() {
        return INSTANCE;
    }

    private synchronized void mark(String name) {
        timings.put(name, SystemClock.elapsedRealtime() - startTime);
    }

    public void jdSdkInited() {
        mark("jdSdkInited");
    }

    public void privacyAgreementShow() {
        mark("privacyShow");
    }

    public void privacyAgreementDeny() {
        mark("privacyDeny");
    }

    /** Marks a named step of the page start; type 0 skipped, 1 done. */
    public void addExtraTiming(String name, int type) {
        mark((TextUtils.isEmpty(name) ? "extra" : name) + "_" + type);
    }

    /** After going to the background, the next open is a hot start. */
    public synchronized void onForeToBackground() {
        cold = false;
    }

    public synchronized boolean isCold() {
        return cold;
    }

    public String getOpenLinkSwitch(String key, String defValue) {
        return JDMobileConfig.getInstance().getConfig("openLink", "switch", key, defValue);
    }

    /** The switches that go with every open report. */
    public JDJSONObject getOpenSwitchJson() {
        JDJSONObject json = new JDJSONObject();
        json.put("enable", getOpenLinkSwitch("enable", "1"));
        json.put("preAnalysis", getOpenLinkSwitch("preAnalysis", "0"));
        return json;
    }

    public synchronized int getLatestSequence() {
        return latestSequence;
    }

    /** The parameters of open sequence, or null when there was no such open. */
    public synchronized JDJSONObject getOpenJsonParam(int sequence) {
        return opens.get(sequence);
    }

    public synchronized JDJSONObject getOpenParamAndSwitchJson(int sequence) {
        JDJSONObject params = opens.get(sequence);
        if (params == null) {
            return null;
        }
        JDJSONObject json = getOpenSwitchJson();
        json.put("openParams", params);
        json.put("timings", timings);
        return json;
    }

    /** Records the open of startIntent's link and tells what kind of link it is. */
    public CheckPayLinkRes isHitPayLinkOptimizeUrl0(Intent startIntent, String from) {
        CheckPayLinkRes res = new CheckPayLinkRes();
        Uri uri = startIntent != null ? startIntent.getData() : null;
        if (uri == null || !uri.isHierarchical() || !JumpUtil.isJdScheme(uri.getScheme())) {
            return res;
        }
        String params = uri.getQueryParameter("params");
        if (!TextUtils.isEmpty(params)) {
            try {
                JDJSONObject parsed = JDJSON.parseObject(params);
                if (parsed != null) {
                    res.openappParams = parsed;
                }
            } catch (Exception ignored) {
                // unparseable params: kept empty
            }
        }
        String des = res.openappParams.optString("des", "");
        res.isUnionContainsTo = des.toLowerCase().contains("union") && !TextUtils.isEmpty(res.openappParams.optString("to", ""));
        JDJSONObject open = new JDJSONObject();
        open.put("coldOrHot", isCold() ? "1" : "2");
        open.put("openAppUrl", uri.toString());
        open.put("des", des);
        synchronized (this) {
            latestSequence++;
            opens.put(latestSequence, open);
            if (opens.size() > MAX_KEPT) {
                opens.remove(opens.keySet().iterator().next());
            }
        }
        return res;
    }
}
