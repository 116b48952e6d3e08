/*
 * Gives every caller of getLocationThreadHandler the same Handler, whose looper runs on one
 * dedicated background HandlerThread, so all posted work is queued and run in order on that single
 * thread.
 */
package com.weltetia.common.lbs.utils;

import android.os.Handler;
import android.os.HandlerThread;

import com.weltetia.app.mall.utils.HuaweiDelaySwitch;

public class HandlerThreadFactory {

    /**
     * Built during class initialisation, so the thread starts the first time this class is used;
     * no shown code ever quits it.
     */
    private static HandlerThreadWrapper locationHandlerThread = new HandlerThreadWrapper("location");

    private HandlerThreadFactory() {
        throw new InstantiationError( "Must not instantiate this class" );
    }

    public static Handler getLocationThreadHandler(){
        return locationHandlerThread.getHandler();
    }

    public static class HandlerThreadWrapper{

        private Handler handler = null;

        public HandlerThreadWrapper(String name){
            // start must come before getLooper, which blocks until the started thread has prepared
            // its looper.
            HandlerThread handlerThread = new HandlerThread(HuaweiDelaySwitch.concat("JDLBS-", name));
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        public Handler getHandler(){
            return handler;
        }
    }
}
