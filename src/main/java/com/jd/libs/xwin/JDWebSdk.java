/*
 * Acts as the process-wide entry point of the web SDK, combining static state (init flag, option,
 * settings map, bound WebService, debug flag) with a lazily created singleton that holds the
 * application, init callbacks and dialog creator. init has to run first: it sets up logging, keeps
 * the first application and option, applies settings such as the WebView directory suffix, and
 * then notifies registered callbacks. exec forwards a call to the bound WebService, binding one on
 * a background thread through initAidl when none exists. execNoIPC instead invokes a static method
 * by reflection in the same process. Settings written before init change what init reads.
 */
package com.jd.libs.xwin;

import android.app.Application;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.jd.libs.xwin.interfaces.IWebDialogCreator;
import com.jd.libs.xwin.interfaces.WebOption;
import com.jd.libs.xwin.interfaces.impl.SystemConfirmDialog;
import com.jd.libs.xwin.ipc.IpcUtil;
import com.jd.libs.xwin.ipc.RemoteBinder;
import com.jd.libs.xwin.widget.XWebView;
import web.util.WebViewUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Keep
public class JDWebSdk {
    public static String GLOBAL_WEBVIEW_SDK_TYPE = "dong";
    /**
     * Set only at the very end of a full init; until then exec, execNoIPC and initAidl refuse to
     * work.
     */
    private static boolean mHasInited;
    private static WebOption mWebOption;
    private static WebService mWebService;
    /**
     * Untyped key/value settings, null until initSetting, initSettings or the deprecated init
     * creates them; the typed getters fall back to their default when the key is absent or the
     * value has another type.
     */
    private static Map<String, Object> mSdkSettings;
    private static volatile JDWebSdk mInstance;
    static boolean mDebug;
    public static boolean sslProcessed;

    private LinkedList<CoreInitCallback> mInitCallbacks;
    private Application mApplication;
    private IWebDialogCreator mWebDialogCreator;

    /**
     * Static accessor used by the anonymous runnable in initAidl to reach the instance's
     * application.
     */
    public static Application applicationOf(JDWebSdk sdk) {
        return sdk.mApplication;
    }

    public static WebService getWebService() {
        return mWebService;
    }

    public static void setWebService(WebService webService) {
        mWebService = webService;
    }

    /**
     * 初始化SDK
     *
     * @param application 请传递您的Application
     * @param isDebug     为true时，会开启日志输出
     */
    public synchronized void init(Application application, boolean isDebug) {
        // Delegates with a fresh DefaultWebOption, which is dropped if an option was already
        // stored.
        init(application, isDebug, new DefaultWebOption());
    }

    /**
     * 初始化SDK
     *
     * @param application 请传递您的Application
     * @param isDebug     为true时，会开启日志输出
     * @param webOption   Web初始化选项
     */
    public synchronized void init(Application application, boolean isDebug, @NonNull WebOption webOption) {
        // Debug flag and log level are applied before the null check and before the already-inited
        // check, so even a repeated or failing call changes logging.
        mDebug = isDebug;
        setLogLevel(mDebug ? Log.DEBUG : Log.NO_LOG);
        if (application == null) {
            throw new NullPointerException("application is null");
        }

        Log.init(application);
        if (mHasInited) {
            Log.d("JDWebSdk", "SDK has been inited, ignore this init call.");
            return;
        }

        // Only the first application and option are kept; later values are ignored.
        if (mApplication == null) {
            mApplication = application;
        }
        if (mWebOption == null) {
            mWebOption = webOption;
        }
        Log.d("JDWebSdk", "SDK init");

        // Defaults to true when the setting is absent, so the suffix is applied unless
        // auto_set_dir_suffix was set to Boolean false before init.
        if (getBooleanFromSettings("auto_set_dir_suffix", true)) {
            WebViewUtils.initWebViewDirSuffix(application);
        }

        // 首先回调onSdkInitFinished
        List<CoreInitCallback> callbackList;
        // The list is copied under the shared class lock, so a callback can add or remove
        // callbacks during onSdkInitFinished without disturbing this loop.
        synchronized (CoreInitCallback.class) {
            callbackList = mInitCallbacks == null ? null : new ArrayList<>(mInitCallbacks);
        }
        if (callbackList != null && !callbackList.isEmpty()) {
            for (CoreInitCallback callback : callbackList) {
                callback.onSdkInitFinished();
            }
        }
        // Set only after the callbacks return, so a callback that calls exec during
        // onSdkInitFinished is still refused.
        mHasInited = true;
    }

    /**
     * 已废弃的初始化方法
     *
     * @param application 请传递您的Application
     * @param isDebug     为true时，会开启日志输出
     * @param webOption   Web初始化选项
     */
    @Deprecated
    public synchronized void init(Application application, boolean isDebug, WebOption webOption, boolean initCore) {
        // Stores initCore under auto_init_external_core before delegating, creating the map if
        // needed.
        if (mSdkSettings == null) {
            mSdkSettings = new HashMap<>(1);
        }
        mSdkSettings.put("auto_init_external_core", initCore);
        init(application, isDebug, webOption);
    }

    /**
     * Example: with settings holding auto_set_dir_suffix=false this returns false; a String
     * "false" is not a Boolean, so the default is returned.
     */
    public static boolean getBooleanFromSettings(String key, boolean defValue) {
        if (mSdkSettings != null) {
            Object value = mSdkSettings.get(key);
            if (value instanceof Boolean) {
                defValue = (Boolean) value;
            }
        }
        return defValue;
    }

    /**
     * Synchronized lazy creation, so concurrent first callers get the same instance.
     */
    public static synchronized JDWebSdk getInstance() {
        if (mInstance == null) {
            mInstance = new JDWebSdk();
        }
        return mInstance;
    }

    public static String getStringFromSettings(String key, String defValue) {
        if (mSdkSettings != null) {
            Object value = mSdkSettings.get(key);
            if (value instanceof String) {
                defValue = (String) value;
            }
        }
        return defValue;
    }

    public static boolean isDebug() {
        return mDebug;
    }

    public void addInitCallback(CoreInitCallback callback) {
        if (callback == null) {
            return;
        }
        // Locks on the CoreInitCallback class object, the same lock used by init,
        // removeInitCallback and getCallbackList.
        synchronized (CoreInitCallback.class) {
            if (mInitCallbacks == null) {
                mInitCallbacks = new LinkedList<>();
            }
            mInitCallbacks.add(callback);
        }
    }

    public void exec(final String key, final String className, final String method, final String param,
                     final IWebCallback.ResultCallback callback) {
        // Before init the caller gets result code -1 with an explanatory message, and a
        // RemoteException thrown by the callback is only logged.
        if (!mHasInited) {
            Log.e("WebIPC", "SDK is not inited, please call init first.");
            if (callback != null) {
                try {
                    callback.onResult(-1, key, "SDK is not inited, please call init first.", null);
                } catch (RemoteException e) {
                    Log.e("WebIPC", e);
                }
            }
            return;
        }

        final ExecTask execTask = new ExecTask(className, method, key, param, callback);

        // With a bound service the task runs synchronously on the caller's thread; otherwise
        // initAidl binds on a new thread and the task is wrapped in ExecTaskCallback to be run
        // from there.
        if (mWebService != null) {
            Log.d("WebIPC", "JDWebSdk # exec using IPC");
            execTask.run();
        } else {
            initAidl(new ExecTaskCallback(execTask));
        }
    }

    public void execNoIPC(String key, String className, String method, String param,
                          IWebCallback.ResultCallback callback) {
        if (!mHasInited) {
            Log.e("WebIPC", "SDK is not inited, please call init first.");
            if (callback != null) {
                try {
                    callback.onResult(-1, key, "SDK is not inited, please call init first.", null);
                } catch (RemoteException e) {
                    Log.e("WebIPC", e);
                }
            }
            return;
        }

        Log.d("WebIPC", "JDWebSdk # exec in same process (NO IPC)");
        try {
            // The target has to be a static method taking (String key, String param,
            // IWebCallback), since invoke passes null as the receiver. Any failure, including a
            // missing class or method, is reported as -1 with the exception text.
            Class<?> clazz = IpcUtil.getReflectClass(className);
            Method methodObj =
                    IpcUtil.getReflectMethod(clazz, method, String.class, String.class, IWebCallback.class);
            methodObj.invoke(null, key, param, callback);
        } catch (Exception e) {
            Log.e("WebIPC", e);
            if (callback != null) {
                try {
                    callback.onResult(-1, key, String.valueOf(e), null);
                } catch (RemoteException re) {
                    Log.e("WebIPC", re);
                }
            }
        }
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * Returns the live list rather than a copy, so the lock only covers reading the reference.
     */
    public List<CoreInitCallback> getCallbackList() {
        synchronized (CoreInitCallback.class) {
            return mInitCallbacks;
        }
    }

    public IWebDialogCreator getWebDialogCreator() {
        // Lazily falls back to a SystemConfirmDialog when no creator was set.
        if (mWebDialogCreator == null) {
            mWebDialogCreator = new SystemConfirmDialog();
        }
        return mWebDialogCreator;
    }

    public WebOption getWebOption() {
        return mWebOption;
    }

    public void initAidl(final Callback done) {
        Log.d("WebIPC", "JDWebSdk # initAidl");
        if (!mHasInited) {
            Log.e("WebIPC", "SDK is not inited, please call init first.");
            return;
        }
        // Already bound: done runs at once on the caller's thread.
        if (mWebService != null) {
            if (done != null) {
                done.call();
            }
            return;
        }
        // Binding happens on a new thread, and done is then called from that worker thread rather
        // than the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RemoteBinder binder = RemoteBinder.getInstance(applicationOf(JDWebSdk.this));
                Log.d("WebIPC-JDWebSdk", "initAidl, after service bind");
                setWebService(binder.getWebService());
                if (done != null) {
                    done.call();
                }
            }
        }).start();
    }

    public void initSetting(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (mSdkSettings == null) {
            mSdkSettings = new HashMap<>();
        }
        mSdkSettings.put(key, value);
    }

    public void initSettings(Map<String, Object> settings) {
        // A non-empty map is merged into the existing settings. With no existing settings, the
        // given map itself, possibly null, is stored by reference.
        if (mSdkSettings != null) {
            if (settings != null && !settings.isEmpty()) {
                mSdkSettings.putAll(settings);
                return;
            }
            // An empty or null map clears the existing settings
            settings = null;
        }
        mSdkSettings = settings;
    }

    public void removeInitCallback(CoreInitCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (CoreInitCallback.class) {
            // Nothing to remove when no callbacks were ever added.
            if (mInitCallbacks == null || mInitCallbacks.isEmpty()) {
                return;
            }
            mInitCallbacks.remove(callback);
        }
    }

    public void setLogLevel(int level) {
        Log.setLevel(level);
    }

    public void setLogger(Log.Logger logger) {
        Log.setLogger(logger);
    }

    public void setWebDialogCreator(IWebDialogCreator webDialogCreator) {
        mWebDialogCreator = webDialogCreator;
    }

    /**
     * Every hook is a no-op by default, and subclasses override the ones they need; init invokes
     * onSdkInitFinished.
     */
    @Keep
    public static class CoreInitCallback {
        public void onCoreInitFinished() {
        }

        public void onDownloadFinish(int reportCode) {
        }

        public void onDownloadProgress(int progress) {
        }

        public void onInstallFinish(int reportCode) {
        }

        public void onSdkInitFinished() {
        }

        public void onViewInitFinished(boolean inited, XWebView webView) {
        }
    }
}
