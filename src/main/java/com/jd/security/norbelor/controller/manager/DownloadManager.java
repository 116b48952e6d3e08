/*
 * Holds shared state for file downloads: a queue of pending tasks, a set of task keys and a lock.
 * Task identity comes from a hash of URL plus absolute file path, so equality ignores the
 * listener.
 */
package com.jd.security.norbelor.controller.manager;

import com.jd.security.norbelor.eva.net.Netty;

import java.io.File;
import java.util.HashSet;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

public final class DownloadManager {

    /**
     * Concurrent queue, so tasks can be added and polled from different threads without the lock.
     */
    public final ConcurrentLinkedQueue<DownloadTask> pendingTasks = new ConcurrentLinkedQueue<>();

    /**
     * A raw, unsynchronized HashSet, so callers need to hold the lock while reading or changing
     * it.
     */
    public final HashSet taskKeys = new HashSet<>();


    public final ReentrantLock lock = new ReentrantLock();

    /**
     * The nested holder class delays creating the single instance until it is first read.
     */
    public static final class DownloadManagerHolder {
        public static final DownloadManager instance = new DownloadManager();
    }


    public static final class DownloadTask {

        public final String key;

        public final String url;
        public final File file;
        public final DownloadListener listener;

        public DownloadTask(String url, File file, DownloadListener listener) {
            this.url = url;
            this.file = file;
            this.listener = listener;
            // For example, the same URL saved to the same absolute path always gives the same key,
            // so two such tasks are equal.
            this.key = String.valueOf((this.url + this.file.getAbsolutePath()).hashCode());
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DownloadTask that = (DownloadTask) o;
            return key.equals(that.key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
    }

    /**
     * Download outcomes are reported through Netty's listener callbacks.
     */
    public interface DownloadListener extends Netty.IListener {
    }

}
