/*
 * Holds one deferred cookie request as an integer state plus an optional cookie item and callback,
 * all filled in by the caller before run. run turns the state into the name of a static method on
 * the proxy class and an argument list, then invokes it through ReflectUtils with a null receiver.
 */
package com.weltetia.web.sdk.cookie;

import android.text.TextUtils;

import com.weltetia.web.sdk.cookie2.ReflectUtils;
import com.weltetia.web.sdk.utils.XLog;
import com.weltetia.web.sdk.webkit.ValueCallback;

import java.util.Locale;

/**
 * A pending cookie operation, later run on the web core proxy through reflection.
 */
public final class CookiePendingOperation implements PendingOperation {

    // values of state
    static final int NO_OP = 1;
    static final int SET_COOKIE_SYNC = 2;
    static final int SET_COOKIE_ASYNC = 3;
    static final int REMOVE_ALL_COOKIE_SYNC = 4;
    static final int REMOVE_ALL_COOKIE_ASYNC = 5;
    static final int FLUSH = 6;

    /**
     * name and value go, in that order, into the two String arguments of the set-cookie call; name
     * a with value b prints as cookie item: <a>=<b>.
     */
    public static final class CookieItem {

        public final String name;
        public final String value;

        public CookieItem(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "cookie item: <%s>=<%s>", name, value);
        }
    }

    public int state;

    public CookieItem cookieItem;

    /**
     * Passed as the last argument of the two async calls only, even when null; the sync calls
     * never use it.
     */
    public ValueCallback callback;

    @Override
    public void run() {
        XLog.i("CookiePendingOperation", "pending operation run: " + this);

        String methodName = null;
        Object[] params = null;
        Class[] paramsCls = null;

        switch (state) {
            case SET_COOKIE_SYNC:
                // A set request without cookieItem leaves methodName null, so run invokes nothing
                // and logs no error.
                if (cookieItem != null) {
                    methodName = "CookieManager_setCookie";
                    params = new Object[]{cookieItem.name, cookieItem.value};
                    paramsCls = new Class[]{String.class, String.class};
                }
                break;
            case SET_COOKIE_ASYNC:
                if (cookieItem != null) {
                    methodName = "CookieManager_setCookie";
                    params = new Object[]{cookieItem.name, cookieItem.value, callback};
                    paramsCls = new Class[]{String.class, String.class, ValueCallback.class};
                }
                break;
            // Remove-all sync and flush keep params and paramsCls null, selecting a method with no
            // arguments; the async variant instead calls removeAllCookies with the callback alone.
            case REMOVE_ALL_COOKIE_SYNC:
                methodName = "CookieManager_removeAllCookie";
                break;
            case REMOVE_ALL_COOKIE_ASYNC:
                methodName = "CookieManager_removeAllCookies";
                params = new Object[]{callback};
                paramsCls = new Class[]{ValueCallback.class};
                break;
            case FLUSH:
                methodName = "CookieManager_flush";
                break;
            // NO_OP and any state outside 1 to 6 log an error here and leave methodName null, so
            // nothing is invoked.
            case NO_OP:
            // fall through
            default:
                XLog.e("CookiePendingOperation", "bad pending operation type!");
        }

        if (!TextUtils.isEmpty(methodName)) {
            // The proxy class is looked up on each run, and any lookup or invocation failure is
            // caught and logged, so run does not throw for it.
            try {
                Class<?> DongWebKitProxyClz = ReflectUtils.findClass("com.weltetia.webkit.proxy.DongWebCoreProxy");
                ReflectUtils.invokeMethod(DongWebKitProxyClz, null, methodName, paramsCls, params);
            } catch (Exception e) {
                e.printStackTrace();
                XLog.e("CookiePendingOperation", "cookie opt error: " + e);
            }
        }
    }

    /**
     * Builds the text logged at the start of run; an unset cookieItem prints as null.
     */
    @Override
    public String toString() {
        String stateStr;
        switch (state) {
            case SET_COOKIE_SYNC:
                stateStr = "SET_COOKIE_SYNC";
                break;
            case SET_COOKIE_ASYNC:
                stateStr = "SET_COOKIE_ASYNC";
                break;
            case REMOVE_ALL_COOKIE_SYNC:
                stateStr = "REMOVE_ALL_COOKIE_SYNC";
                break;
            case REMOVE_ALL_COOKIE_ASYNC:
                stateStr = "REMOVE_ALL_COOKIE_ASYNC";
                break;
            case FLUSH:
                stateStr = "FLUSH";
                break;
            case NO_OP:
                stateStr = "NO_OP";
                break;
            default:
                throw new NullPointerException();
        }
        return "CookiePendingOperation: " + stateStr + ", " + cookieItem;
    }
}
