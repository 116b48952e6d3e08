// Stand-in for the union (affiliate) SDK's configuration (com.weltetia.union.common.config.JdUnionConfig): the SDK is
// not part of this build. It holds what the host hands the SDK; nothing fills it here.
package com.weltetia.union.common.config;

import android.content.Context;

public class JdUnionConfig {
    private String token;
    private Object iAdvertUtils;
    private Object iJdAdvertUtils;
    private Object iLoginUser;
    private Object iWebUa;
    private Context context;
    private Object iJumpDispatchCallBack;

    public String getToken() {
        return token;
    }

    public Object getiAdvertUtils() {
        return iAdvertUtils;
    }

    public Object getiJdAdvertUtils() {
        return iJdAdvertUtils;
    }

    public Object getiLoginUser() {
        return iLoginUser;
    }

    public Object getiWebUa() {
        return iWebUa;
    }

    public Context getContext() {
        return context;
    }

    public Object getiJumpDispatchCallBack() {
        return iJumpDispatchCallBack;
    }
}
