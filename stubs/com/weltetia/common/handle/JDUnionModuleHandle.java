// Stand-in for the affiliate-marketing ("union") SDK handle behind the JDUnionModule router target: no affiliate
// server is reached. A jump opens the landing URL of the request by intent; a sub-union report and a show request are
// checked for their parameters and kept in the in-memory list of reports; each answers its caller through the
// router callback (onComplete, or onError(-1) when the request lacks what it needs).
package com.weltetia.common.handle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.unification.router.CallBackListener;
import com.weltetia.common.unification.router.builder.RouterEntry;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class JDUnionModuleHandle {
    public static final int ERROR_BAD_REQUEST = -1;
    /** The reports handed over so far, oldest first, as "kind:payload". */
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    private JDUnionModuleHandle() {
    }

    public static void reportSubJdUnion(Context context, JDJSONObject json, RouterEntry routerEntry) {
        CallBackListener listener = routerEntry == null ? null : routerEntry.callBackListener;
        if (json == null || json.isEmpty()) {
            fail(listener);
            return;
        }
        reports.add("subUnion:" + json.toJSONString());
        complete(listener);
    }

    public static void jumpUnion(Context context, JDJSONObject json, RouterEntry routerEntry) {
        CallBackListener listener = routerEntry == null ? null : routerEntry.callBackListener;
        String url = json == null ? null : json.optString("url");
        if (context == null || TextUtils.isEmpty(url)) {
            fail(listener);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            fail(listener);
            return;
        }
        complete(listener);
    }

    public static void show(Context context, JSONObject object, Bundle bundle, CallBackListener callBackListener) {
        if (object == null || object.length() == 0) {
            fail(callBackListener);
            return;
        }
        reports.add("show:" + object);
        complete(callBackListener);
    }

    private static void complete(CallBackListener listener) {
        if (listener != null) {
            listener.onComplete();
        }
    }

    private static void fail(CallBackListener listener) {
        if (listener != null) {
            listener.onError(ERROR_BAD_REQUEST);
        }
    }
}
