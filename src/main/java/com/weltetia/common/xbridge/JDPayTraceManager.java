/*
 * Holds one process-wide TraceHelper behind a lazily loaded holder singleton, with static helpers
 * around it and string event codes that bridge plugins pass when logging. init must run before
 * createSessionId or getSession, because both read the helper field directly. The first init wins,
 * and later calls, even with different names, are ignored. createSessionId opens a session keyed
 * by the given values and returns its numeric id, which callers keep and later pass to getSession
 * to fetch the same session.
 */
package com.weltetia.common.xbridge;

import android.content.Context;

import androidx.annotation.NonNull;

import com.branorio.trace.Session;
import com.branorio.trace.TraceHelper;

/**
 * JDPayTrace 管理类
 */
public class JDPayTraceManager {

    private TraceHelper traceHelper;

    private JDPayTraceManager() {
    }

    /**
     * The nested holder defers building the single instance until getInstance is first called, and
     * class initialization guarantees it is built once.
     */
    public static class Holder {
        private static final JDPayTraceManager manager = new JDPayTraceManager();

        public static JDPayTraceManager getInstance() {
            return manager;
        }

        private Holder() {
        }
    }


    /** 以下为各个支付方式的事件code **/

    /**
     * JDPayTrace 埋点
     **/
    /*公共*/
    public static final String JDPAY_SDK_LAUNCH_ENTRANCE = "JDPAY_SDK_LAUNCH_ENTRANCE";
    public static final String JDPAY_SDK_LAUNCH_FAILED = "JDPAY_SDK_LAUNCH_FAILED";
    public static final String JDPAY_SDK_LAUNCH_SUCCESS = "JDPAY_SDK_LAUNCH_SUCCESS";
    /*微信*/
    public static final String JDPAY_WXPAY_SIGN_ENTER ="JDPAY_WXPAY_ENTER";
    public static final String JDPAY_WXPAY_SIGN_RESULT = "JDPAY_WXPAY_RESULT";
    public static final String JDPAY_WXPAY_SIGN_EXCEPTION = "JDPAY_WXPAY_SIGN_EXCEPTION";
    public static final String JDPAY_WXPAY_SIGN_ACTION_ERROR = "JDPAY_WXPAY_SIGN_ACTION_ERROR";
    /*支付宝*/
    public static final String JDPAY_ALIPAY_BRIDGE_ENTRY = "JDPAY_ALIPAY_BRIDGE_ENTRY";
    public static final String JDPAY_ALIPAY_BRIDGE_ERROR_WEBVIEW = "JDPAY_ALIPAY_BRIDGE_ERROR_WEBVIEW";
    public static final String JDPAY_ALIPAY_BRIDGE_ERROR_CONTEXT = "JDPAY_ALIPAY_BRIDGE_ERROR_CONTEXT";
    public static final String JDPAY_ALIPAY_BRIDGE_ERROR_PAY_ACTION = "JDPAY_ALIPAY_BRIDGE_ERROR_PAY_ACTION";
    public static final String JDPAY_ALIPAY_BRIDGE_ERROR_PAY_ORDERSTR = "JDPAY_ALIPAY_BRIDGE_ERROR_PAY_ORDERSTR";
    public static final String JDPAY_ALIPAY_BRIDGE_RESULT = "JDPAY_ALIPAY_BRIDGE_RESULT";
    public static final String JDPAY_ALIPAY_BRIDGE_PAY_START = "JDPAY_ALIPAY_BRIDGE_PAY_START";
    public static final String JDPAY_ALIPAY_BRIDGE_RESULT_CALLBACK = "JDPAY_ALIPAY_BRIDGE_RESULT_CALLBACK";
    public static final String JDPAY_ALIPAY_BRIDGE_RESULT_ERROR = "JDPAY_ALIPAY_BRIDGE_RESULT_ERROR";
    public static final String JDPAY_ALIPAY_BRIDGE_RESULT_ERROR_CALLBACK = "JDPAY_ALIPAY_BRIDGE_RESULT_ERROR_CALLBACK";
    public static final String JDPAY_ALIPAY_BRIDGE_RESULT_ERROR_DESTROY = "JDPAY_ALIPAY_BRIDGE_RESULT_ERROR_DESTROY";
    /*其他事件*/
    public static final String JDPAY_ALIPAY_BRIDGE_ERROR_VIEW = "JDPAY_ALIPAY_BRIDGE_ERROR_VIEW";

    /**
     * 调用栈
     */
    public static final String JDPAY_CALL_STACK_TRACE = "JDPAY_CALL_STACK_";

    public static void init(@NonNull Context context,String gAppName,String traceName,String traceVersion){
        Holder.getInstance().initTraceHelper(context,gAppName,traceName,traceVersion);
    }

    private void initTraceHelper(@NonNull Context context, String gAppName, String traceName,String traceVersion) {
        if (traceHelper != null) {
            return;
        }
        // The final argument 30 is passed to TraceHelper's constructor as given; onSessionCreate
        // is left empty, so new sessions get no extra setup here.
        traceHelper = new TraceHelper(context, gAppName, traceName, traceVersion,30) {
            @Override
            public void onSessionCreate(@NonNull Session session) {

            }
        };
    }

    public static @NonNull Session getSession(int sessionId){
        return  Holder.getInstance().traceHelper.getSession(sessionId);
    }

    public static int createSessionId(String a2,String platformCode){
        Session session = Holder.getInstance().traceHelper.createSession();
        // The session key pairs the caller's first value with the platform code, and only then is
        // the id read back.
        session.setSessionKey(a2,platformCode);
        return session.getId();
    }
}
