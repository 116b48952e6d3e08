/*
 * Entry points that forward each call, once the message bundle is ready, to the same-named static
 * method on com.weltetia.common.messagepop.JDMessageCenterModule, passing the same Context,
 * JDJSONObject and RouterEntry. Every method first goes through the two-argument
 * JDMessageAuraChecker.checkJDMessageAndAutoInstall, so the download type is 0. The reflective
 * call happens only in the OnInstalled callback, so nothing is forwarded if the install fails.
 * Most methods use a lambda; getRedDotNew, messageSubscribe and showPushOpenGuideNew use callback
 * classes that call back into the matching reflect method here. Each try only catches what is
 * thrown before the check returns.
 */
package com.weltetia.app.mall.init.message;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.init.message.utils.ReflectionUtils;
import com.weltetia.common.unification.router.builder.RouterEntry;

/**
 * 通过Router调用消息中心，消息bundle就绪后反射转发到bundle内的同名方法。
 */
public class JDMessageCenterModule {
    private static final String TAG = "MsgLib@MsgCenter";

    @SuppressLint("RestrictedApi")
    public static void sendPagePv(Context context, JDJSONObject params, RouterEntry routerEntry) {
        try {
            // When the bundle is already prepared, this lambda runs inside the try, so a
            // reflection error is swallowed. When it runs later from the install success listener,
            // it is outside this try.
            JDMessageAuraChecker.checkJDMessageAndAutoInstall(context, () -> {
                ReflectionUtils.invokeStaticMethod("com.weltetia.common.messagepop.JDMessageCenterModule", "sendPagePv",
                        new Class[]{Context.class, JDJSONObject.class, RouterEntry.class},
                        new Object[]{context, params, routerEntry});
            });
        } catch (Exception ignoreException) {
        }
    }

    @SuppressLint("RestrictedApi")
    public static void getRedDotNew(Context context, JDJSONObject params, RouterEntry routerEntry) {
        try {
            // Same flow as sendPagePv, but the callback object stores context, params and
            // routerEntry and later passes them to reflectGetRedDotNew.
            JDMessageAuraChecker.checkJDMessageAndAutoInstall(context, new RedDotNewCallback(context, params, routerEntry));
        } catch (Exception ignoreException) {
        }
    }

    // 消息bundle就绪后反射调用getRedDotNew
    public static void reflectGetRedDotNew(Context context, JDJSONObject params, RouterEntry routerEntry) {
        // No try here, so any exception from ReflectionUtils propagates to whatever ran
        // RedDotNewCallback.call, which may be the install success listener.
        ReflectionUtils.invokeStaticMethod("com.weltetia.common.messagepop.JDMessageCenterModule", "getRedDotNew",
                new Class[]{Context.class, JDJSONObject.class, RouterEntry.class},
                new Object[]{context, params, routerEntry});
    }

    @SuppressLint("RestrictedApi")
    public static void openPhotoAlbumAndUpload(Context context, JDJSONObject params, RouterEntry routerEntry) {
        try {
            JDMessageAuraChecker.checkJDMessageAndAutoInstall(context, () -> {
                ReflectionUtils.invokeStaticMethod("com.weltetia.common.messagepop.JDMessageCenterModule", "openPhotoAlbumAndUpload",
                        new Class[]{Context.class, JDJSONObject.class, RouterEntry.class},
                        new Object[]{context, params, routerEntry});
            });
        } catch (Exception ignoreException) {
        }
    }

    @SuppressLint("RestrictedApi")
    public static void messageSubscribe(Context context, JDJSONObject params, RouterEntry routerEntry) {
        try {
            // MessageSubscribeCallback receives context, params and routerEntry as host, data and
            // extra, and its call() casts them back in that order, so the argument order must stay
            // as is.
            JDMessageAuraChecker.checkJDMessageAndAutoInstall(context, new MessageSubscribeCallback(context, params, routerEntry));
        } catch (Exception ignoreException) {
        }
    }

    // 消息bundle就绪后反射调用messageSubscribe
    public static void reflectMessageSubscribe(Context context, JDJSONObject params, RouterEntry routerEntry) {
        // Invoked from MessageSubscribeCallback.call; the reflective target is looked up with the
        // same three parameter types in the same order.
        ReflectionUtils.invokeStaticMethod("com.weltetia.common.messagepop.JDMessageCenterModule", "messageSubscribe",
                new Class[]{Context.class, JDJSONObject.class, RouterEntry.class},
                new Object[]{context, params, routerEntry});
    }

    @SuppressLint("RestrictedApi")
    public static void messageUnsubscribe(Context context, JDJSONObject params, RouterEntry routerEntry) {
        try {
            JDMessageAuraChecker.checkJDMessageAndAutoInstall(context, () -> {
                // Unsubscribe uses the same bundle check as subscribe but needs no callback class;
                // the lambda captures the arguments directly.
                ReflectionUtils.invokeStaticMethod("com.weltetia.common.messagepop.JDMessageCenterModule", "messageUnsubscribe",
                        new Class[]{Context.class, JDJSONObject.class, RouterEntry.class},
                        new Object[]{context, params, routerEntry});
            });
        } catch (Exception ignoreException) {
        }
    }

    @SuppressLint("RestrictedApi")
    public static void openApplicationSettings(Context context, JDJSONObject params, RouterEntry routerEntry) {
        try {
            JDMessageAuraChecker.checkJDMessageAndAutoInstall(context, () -> {
                ReflectionUtils.invokeStaticMethod("com.weltetia.common.messagepop.JDMessageCenterModule", "openApplicationSettings",
                        new Class[]{Context.class, JDJSONObject.class, RouterEntry.class},
                        new Object[]{context, params, routerEntry});
            });
        } catch (Exception ignoreException) {
        }
    }

    @SuppressLint("RestrictedApi")
    public static void pushStateIsOpenAsync(Context context, JDJSONObject params, RouterEntry routerEntry) {
        try {
            JDMessageAuraChecker.checkJDMessageAndAutoInstall(context, () -> {
                ReflectionUtils.invokeStaticMethod("com.weltetia.common.messagepop.JDMessageCenterModule", "pushStateIsOpenAsync",
                        new Class[]{Context.class, JDJSONObject.class, RouterEntry.class},
                        new Object[]{context, params, routerEntry});
            });
        } catch (Exception ignoreException) {
        }
    }

    @SuppressLint("RestrictedApi")
    public static void stationSwitchStateIsOpen(Context context, JDJSONObject params, RouterEntry routerEntry) {
        try {
            JDMessageAuraChecker.checkJDMessageAndAutoInstall(context, () -> {
                ReflectionUtils.invokeStaticMethod("com.weltetia.common.messagepop.JDMessageCenterModule", "stationSwitchStateIsOpen",
                        new Class[]{Context.class, JDJSONObject.class, RouterEntry.class},
                        new Object[]{context, params, routerEntry});
            });
        } catch (Exception ignoreException) {
        }
    }

    @SuppressLint("RestrictedApi")
    public static void saveStationSwitcState(Context context, JDJSONObject params, RouterEntry routerEntry) {
        try {
            JDMessageAuraChecker.checkJDMessageAndAutoInstall(context, () -> {
                // The method is found by this string, so the name here must match the target
                // method's name character for character.
                ReflectionUtils.invokeStaticMethod("com.weltetia.common.messagepop.JDMessageCenterModule", "saveStationSwitcState",
                        new Class[]{Context.class, JDJSONObject.class, RouterEntry.class},
                        new Object[]{context, params, routerEntry});
            });
        } catch (Exception ignoreException) {
        }
    }

    @SuppressLint("RestrictedApi")
    public static void showPushOpenGuideNew(Context context, JDJSONObject params, RouterEntry routerEntry) {
        try {
            // PushOpenGuideCallback takes params as a Serializable and casts it back to
            // JDJSONObject in call().
            JDMessageAuraChecker.checkJDMessageAndAutoInstall(context, new PushOpenGuideCallback(context, params, routerEntry));
        } catch (Exception ignoreException) {
        }
    }

    // 消息bundle就绪后反射调用showPushOpenGuideNew
    public static void reflectShowPushOpenGuideNew(Context context, JDJSONObject params, RouterEntry routerEntry) {
        // Called from PushOpenGuideCallback.call; like the other reflect methods it has no try, so
        // errors reach the code that ran the callback.
        ReflectionUtils.invokeStaticMethod("com.weltetia.common.messagepop.JDMessageCenterModule", "showPushOpenGuideNew",
                new Class[]{Context.class, JDJSONObject.class, RouterEntry.class},
                new Object[]{context, params, routerEntry});
    }

    @SuppressLint("RestrictedApi")
    public static void showFloatingView(Context context, JDJSONObject params, RouterEntry routerEntry) {
        try {
            JDMessageAuraChecker.checkJDMessageAndAutoInstall(context, () -> {
                // If the message bundle is not prepared, this call starts an install, and the view
                // call happens only after that install succeeds.
                ReflectionUtils.invokeStaticMethod("com.weltetia.common.messagepop.JDMessageCenterModule", "showFloatingView",
                        new Class[]{Context.class, JDJSONObject.class, RouterEntry.class},
                        new Object[]{context, params, routerEntry});
            });
        } catch (Exception ignoreException) {
        }
    }

}
