/*
 * Pass-through that forwards reporting, jump and show calls unchanged to the matching static
 * methods of JDUnionModuleHandle. It keeps no state of its own, and only reportSubJdUnion is
 * static, so jumpUnion and show need an instance.
 */
package com.weltetia.routerModule;

import android.content.Context;
import android.os.Bundle;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.handle.JDUnionModuleHandle;
import com.weltetia.common.unification.router.CallBackListener;
import com.weltetia.common.unification.router.builder.RouterEntry;

import org.json.JSONObject;

public class JDUnionModule {
    public static void reportSubJdUnion(Context context, JDJSONObject jsonObject,RouterEntry routerEntry) {
        JDUnionModuleHandle.reportSubJdUnion(context, jsonObject, routerEntry);
    }

    public void jumpUnion(Context context, JDJSONObject json, RouterEntry routerEntry) {
        JDUnionModuleHandle.jumpUnion(context, json, routerEntry);
    }


    /**
     * Unlike the other two entry points, this one takes an org.json JSONObject plus a Bundle and a
     * callback rather than a JDJSONObject and a RouterEntry.
     */
    public void show(Context context, JSONObject object, Bundle bundle, CallBackListener callBackListener) {
        JDUnionModuleHandle.show(context, object, bundle, callBackListener);
    }


}
