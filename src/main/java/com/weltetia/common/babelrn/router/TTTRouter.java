/*
 * Serves router entries that ask the hosting page to switch a tab, return anchor-floor info, or
 * show a target floor. Each handler reads its inputs from the RouterEntry fields extraBundle,
 * callBackListener and mExtraData, and answers only through the listener. -1 means missing input
 * or no suitable target, 0 means an exception, and 1 or 2 means the target answered with failure.
 * switchMTab hands the work to a DeferredXBridgeCall posted on a parent fragment's view.
 * dispatchSwitchMTab turns an ISwitchMTab JSON reply into a callback. setTargetFloorVisible defers
 * its event to the main thread through the shared sHandler.
 */
package com.weltetia.common.babelrn.router;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.ttt.frame.interfaces.ISwitchMTab;
import com.jd.xbridge.DeferredXBridgeCall;
import com.weltetia.common.babelrn.common.ISendActivityEvent;
import com.weltetia.common.babelrn.entity.BabelResult;
import com.weltetia.common.unification.router.CallBackListener;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.unification.router.builder.RouterEntry;

import org.json.JSONObject;

public class TTTRouter {

    /**
     * Bound to the main looper. One handler exists per TTTRouter instance, and only
     * setTargetFloorVisible posts to it.
     */
    Handler sHandler = new Handler(Looper.getMainLooper());

    public static void switchMTab(Context context, JDJSONObject eventRequest, RouterEntry entry) {
        if (entry == null) {
            return;
        }
        CallBackListener mListener;
        //入参
        String url = "";
        BaseBundle bundle = entry.extraBundle;
        mListener = entry.callBackListener;  // 回调处理
        if (bundle != null) {
            url = bundle.getString("url");
        }
        // When the listener is null the call returns silently, since no one can be told.
        if (TextUtils.isEmpty(url) || mListener == null) {
            if (mListener != null) {
                mListener.onError(-1);
            }
            return;
        }

        Object source = entry.mExtraData;
        if (source instanceof Fragment) {
            Fragment fragment = (Fragment) source;
            // 向上查找实现了ISwitchMTab的父Fragment
            while (fragment != null) {
             try {
                 fragment = fragment.getParentFragment();
                 if (fragment instanceof ISwitchMTab) {
                     JSONObject params = new JSONObject();
                     params.put("url", url);
                     // If the bundle lacks needRefresh, getString yields null and JSONObject.put
                     // removes the key instead of storing it.
                     params.put("needRefresh", bundle == null ? "" : bundle.getString("needRefresh"));
                     // The call is posted to the found fragment's view, so it runs later on that
                     // view's thread and the listener is answered from there. A fragment without a
                     // view throws here and ends in onError(0).
                     fragment.getView().post(new DeferredXBridgeCall(fragment, params, mListener, 1));
                     return;
                 }
             } catch (Exception e) {
              e.printStackTrace();
              mListener.onError(0);
              return;
             }
            }
            mListener.onError(0);
            return;
        }
        mListener.onError(-1);
    }

    public static void dispatchSwitchMTab(Fragment fragment, JSONObject eventRequest, CallBackListener finableListener) {
        runSwitchMTab(fragment, eventRequest, finableListener);
    }

    /**
     * The fragment must implement ISwitchMTab or the cast throws. A null reply gives error 1. A
     * reply whose result is not "1", for example {"result":"0"}, gives error 2.
     */
    private static void runSwitchMTab(Fragment fragment, JSONObject eventRequest, CallBackListener finableListener) {
        JSONObject result = ((ISwitchMTab) fragment).switchMTab(eventRequest);
        int errorCode = 1;
        if (result != null) {
            errorCode = 2;
            if (TextUtils.equals("1", result.optString("result"))) {
                finableListener.onComplete();
                return;
            }
        }
        finableListener.onError(errorCode);
    }

    /**
     * Runs synchronously on the caller's thread. It needs a Fragment source whose activity
     * implements ISendActivityEvent, and a listener that is a CallBackWithReturnListener so the
     * event's obj can be returned.
     */
    public void getAnchorFloorInfo(Context context, JDJSONObject jsonObject, RouterEntry entry) {
        if (entry == null) {
            return;
        }
        CallBackListener mListener = entry.callBackListener;
        ISendActivityEvent mActivityEventListener = null;
        Fragment mFragment = null;

        Object mDataSource = entry.mExtraData;
        if (mDataSource instanceof Fragment) {
            FragmentActivity activity = ((Fragment) mDataSource).getActivity();
            if (activity instanceof ISendActivityEvent) {
                mActivityEventListener = (ISendActivityEvent) activity;
            }
            mFragment = (Fragment) entry.mExtraData;
        }

        // A plain CallBackListener is refused here with -1 even when the activity could answer.
        if (mActivityEventListener == null || !(mListener instanceof CallBackWithReturnListener)) {
            if (mListener != null) {
                mListener.onError(-1);
            }
            return;
        }

        try {
            BabelResult result = mActivityEventListener.sendEvent("getAnchorFloorInfo", null, mFragment, null);
            if (result != null && result.result) {
                ((CallBackWithReturnListener)mListener).onComplete(result.obj);
            } else {
                mListener.onError(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mListener.onError(0);
        }
    }

    /**
     * Reads the bundle's "mode" value, which is empty when there is no bundle. A source that
     * itself implements ISendActivityEvent takes priority over its activity. The fragment is still
     * passed along as the event's target.
     */
    public void setTargetFloorVisible(Context context, JDJSONObject jsonObject, RouterEntry entry) {
        if (entry == null) {
            return;
        }
        String url = "";
        if (entry.extraBundle != null) {
            url = entry.extraBundle.getString("mode");
        }

        CallBackListener mListener = entry.callBackListener;
        ISendActivityEvent mActivityEventListener = null;
        Fragment mFragment = null;

        Object mDataSource = entry.mExtraData;
        if (mDataSource instanceof ISendActivityEvent) {
            mActivityEventListener = (ISendActivityEvent) mDataSource;
        }

        if (mDataSource instanceof Fragment) {
            if (mActivityEventListener == null) {
                FragmentActivity activity = ((Fragment) mDataSource).getActivity();
                if (activity instanceof ISendActivityEvent) {
                    mActivityEventListener = (ISendActivityEvent) activity;
                }
            }
            mFragment = (Fragment) entry.mExtraData;
        }

        if (mActivityEventListener == null) {
            if (mListener != null) {
                mListener.onError(-1);
            }
            return;
        }

        // Final copies are needed because the anonymous Runnable below captures them.
        final ISendActivityEvent sendEventTarget = mActivityEventListener;
        final Fragment targetFragment = mFragment;
        final CallBackListener listener = mListener;
        final String mode = url;
        // Only the post itself is guarded. Any exception thrown by sendEvent inside run happens
        // later on the main thread, outside this catch, and no error callback is sent for it.
        try {  // 切到主线程执行
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    BabelResult result = sendEventTarget.sendEvent("setTargetFloorVisible", mode, targetFragment, null);
                    if (listener != null) {
                        if (result != null && result.result) {
                            listener.onComplete();
                        } else {
                            listener.onError(1);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(0);
            }
        }
    }

}
