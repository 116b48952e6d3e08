/*
 * Routes named calls from the script bridge either to an event bus or to a string-keyed cache map.
 * execute picks the action by method name, reads the event name or key from the first argument and
 * the callback, message or value from the second. Only getCache yields a result; every other path
 * returns null. The three cache actions work only when a map was passed to the constructor.
 */
package com.weltetia.common.tnhelper.helper;

import android.app.Activity;

import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.weltetia.common.tnhelper.event.EventBody;
import com.weltetia.common.tnhelper.event.EventBusHandler;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * @Description 自定义JSI
 */
public class TNCommBridge implements IBridgeProcessor {

    private static final String TAG = "TNCommBridge";
    /**
     * 订阅事件
     */
    public static final String METHOD_SUB_MSG = "subscribeMsg";
    /**
     * 发布事件
     */
    public static final String METHOD_PUB_MSG = "publishMsg";
    /**
     * 保存数据
     */
    public static final String METHOD_SET_CACHE = "setCache";
    /**
     * 获取缓存数据
     */
    public static final String METHOD_GET_CACHE = "getCache";
    /**
     * 移除缓存数据
     */
    public static final String METHOD_REMOVE_CACHE = "removeCache";

    /**
     * Both subscriptions and published events go through this one bus, so callers sharing the bus
     * can message one another.
     */
    private final EventBusHandler mEventBus;
    /**
     * Stored by reference, so entries set here are visible to any other holder of the same map;
     * null when built with the bus-only constructor, which turns off all three cache actions.
     */
    private final ConcurrentHashMap<String, Object> mCacheData;

    public TNCommBridge(EventBusHandler eventBus, ConcurrentHashMap<String, Object> map) {
        this.mEventBus = eventBus;
        this.mCacheData = map;
    }

    public TNCommBridge(EventBusHandler eventBus) {
        this.mEventBus = eventBus;
        this.mCacheData = null;
    }

    @Override
    public Object execute(WeakReference<Activity> activityWeakReference, String s, Object... objects) {
        // With no arguments every action is skipped and null is returned, since each action needs
        // a name or key in objects[0].
        if (objects != null && objects.length > 0) {
            //订阅事件
            if (METHOD_SUB_MSG.equals(s)) {
                Object eventNameObj = objects[0];
                // A subscription needs a String event name plus a second argument; if that
                // argument is not an IBridgeCallback, nothing is subscribed and no error is
                // reported.
                if (eventNameObj instanceof String && objects.length > 1) {
                    String eventName = (String) eventNameObj;
                    //拿到回调函数
                    Object bridgeCallback = objects[1];
                    TNEventSubscriber subscriber = null;
                    if (bridgeCallback instanceof IBridgeCallback) {
                        subscriber = new TNEventSubscriber((IBridgeCallback) bridgeCallback);
                    }
                    if (subscriber != null) {
                        mEventBus.subscribeEvent(eventName, subscriber);
                    }
                }
            }
            //发布事件
            else if (METHOD_PUB_MSG.equals(s)) {
                Object eventObj = objects[0];
                if (eventObj instanceof String && objects.length > 1) {
                    Object msgObj = objects[1];
                    // A message that is not a JSONObject, such as a plain string, is dropped
                    // without publishing.
                    if (msgObj instanceof JSONObject) {
                        String event = (String) eventObj;
                        JSONObject msg = (JSONObject) msgObj;
                        EventBody body = new EventBody(event, msg);
                        mEventBus.publishEvent(body);
                    }
                }
            }
            //保存数据
            else if (METHOD_SET_CACHE.equals(s) && mCacheData != null) {
                Object keyObj = objects[0];
                if (keyObj instanceof String && objects.length > 1) {
                    String key = (String) keyObj;
                    Object valueObj = objects[1];
                    // ConcurrentHashMap rejects null values, so a null second argument throws
                    // NullPointerException here; an existing key is overwritten.
                    mCacheData.put(key, valueObj);
                }
            }
            //获取数据
            else if (METHOD_GET_CACHE.equals(s) && mCacheData != null) {
                Object keyObj = objects[0];
                if (keyObj instanceof String) {
                    String key = (String) keyObj;
                    // Null here means the key is absent, which the caller cannot tell apart from
                    // an unknown method name.
                    return mCacheData.get(key);
                }
            }
            //删除数据
            else if (METHOD_REMOVE_CACHE.equals(s) && mCacheData != null) {
                Object keyObj = objects[0];
                if (keyObj instanceof String) {
                    String key = (String) keyObj;
                    // Removing an absent key changes nothing.
                    mCacheData.remove(key);
                }
            }
        }
        return null;
    }

}
