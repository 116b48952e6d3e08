/*
 * Builds and reports product events (business, click, display, page enter and page exit) through
 * one EventBuilder per instance. Chained setters put custom params, upload mode, a log level
 * override and a page id on that builder. Each on* call sets the event key or source and the event
 * type string, then calls dispatchEvent. dispatchEvent lets the session's optional EventAspect see
 * the event first, then posts a ReportTask and, when uploadBoth is set, also an EventUploadTask on
 * the same builder. Page enter and exit share per-session records keyed by the page object's
 * hashCode, so an exit can attach how long the page stayed.
 */
package com.branorio.trace.event;

import android.text.TextUtils;

import androidx.annotation.IntRange;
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
import app.log.ReportTask;
import app.log.TimestampedValue;
import app.log.TraceSession;

import java.util.Map;

/**
 * Setters return this so they chain before a final on* call, which reports whatever the builder
 * holds at that moment.
 */
@APIKeep
public class ProductEvent implements IEvent {
    public static final int LOG_LEVEL_0 = 0;
    public static final int LOG_LEVEL_1 = 1;
    public static final int LOG_LEVEL_2 = 2;
    public static final int LOG_LEVEL_3 = 3;
    public static final int LOG_LEVEL_4 = 4;
    public static final int LOG_LEVEL_5 = 5;


    /**
     * Handed to the builder at construction and read again on each dispatch for its eventAspect.
     */
    public final TraceSession context;

    /**
     * Created once per instance; the same reference is passed to every task that dispatchEvent
     * posts.
     */
    public final EventBuilder eventBuilder;

    //是否同时再以开发事件上报一次
    public boolean uploadBoth = false;

    /**
     * 默认构造函数
     *
     * @param context TraceSession实例
     */
    public ProductEvent(@NonNull TraceSession context) {
        this.context = context;
        // eventType is left unset here; each on* method sets it just before dispatching.
        this.eventBuilder = new EventBuilder(context);
    }

    /**
     * 统计业务事件
     *
     * @param eventKey   事件 key
     * @param sourceName 页面名字
     */
    public void onBusiness(@NonNull String eventKey, @NonNull Object sourceName) {
        eventBuilder.setEventKey(eventKey);
        // The Object overload passes the object in the first slot with a null name; the String
        // overload below does the reverse. Overloads are chosen by static type, so a String held
        // in an Object variable reaches this version.
        eventBuilder.setSourceName(sourceName, null);
        eventBuilder.eventType = "event";
        dispatchEvent();
    }

    /**
     * 统计业务事件
     *
     * @param eventKey   事件 key
     * @param sourceName 页面名字
     */
    public void onBusiness(@NonNull String eventKey, @NonNull String sourceName) {
        eventBuilder.setEventKey(eventKey);
        eventBuilder.setSourceName(null, sourceName);
        eventBuilder.eventType = "event";
        dispatchEvent();
    }

    /**
     * 统计点击事件
     *
     * @param eventKey   事件 key
     * @param sourceName 页面名字
     */
    public void onClick(@NonNull String eventKey, @NonNull Object sourceName) {
        eventBuilder.setEventKey(eventKey);
        eventBuilder.setSourceName(sourceName, null);
        eventBuilder.eventType = "click";
        dispatchEvent();
    }

    /**
     * 统计点击事件
     *
     * @param eventKey   事件 key
     * @param sourceName 页面名字
     */
    public void onClick(@NonNull String eventKey, @NonNull String sourceName) {
        eventBuilder.setEventKey(eventKey);
        eventBuilder.setSourceName(null, sourceName);
        eventBuilder.eventType = "click";
        dispatchEvent();
    }

    /**
     * 统计事件信息
     *
     * @param eventKey  事件 key
     */
    @Deprecated
    public void onEvent(@NonNull String eventKey) {
        eventBuilder.setEventKey(eventKey);
        // With no caller-supplied page, a fixed source name is used instead.
        eventBuilder.setSourceName(null, "JP_TRACE_SELF_CTP");
        eventBuilder.eventType = "event";
        dispatchEvent();
    }

    /**
     * 统计展示事件
     *
     * @param eventKey   事件 key
     * @param sourceName 页面名字
     */
    public void onDisPlay(@NonNull String eventKey, @NonNull Object sourceName) {
        eventBuilder.setEventKey(eventKey);
        eventBuilder.setSourceName(sourceName, null);
        eventBuilder.eventType = "display";
        dispatchEvent();
    }

    /**
     * 统计展示事件
     *
     * @param eventKey   事件 key
     * @param sourceName 页面名字
     */
    public void onDisPlay(@NonNull String eventKey, @NonNull String sourceName) {
        eventBuilder.setEventKey(eventKey);
        eventBuilder.setSourceName(null, sourceName);
        eventBuilder.eventType = "display";
        dispatchEvent();
    }

    /**
     * 统计页面进入
     */
    public void onPageView(@NonNull Object sourceName) {
        // A null keyName means the page record stores no name, so onPageExit falls back to the
        // object's class name.
        onPageView(sourceName, null);
    }

    /**
     * 统计页面进入, 并记录进入时间以便退出时计算停留时长
     */
    public void onPageView(@NonNull Object object, @Nullable String keyName) {
        // The builder's eventTime serves both as the page timestamp string and as the entry time
        // stored for the exit.
        eventBuilder.pageTimestamp = String.valueOf(eventBuilder.eventTime);
        eventBuilder.setSourceName(object, keyName);

        // Keyed by hashCode, so two live page objects with equal hash codes share one slot and the
        // later put replaces the earlier.
        int key = object.hashCode();
        TimestampedValue value = new TimestampedValue(eventBuilder.eventTime, keyName);
        eventBuilder.sessionInfo.pageRecords.put(key, value);

        eventBuilder.eventType = "page";
        dispatchEvent();
    }

    /**
     * 统计页面退出, 有进入记录时附带停留时长
     */
    public void onPageExit(@NonNull Object object) {
        eventBuilder.pageTimestamp = String.valueOf(eventBuilder.eventTime);
        // Class name is the default source; a non-empty name saved at entry replaces it below.
        eventBuilder.sourceName = object.getClass().getName();

        int key = object.hashCode();
        // remove both reads and clears the record, so a second exit for the same object finds
        // nothing and reports no duration.
        TimestampedValue value = (TimestampedValue) eventBuilder.sessionInfo.pageRecords.remove(Integer.valueOf(key));
        if (value != null) {
            String name = value.name;
            if (!TextUtils.isEmpty(name)) {
                eventBuilder.sourceName = name;
            }
            long timestamp = value.timestamp;
            // -1 marks an unknown entry time; style is then left with whatever value it already
            // had.
            if (timestamp != -1L) {
                // Duration is the wall clock at exit minus the stored entry time: stored 1000000
                // and now 1004500 give style "4500".
                eventBuilder.style = String.valueOf(System.currentTimeMillis() - timestamp);
            }
        }

        eventBuilder.eventType = "exit";
        dispatchEvent();
    }

    /**
     * 是否需要强制上报
     * @param forceUpload 是否需要强制上报
     * @return this
     */
    @Deprecated
    public ProductEvent setForceUpload(boolean forceUpload) {
        // Only modes 0 and 2 are toggled: true moves 0 to 2, false moves 2 back to 0, and any
        // other mode stays as it is (mode 1 stays 1 for either value).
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
    public ProductEvent setUploadMode(int uploadMode) {
        // Overwrites any choice made by setForceUpload; after a mode other than 0 or 2 is set
        // here, a later setForceUpload call changes nothing.
        this.eventBuilder.uploadMode = uploadMode;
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
        // Reads from the same ParamMap that the put and putAll methods fill.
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
    public ProductEvent put(@Nullable String key, @Nullable String value) {
        ParamMap paramMap = eventBuilder.extraParams;
        // A null value is passed to putElement as a null element rather than being skipped; what
        // that does to an existing key depends on ParamMap.
        paramMap.putElement(key, (value == null) ? null : new JsonPrimitive(value));
        return this;
    }

    /**
     * 设置自定义参数
     *
     * @param key   Key
     * @param value Number
     * @return 当前实例
     */
    @Override
    public ProductEvent put(@Nullable String key, @Nullable Number value) {
        ParamMap paramMap = eventBuilder.extraParams;
        // Same path as the String form, with the number wrapped in a Gson JsonPrimitive.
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
    public ProductEvent put(@Nullable String key, @Nullable Boolean value) {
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
    public ProductEvent put(@Nullable String key, @Nullable Character value) {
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
    public ProductEvent putAll(@Nullable JsonObject map) {
        ParamMap paramMap = eventBuilder.extraParams;
        // Writes into the same ParamMap as the single-key put methods.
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
    public ProductEvent putAll(@Nullable Map<String, String> map) {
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
    public ProductEvent putAll(@Nullable IExtendedParam extendedParam) {
        ParamMap paramMap = eventBuilder.extraParams;
        paramMap.putExtendedParam(extendedParam);
        return this;
    }

    /**
     * 是否双重上报
     *
     * @param status  默认为 false, 即不需要两次上报
     * @return this
     */
    public ProductEvent setUploadBoth(boolean status) {
        // Read only inside dispatchEvent, so it must be set before the on* call to take effect.
        this.uploadBoth = status;
        return this;
    }

    /**
     * 修改当前事件的日志级别为0
     *
     * @return this
     */
    public ProductEvent level0() {
        // Only logLevelOverride is written; the override stays on the builder for later dispatches
        // from this instance.
        eventBuilder.logLevelOverride = LOG_LEVEL_0;
        return this;
    }

    /**
     * 修改当前事件的日志级别为1
     *
     * @return this
     */
    public ProductEvent level1() {
        eventBuilder.logLevelOverride = LOG_LEVEL_1;
        return this;
    }

    /**
     * 修改当前事件的日志级别为2
     *
     * @return this
     */
    public ProductEvent level2() {
        eventBuilder.logLevelOverride = LOG_LEVEL_2;
        return this;
    }

    /**
     * 修改当前事件的日志级别为3
     *
     * @return this
     */
    public ProductEvent level3() {
        eventBuilder.logLevelOverride = LOG_LEVEL_3;
        return this;
    }

    /**
     * 修改当前事件的日志级别为4
     *
     * @return this
     */
    public ProductEvent level4() {
        eventBuilder.logLevelOverride = LOG_LEVEL_4;
        return this;
    }

    /**
     * 修改当前事件的日志级别为5
     *
     * @return this
     */
    public ProductEvent level5() {
        eventBuilder.logLevelOverride = LOG_LEVEL_5;
        return this;
    }

    /**
     * 修改当前事件的日志级别
     *
     * @param level
     * @return this
     */
    public ProductEvent setLevel(@IntRange(from = 0, to = 5) int level) {
        // @IntRange is an annotation hint only; nothing here rejects values outside 0 to 5.
        eventBuilder.logLevelOverride = level;
        return this;
    }

    /**
     * 设置当前页面 ID
     *
     * @param pageId
     * @return this
     */
    public ProductEvent setPageId(String pageId) {
        // Stays on the builder for later dispatches from this instance unless changed again.
        eventBuilder.pageId = pageId;
        return this;
    }

    public final void dispatchEvent() {
        // The aspect runs before any task is posted, so anything it changes on this event is
        // already in the builder the tasks receive.
        EventAspect aspect = context.eventAspect;
        if (aspect != null) {
            aspect.onAspect(this);
        }
        // A ReportTask is posted on every dispatch; the upload task below is an extra one.
        MainThreadDispatcher.post(new ReportTask(eventBuilder));

        if (this.uploadBoth) {
            // The EventUploadTask gets the same builder, so both reports draw on identical fields;
            // 1 is passed as in DevelopmentEvent's uploads.
            MainThreadDispatcher.post(new EventUploadTask(eventBuilder, 1));
        }
    }
}
