package com.weltetia.common.deeplinkhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltetia.common.login.ICancelLogin;
import com.weltetia.common.login.ILogin;
import com.weltetia.common.login.IRegist;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.unification.router.CallBackWithReturnListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the sign-in page for a caller. When a user is already signed in the callback is told at
 * once and no page opens; when there is no sign-in page a cancellable callback is told it was
 * cancelled. The sign-in page tells the caller's callback its outcome through answer().
 */
public class DeepLinkLoginHelper {
    public static final String HOST_LOGIN = "login";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_CALLBACK = "loginCallback";
    private static final Map<Integer, ILogin> waiting = new HashMap<>();
    private static int lastCallback;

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
        startLoginActivity(context, extras, callback, source, flags, 0);
    }

    /** As above; a requestCode above 0 starts the page for a result to the activity (RESULT_OK when signed in). */
    public static void startLoginActivity(Context context, Bundle extras, ILogin callback, String source, int flags, int requestCode) {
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
            synchronized (waiting) {
                waiting.put(++lastCallback, callback);
                intent.putExtra(EXTRA_CALLBACK, lastCallback);
            }
            if (requestCode > 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else if (callback instanceof ICancelLogin) {
            // no sign-in page to show: the sign-in ends unfinished
            ((ICancelLogin) callback).onCancel(source);
        }
    }

    /** The sign-in page's outcome for the caller that opened it: success, else a cancellable callback is told it was cancelled. */
    public static void answer(Intent intent, boolean signedIn) {
        ILogin callback;
        synchronized (waiting) {
            callback = waiting.remove(intent.getIntExtra(EXTRA_CALLBACK, 0));
        }
        String source = intent.getStringExtra(EXTRA_SOURCE);
        if (signedIn && callback != null) {
            callback.onSuccess(source);
        } else if (!signedIn && callback instanceof ICancelLogin) {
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
