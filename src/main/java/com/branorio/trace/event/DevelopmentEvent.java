package com.branorio.trace.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.branorio.bury.proguard.APIKeep;
import com.branorio.trace.IExtendedParam;
import com.branorio.trace.ParamMap;
import com.weltetia.common.feedContainer.EventUploadTask;
import com.branorio.trace.event.EventAspect;

import app.log.EventBuilder;
import app.log.MainThreadDispatcher;
import app.log.TraceSession;

import java.util.ArrayList;
import java.util.Map;

/**
 * Every call writes straight into the one EventBuilder made in the constructor, so settings from
 * earlier calls stay in place for later ones.
 */
@APIKeep
public class DevelopmentEvent implements IEvent {
    /**
     * Levels run from 0 for INFO to 3 for ERROR; u() takes any int without a range check.
     */
    public static final int LOG_LEVEL_INFO = 0;
    public static final int LOG_LEVEL_DEBUG = 1;
    public static final int LOG_LEVEL_WARN = 2;
    public static final int LOG_LEVEL_ERROR = 3;

    public static final int TYPE_EXIT = 701;
    public static final int TYPE_BUSINESS = 4;
    public static final int TYPE_CLICK = 5;
    public static final int TYPE_DISPLAY = 6;
    public static final int TYPE_PAGE = 7;

    public static final String HOST_TAG_KEY = "HOST_TAG_KEY";
    public final TraceSession context;

    public final EventBuilder eventBuilder;

    /**
     * 默认构造函数
     * 默认 eventType 为 event
     *
     * @param context TraceSession实例
     */
    public DevelopmentEvent(@NonNull TraceSession context) {
        this.context = context;
        this.eventBuilder = new EventBuilder(context);
        // Every instance starts with eventType "event", and nothing in this class changes it.
        eventBuilder.eventType = "event";
    }

    /**
     * 统计事件信息,设置 eventKey 并将日志级别设置为 ERROR
     *
     * @param eventKey 事件标识
     */
    public void e(@NonNull String eventKey) {
        // Passing null clears any throwable left on the builder by an earlier e() call.
        e(eventKey, null);
    }

    /**
     * 统计事件信息,设置 eventKey 并将日志级别设置为 ERROR
     *
     * @param eventKey  事件标识
     * @param throwable 异常信息
     */
    public void e(@NonNull String eventKey, @Nullable Throwable throwable) {
        // Key, throwable and level are all set before the aspect runs, so the aspect sees the
        // final values and can still change the builder before the task is posted.
        eventBuilder.setEventKey(eventKey);
        eventBuilder.throwable = throwable;
        eventBuilder.logLevel = LOG_LEVEL_ERROR;
        EventAspect aspect = context.eventAspect;
        if (aspect != null) {
            aspect.onAspect(this);
        }
        MainThreadDispatcher.post(new EventUploadTask(eventBuilder, 1));
    }

    /**
     * 将日志级别设置为 DEBUG 并统计事件eventKey
     *
     * @param eventKey 事件标识
     */
    public void d(@NonNull String eventKey) {
        // Like e(String), this clears any throwable left on the builder by an earlier e() call
        // on the same instance.
        eventBuilder.setEventKey(eventKey);
        eventBuilder.throwable = null;
        eventBuilder.logLevel = LOG_LEVEL_DEBUG;
        EventAspect aspect = context.eventAspect;
        if (aspect != null) {
            aspect.onAspect(this);
        }
        MainThreadDispatcher.post(new EventUploadTask(eventBuilder, 1));
    }

    /**
     * 将日志级别设置为 INFO 并统计事件eventKey
     *
     * @param eventKey 事件标识
     */
    public void i(@NonNull String eventKey) {
        eventBuilder.setEventKey(eventKey);
        eventBuilder.throwable = null;
        eventBuilder.logLevel = LOG_LEVEL_INFO;
        EventAspect aspect = context.eventAspect;
        if (aspect != null) {
            aspect.onAspect(this);
        }
        MainThreadDispatcher.post(new EventUploadTask(eventBuilder, 1));
    }

    /**
     * 将日志级别设置为 warn 并统计事件eventKey
     *
     * @param eventKey 事件标识
     */
    public void w(@NonNull String eventKey) {
        eventBuilder.setEventKey(eventKey);
        eventBuilder.throwable = null;
        eventBuilder.logLevel = LOG_LEVEL_WARN;
        EventAspect aspect = context.eventAspect;
        if (aspect != null) {
            aspect.onAspect(this);
        }
        MainThreadDispatcher.post(new EventUploadTask(eventBuilder, 1));
    }

    /**
     * 统计事件信息
     *
     * @param eventKey 事件标识
     * @param level    日志级别
     */
    public void u(@NonNull String eventKey, int level) {
        // The level is stored as given; values outside 0 to 3 are not rejected here.
        eventBuilder.setEventKey(eventKey);
        eventBuilder.throwable = null;
        eventBuilder.logLevel = level;
        EventAspect aspect = context.eventAspect;
        if (aspect != null) {
            aspect.onAspect(this);
        }
        MainThreadDispatcher.post(new EventUploadTask(eventBuilder, 1));
    }

    /**
     * 设置额外事件 id, 空值或重复的 id 会被忽略
     *
     * @param eventId 事件 id
     * @return 当前实例
     */
    public DevelopmentEvent addStatisticsId(String eventId) {
        // Null or empty ids are skipped, and contains() keeps the list in insertion order with no
        // repeats, e.g. adding "a", "b", "a" leaves ["a", "b"].
        if (!TextUtils.isEmpty(eventId)) {
            ArrayList<String> extraEventIds = eventBuilder.extraEventIds;
            if (!extraEventIds.contains(eventId)) {
                extraEventIds.add(eventId);
            }
        }
        return this;
    }

    /**
     * 读取自定义参数
     *
     * @param key Key
     * @return 参数值
     */
    @Override
    @Nullable
    public String getString(@Nullable String key) {
        return eventBuilder.extraParams.getString(key);
    }

    /**
     * 设置自定义参数
     *
     * @param key   Key
     * @param value String
     * @return 当前实例
     */
    @Override
    public DevelopmentEvent put(@Nullable String key, @Nullable String value) {
        ParamMap paramMap = eventBuilder.extraParams;
        // A null value is handed on as null rather than wrapped, because JsonPrimitive does not
        // accept null.
        paramMap.putElement(key, (value == null) ? null : new JsonPrimitive(value));
        return this;
    }

    /**
     * 设置自定义参数
     *
     * @param key    Key
     * @param value Number
     * @return 当前实例
     */
    @Override
    public DevelopmentEvent put(@Nullable String key, @Nullable Number value) {
        ParamMap paramMap = eventBuilder.extraParams;
        paramMap.putElement(key, (value == null) ? null : new JsonPrimitive(value));
        return this;
    }

    /**
     * 设置自定义参数
     *
     * @param key   Key
     * @param value Boolean
     * @return 当前实例
     */
    @Override
    public DevelopmentEvent put(@Nullable String key, @Nullable Boolean value) {
        ParamMap paramMap = eventBuilder.extraParams;
        paramMap.putElement(key, (value == null) ? null : new JsonPrimitive(value));
        return this;
    }

    /**
     * 设置自定义参数
     *
     * @param key   Key
     * @param value Character
     * @return 当前实例
     */
    @Override
    public DevelopmentEvent put(@Nullable String key, @Nullable Character value) {
        ParamMap paramMap = eventBuilder.extraParams;
        paramMap.putElement(key, (value == null) ? null : new JsonPrimitive(value));
        return this;
    }

    /**
     * 设置自定义参数
     *
     * @param map JsonObject
     * @return 当前实例
     */
    @Override
    public DevelopmentEvent putAll(@Nullable JsonObject map) {
        ParamMap paramMap = eventBuilder.extraParams;
        paramMap.putJsonObject(map);
        return this;
    }

    /**
     * 设置自定义参数
     *
     * @param map Map<String, String>
     * @return 当前实例
     */
    @Override
    public DevelopmentEvent putAll(@Nullable Map<String, String> map) {
        ParamMap paramMap = eventBuilder.extraParams;
        paramMap.putStringMap(map);
        return this;
    }

    /**
     * 设置自定义参数
     *
     * @param extendedParam IExtendedParam
     * @return 当前实例
     */
    @Override
    public DevelopmentEvent putAll(@Nullable IExtendedParam extendedParam) {
        ParamMap paramMap = eventBuilder.extraParams;
        paramMap.putExtendedParam(extendedParam);
        return this;
    }

    /**
     * 设置统计事件 key 的固定前缀
     *
     * @param eventKeyPrefix 前缀
     * @return this
     */
    public DevelopmentEvent setEventIdStatisticsPrefix(@Nullable String eventKeyPrefix) {
        // defaultPrefix and defaultSuffix apply to the event key, listPrefix and listSuffix to the
        // extra ids, and keyPrefix and keySuffix are separate fields again.
        eventBuilder.defaultPrefix = eventKeyPrefix;
        return this;
    }

    /**
     * 设置统计事件 key 的固定后缀
     *
     * @param eventKeySuffix 后缀
     * @return this
     */
    public DevelopmentEvent setEventIdStatisticsSuffix(@Nullable String eventKeySuffix) {
        eventBuilder.defaultSuffix = eventKeySuffix;
        return this;
    }

    /**
     * 设置额外事件 id 的前缀
     *
     * @param statisticsPrefix 前缀
     * @return this
     */
    public DevelopmentEvent setStatisticsPrefix(@Nullable String statisticsPrefix) {
        eventBuilder.listPrefix = statisticsPrefix;
        return this;
    }

    /**
     * 设置额外事件 id 的后缀
     *
     * @param statisticsSuffix 后缀
     * @return this
     */
    public DevelopmentEvent setStatisticsSuffix(@Nullable String statisticsSuffix) {
        eventBuilder.listSuffix = statisticsSuffix;
        return this;
    }

    /**
     * 设置事件内容
     *
     * @param eventContent 事件中文内容
     * @return this
     */
    public DevelopmentEvent setEventContent(@Nullable String eventContent) {
        eventBuilder.eventContent = eventContent;
        return this;
    }

    /**
     * 设置 key 的固定前缀
     *
     * @param keyPrefix 前缀
     * @return this
     */
    public DevelopmentEvent setPrefix(@Nullable String keyPrefix) {
        eventBuilder.keyPrefix = keyPrefix;
        return this;
    }

    /**
     * 设置 key 的固定后缀
     *
     * @param keySuffix 后缀
     * @return this
     */
    public DevelopmentEvent setSuffix(@Nullable String keySuffix) {
        eventBuilder.keySuffix = keySuffix;
        return this;
    }

    /**
     * 是否需要强制上报
     * @param forceUpload 是否需要强制上报
     * @return this
     */
    @Deprecated
    public DevelopmentEvent setForceUpload(boolean forceUpload) {
        // Only modes 0 and 2 are switched. Any other mode stays as it is either way, e.g. mode 1
        // is still 1 after true or false.
        if (forceUpload) {
            if (this.eventBuilder.uploadMode == 0) {
                this.eventBuilder.uploadMode = 2;
            }
        } else if (this.eventBuilder.uploadMode == 2) {
            this.eventBuilder.uploadMode = 0;
        }
        return this;
    }

    /**
     * 设置上报模式
     *
     * @param uploadMode 上报模式
     * @return this
     */
    @Override
    public DevelopmentEvent setUploadMode(int uploadMode) {
        this.eventBuilder.uploadMode = uploadMode;
        return this;
    }
}
