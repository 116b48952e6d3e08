/*
 * Exposes the deep-link login flow through the platform ILoginApi, with a singleton returned by
 * getInstance. startLoginActivity wraps the platform callback in a LoginCallbackAdapter and passes
 * context, bundle, that adapter and source to DeepLinkLoginHelper.
 */
package app.aura.config;

import android.content.Context;
import android.os.Bundle;

import com.weltetia.common.deeplinkhelper.DeepLinkLoginHelper;
import com.weltetia.common.login.ILogin;
import com.weltetia.sdk.platform.lib.openapi.login.ILoginApi;
import com.weltetia.sdk.platform.lib.openapi.login.ILoginCallBack;

public final class LoginBridge implements ILoginApi {
    public static  LoginBridge instance;

    public synchronized static LoginBridge getInstance(){
        if(instance == null){
            instance = new LoginBridge();
        }

        return instance;
    }

    @Override
    public final void startLoginActivity(Context context,
                                         Bundle bundle,
                                         ILoginCallBack callBack,
                                         String source) {
        // The adapter converts the helper's ILogin success notification into the caller's
        // ILoginCallBack.
        ILogin callback = new LoginCallbackAdapter(callBack);
         DeepLinkLoginHelper.startLoginActivity(context, bundle, callback,source);
    }

}
