/*
 * Requests and reports the selvanex value for a TraceRecord owner. The constructor reads the
 * stored value once from SelvaNexStore. requestSelvaNex posts that value with the install id to
 * the stream_uuid function and registers this object for the callbacks. onEnd wraps the response
 * in a DispatchTask and onError reports a failed server answer, each run either inline or on the
 * owner's trapper. Both report methods build JSON and pass it to the owner's entry under a fixed
 * event name.
 */
package app.selvanex;

import android.text.TextUtils;

import app.util.SelvaNexStore;
import app.util.TraceRecord;

import com.jd.framework.json.JDJSONObject;
import com.jd.taronative.basic.processors.DispatchTask;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.lib.lightlog.Logger;
import com.weltetia.sdk.baseinfo.BaseInfo;

/**
 * 上报
 */
public final class SelvaNexReporter implements HttpGroup.OnErrorListener, HttpGroup.OnEndListener {

    public final TraceRecord owner;

    public final String host;
    public final String functionId;
    public final String selvaNex;
    public final String installId;

    /**
     * Reads the stored selvanex and the owner's installId once. Later changes to either are not
     * seen by this instance.
     */
    public SelvaNexReporter(TraceRecord owner) {
        this.owner = owner;
        this.host = "api.m.jd.com";
        this.functionId = "stream_uuid";
        Logger storeLogger = SelvaNexStore.logger;
        SelvaNexStore store = SelvaNexStore.Holder.INSTANCE;
        // 双重检查，仅在未加载时加载本地 selvanex
        if (store.selvaNex == null) {
            // The lock on SelvaNexStore.class keeps two constructors that race here from both
            // calling loadSelvaNex.
            synchronized (SelvaNexStore.class) {
                if (store.selvaNex == null) {
                    store.loadSelvaNex();
                }
            }
        }
        this.selvaNex = store.selvaNex;
        this.installId = owner.installId;
    }

    /**
     * Results arrive through onEnd or onError because this object is the request's listener;
     * nothing is returned here.
     */
    public final void requestSelvaNex() {
        HttpSetting setting = new HttpSetting();
        setting.setPost(true);
        setting.setHost(host);
        setting.setFunctionId(functionId);
        setting.putJsonParam("selvanex", selvaNex);
        setting.putJsonParam("installid", installId);
        // authable is 1 only when the user has agreed to the privacy policy, otherwise 0.
        setting.putJsonParam("authable", BaseInfo.isAgreedPrivacy() ? 1 : 0);
        setting.setListener(this);

        HttpGroupUtils.getHttpGroupaAsynPool().add(setting);
    }

    /**
     * Empty values are sent as -100 and success as 1 or 2; for example reportSeverBack(null,
     * false, 404, null) gives latest_selvanex -100, isSucc 2, res_status 404 and no isAB key.
     */
    public final void reportSeverBack(String latestSelvaNex, boolean isSucc, int resStatus, Boolean isAB) {
        try {
            JDJSONObject jsonObject = new JDJSONObject();
            jsonObject.put("before_selvanex", TextUtils.isEmpty(selvaNex) ? "-100" : selvaNex);
            jsonObject.put("latest_selvanex", TextUtils.isEmpty(latestSelvaNex) ? "-100" : latestSelvaNex);
            jsonObject.put("isSucc", isSucc ? "1" : "2");
            jsonObject.put("res_status", resStatus);
            if (isAB != null) {
                jsonObject.put("isAB", isAB);
            }

            String json = jsonObject.toString();
            SelvaNexStore.logger.i("report App_selvanex_severback data: " + json);

            owner.entry.onSelvaNex("App_selvanex_severback", json);
        } catch (Throwable throwable) {
            SelvaNexStore.logger.e(throwable);
        }
    }

    /**
     * Unlike reportSeverBack, failure is encoded as 0, isAB is always present, and exceptions are
     * not caught here.
     */
    public final void reportUpdate(String latestSelvaNex, boolean isSucc, boolean isAB) {
        JDJSONObject jsonObject = new JDJSONObject();
        jsonObject.put("before_selvanex", TextUtils.isEmpty(selvaNex) ? "-100" : selvaNex);
        jsonObject.put("latest_selvanex", TextUtils.isEmpty(latestSelvaNex) ? "-100" : latestSelvaNex);
        jsonObject.put("upDateResult", isSucc ? "1" : "0");
        jsonObject.put("isAB", isAB);

        String json = jsonObject.toString();
        SelvaNexStore.logger.i("report App_selvanex_update data: " + json);
        owner.entry.onSelvaNex("App_selvanex_update", json);
    }

    ///////////////////////////////////////////////////////////////////////////
    // OnEndListener / OnErrorListener 网络回调
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public final void onEnd(HttpResponse httpResponse) {
        Runnable task = new DispatchTask(2, this, httpResponse);
        // With no trapper the task runs synchronously on the thread that delivered the callback.
        if (owner.trapper == null) {
            task.run();
            return;
        }

        SelvaNexStore.logger.i("run by executor.");
        owner.trapper.execute(task);
    }

    @Override
    public final void onError(HttpError httpError) {
        // The failed request is logged and reported as a failed server answer with its HTTP status.
        Runnable task = () -> {
            SelvaNexStore.logger.e(httpError);
            reportSeverBack(null, false, httpError.getResponseCode(), null);
        };
        // Same dispatch rule as onEnd: inline when there is no trapper, otherwise through its
        // execute.
        if (owner.trapper == null) {
            task.run();
            return;
        }

        SelvaNexStore.logger.i("run by executor.");
        owner.trapper.execute(task);
    }
}
