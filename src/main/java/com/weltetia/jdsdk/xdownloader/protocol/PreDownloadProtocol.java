/*
 * Contract for a predownload task store: it checks, adds and replaces a micro app's tasks,
 * receives completion callbacks, and exposes cache statistics as JSON or as an options object.
 */
package com.weltetia.jdsdk.xdownloader.protocol;

import com.jd.framework.json.JDJSONObject;

import pagetype.PreDownloadOptions;

import java.util.List;

public interface PreDownloadProtocol {

    boolean hasTask(TaskEntry task);

    /**
     * 添加单个任务
     */
    void addTask(TaskEntry task);

    /**
     * 任务更新操作
     */
    void replaceTasks(String microApp, List<TaskEntry> tasks);

    /**
     * 任务执行完毕之后的回调
     */
    void onTaskFinished(TaskEntry task, boolean isSuccess, boolean add, Exception e);

    /**
     * 获取当前缓存状态的一些统计数据
     */
    JDJSONObject getStatsJson();

    /**
     * 获取当前缓存状态的一些统计数据
     */
    PreDownloadOptions getStats();

}
