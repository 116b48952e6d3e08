/*
 * Runnable that schedules the predownload tasks of the priority group matching one startup stage.
 * run maps the stage to a group id and loads the predownload config through the owning downloader.
 * Under the lock of the returned CacheState, it first deletes pending cleanup tasks and then hands
 * the group's tasks to the task scheduler. A stage with no group only triggers CDN warm-up HEAD
 * requests, and only when warm-up is enabled.
 */
package com.weltetia.jdsdk.xdownloader.impl;

import android.text.TextUtils;

import app.download.LoggingCallback;
import app.prefetch.PreDownloadConfigStore;

import com.android.volley.LibType;
import com.android.volley.toolbox.OkHttpStack;
import com.jd.framework.network.filedown.JDFileDownloader;
import com.weltetia.app.mall.init.AppStartUpEventDispatcher;
import com.weltetia.jdsdk.network.JDHttpTookit;
import com.weltetia.jdsdk.network.config.RuntimeConfigHelper;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;
import com.weltetia.sdk.oklog.OKLog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public final class PriorityDownloadTask implements Runnable {
    /**
     * 阶段值
     * {@link AppStartUpEventDispatcher.StartupStage}
     */
    public final int stage;
    /**
     * Dispatcher that created this task; run reaches the downloader through its outer field.
     */
    public final DownloaderImpl.InnerDispatcher host;

    public PriorityDownloadTask(DownloaderImpl.InnerDispatcher host, int stage) {
        this.host = host;
        this.stage = stage;
    }

    @Override
    public final void run() {
        final DownloaderImpl downloader = this.host.outer;
        final int stage = this.stage;

        String groupId = null;
        // Group ids are assigned only when the cache has an app initializer. Otherwise groupId
        // stays null, and the run takes the same early-exit path as an unrecognised stage.
        if (downloader.cache.appInitializer != null) {
            if (stage == AppStartUpEventDispatcher.StartupStage.STAGE_MAINFRAME_SECOND_FRAME.getValue()) {
                groupId = "PRIO_1";
            } else
            if (stage == AppStartUpEventDispatcher.StartupStage.STAGE_MAINFRAME_SECOND_FRAME_WITH_DELAY.getValue()) {
                groupId = "PRIO_2";
            } else
            if (stage == AppStartUpEventDispatcher.StartupStage.STAGE_HOME_LEAVE.getValue()) {
                groupId = "PRIO_3";
            } else
            if (stage == AppStartUpEventDispatcher.StartupStage.STAGE_BACKGROUND_TO_FOREGROUND.getValue()) {
                groupId = "PRIO_4";
            } else
            if (stage == AppStartUpEventDispatcher.StartupStage.STAGE_BACKGROUND_TO_FOREGROUND_WITH_DELAY.getValue()) {
                groupId = "PRIO_5";
            } else {
                groupId = "unknown";
            }
        }

        /*
        没有匹配到上面的任何一阶段时，走 CDN 预热的特殊处理。
         */
        if (TextUtils.isEmpty(groupId) || (TextUtils.equals(groupId, "unknown"))) {
            // Requests are sent only for stage value 6 with warm-up enabled by runtime config.
            // Each URL gets a HEAD request, enqueued asynchronously on the download OkHttp client
            // with a LoggingCallback. The run then ends without touching the task scheduler.
            if (stage == 6 && RuntimeConfigHelper.enablePreDownloadWarm()) {
                String urls[] = new String[1];
                urls[0] = "https://storage.example/file-no.2/CDNWarmUp.json";

                OkHttpStack okHttpStack = ((OkHttpStack) JDFileDownloader.getInstance(JDHttpTookit.getEngine().getApplicationContext()).getHttpStackFactory().getHttpStack(LibType.type_okhttp));
                for (String url_ : urls) {
                    Request request = new Request.Builder()
                            .url(url_).head().build();

                    okHttpStack.getOkHttpClientForDownload().newCall(request).enqueue(new LoggingCallback());
                }
            }
            return;
        }

        DownloaderImpl.CacheState tGroup = downloader.loadConfig(PreDownloadConfigStore.loadPreDownloadConfig(), false);
        // Holding the CacheState's lock makes the cleanup, the emptiness check and the scheduling
        // one step against other code that locks the same object. Cleanups run before downloads,
        // so removed tasks are gone before new ones are queued.
        synchronized (tGroup) {
            if (!tGroup.preCleanList.isEmpty()) {
                // A copy is passed so that clearing preCleanList afterwards cannot empty the list
                // given to deleteTasks.
                ArrayList check = new ArrayList(tGroup.preCleanList);
                downloader.taskScheduler.deleteTasks(check);
                tGroup.preCleanList.clear();
            }
            // With no priority lists loaded, pending cleanups still run but nothing is downloaded.
            if (tGroup.priorityLists.isEmpty()) {
                return;
            }
            List<TaskEntry> tasks = DownloaderImpl.collectPriorityTasks(groupId, tGroup.priorityLists);

            if (OKLog.D) {
                tasks.size();
            }

            downloader.taskScheduler.downloadTasks(tasks);
        }
    }

}
