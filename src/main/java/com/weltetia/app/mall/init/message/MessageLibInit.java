/*
 * Startup task that checks the push and message bundles and, once each is ready, starts its part
 * of the messaging setup. init saves the application context in a static field, then innerInit
 * registers three bundle checks. The push check's callback leads to runDeferredInit, which reads
 * that static field, so init must run first. Exceptions thrown while these steps run synchronously
 * are caught and dropped.
 */
package com.weltetia.app.mall.init.message;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;

import callbacks.AppContextProvider;

import com.jd.lib.ttt.page.utils.BabelStartupTasks;
import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.app.mall.init.message.utils.ReflectionUtils;

import java.util.Collections;
import java.util.List;

/**
 * 消息服务中心初始化;
 * 推送初始化在主线程空闲时执行;
 */
@JDInitTaskAnno(name = "Messagelib")
public class MessageLibInit implements JDInitTask {

    private static final String TAG = "MessageLib";
    public static Context appContext;

    @Override
    public void init(Context aContext) {
        // Set before innerInit because callbacks may run synchronously inside it, and
        // runDeferredInit reads appContext.
        appContext = aContext.getApplicationContext();
        try {
            innerInit(aContext);
        } catch (Exception ignored) {
        }
    }

    private void innerInit(Context aContext) {
        //1.检测消息push的bundle
        JDMessageAuraChecker.checkPushBundleAndAutoInstall(aContext, new MessageLibCallback(this));
        //2.检测jd-message的bundle
        JDMessageAuraChecker.checkJDMessageAndAutoInstall(aContext, true, new BabelStartupTasks());
        //3.检测jd-message的bundle
        JDMessageAuraChecker.checkJDMessageAndAutoInstall(aContext, true, MessageLibInit::staticInitMessageCenter);


    }

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }


    public static void runDeferredInit(MessageLibInit instance) {
        try {
            // Looper.getQueue exists only from API 23, so older devices run the work at once on
            // the calling thread instead of waiting for idle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        ReflectionUtils.invokeStaticMethod("com.jd.lib.pushservice.JDPushManagerProxy", "init");
                        JDMessageAuraChecker.checkJDMessageAndAutoInstall(appContext, true, new AppContextProvider());
                        // Returning false removes the idle handler after its first run, so this
                        // work happens once.
                        return false;
                    }
                });
            } else {
                ReflectionUtils.invokeStaticMethod("com.jd.lib.pushservice.JDPushManagerProxy", "init");
                JDMessageAuraChecker.checkJDMessageAndAutoInstall(appContext, true, new AppContextProvider());
            }
        } catch (Exception ignored) {
        }
    }

    public static void staticInitMessagePop() {
        try {
            ReflectionUtils.invokeStaticMethod("com.weltetia.common.messagepop.JDMessageManager", "staticInit");
        } catch (Exception ignored) {
        }
    }

    public static void staticInitMessageCenter() {
        try {
            ReflectionUtils.invokeStaticMethod("com.weltetia.common.messagecenter.view.NewMessagRedManager", "staticInit");
        } catch (Exception ignored) {
        }
    }

}
