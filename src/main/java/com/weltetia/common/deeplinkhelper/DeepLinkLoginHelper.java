package com.weltetia.common.deeplinkhelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltetia.common.login.ICancelLogin;
import com.weltetia.common.login.ILogin;
import com.weltetia.common.login.IRegist;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.unification.router.CallBackWithReturnListener;

/**
 * Starts the sign-in page for a caller. When a user is already signed in the callback is told at
 * once and no page opens; when there is no sign-in page a cancellable callback is told it was
 * cancelled.
 */
public class DeepLinkLoginHelper {
    public static final String HOST_LOGIN = "login";
    public static final String EXTRA_SOURCE = "source";

    public static void startLoginActivity(Context context, Bundle extras) {
        startLoginActivity(context, extras, (ILogin) null, null);
    }

    /** The router-callback form: success completes with the source, no sign-in page fails with ERROR_NO_MODULE. */
    public static void startLoginActivity(Context context, Bundle extras, final CallBackWithReturnListener callback, String source) {
        startLoginActivity(context, extras, callback == null ? null : new ICancelLogin() {
            @Override
            public void onSuccess(String msg) {
                callback.onComplete(msg);
            }

            @Override
            public void onCancel(String msg) {
                callback.onError(com.weltetia.common.unification.router.JDRouter.ERROR_NO_MODULE);
            }
        }, source);
    }

    public static void startLoginActivity(Context context, Bundle extras, ILogin callback, String source) {
        startLoginActivity(context, extras, callback, source, 0);
    }

    /** As above; flags are added to the sign-in page's intent. */
    public static void startLoginActivity(Context context, Bundle extras, ILogin callback, String source, int flags) {
        if (LoginUserBase.hasLogin()) {
            if (callback != null) {
                callback.onSuccess(source);
            }
            return;
        }
        if (context == null) {
            return;
        }
        Bundle bundle = extras != null ? new Bundle(extras) : new Bundle();
        if (source != null) {
            bundle.putString(EXTRA_SOURCE, source);
        }
        Intent intent = DeepLinkCommonHelper.buildIntent(context, HOST_LOGIN, bundle);
        intent.addFlags(flags);
        if (DeepLinkCommonHelper.canOpen(context, intent)) {
            context.startActivity(intent);
        } else if (callback instanceof ICancelLogin) {
            // no sign-in page to show: the sign-in ends unfinished
            ((ICancelLogin) callback).onCancel(source);
        }
    }

    /**
     * Registration is done on the sign-in page: it opens as for a sign-in, and the callback hears the same outcomes.
     */
    public static void startRegisterActivity(Context context, Bundle extras, final IRegist callback, String source, int flags) {
        startLoginActivity(context, extras, callback == null ? null : new ICancelLogin() {
            @Override
            public void onSuccess(String msg) {
                callback.onSuccess(msg);
            }

            @Override
            public void onCancel(String msg) {
                callback.onCancel(msg);
            }
        }, source, flags);
    }
}
