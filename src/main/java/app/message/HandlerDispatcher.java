/*
 * Forwards Android Message objects to one ImHCallBack by their what code, using a single instance
 * built at class load with an AppConfigHelper as the callback; null messages and codes outside the
 * seven handled ones are ignored.
 */
package app.message;

import android.os.Message;

import app.config.AppConfigHelper;

import com.weltetia.aura.wrapper.mhCallback.ImHCallBack;

/**
 * 消息处理调度器
 */
public final class HandlerDispatcher {

    public static final HandlerDispatcher INSTANCE;
    // 消息处理回调
    public ImHCallBack callback;

    static {
        HandlerDispatcher dispatcher = new HandlerDispatcher();
        dispatcher.callback = new AppConfigHelper(6);
        INSTANCE = dispatcher;
    }

    /**
     * 消息处理
     * @param message 消息
     */
    public final void dispatch(Message message){
        if (message==null){
            return;
        }
        // Each handled code maps to exactly one callback method; any other code is dropped without
        // effect.
        switch (message.what) {
            case 101:
                callback.onPauseActivity();
                break;
            case 102:
                callback.onPauseActivityFinishing();
                break;
            case 103:
                callback.onStopActivityShow();
                break;
            case 104:
                callback.onStopActivityHide();
                break;
            case 115:
                callback.onServiceArgs();
                break;
            case 116:
                callback.onStopService();
                break;
            case 137:
                callback.onSleeping();
                break;
            default:
                break;
        }
    }

}
