// Stand-in for the risk SDK's Gson helper (com.selroza.risk.jdcn.common.utils.FsGsonUtil; the SDK is not
// part of this build): an object as JSON, with Gson.
package com.selroza.risk.jdcn.common.utils;

import com.google.gson.Gson;

public final class FsGsonUtil {

    public static String gsonString(Object object) {
        return new Gson().toJson(object);
    }
}
