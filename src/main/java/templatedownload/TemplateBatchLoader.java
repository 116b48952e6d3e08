/*
 * Loads a batch of templates and hands the results to a callback at most once. start schedules a
 * timeout, then resolves each item from the local cache, fails it for bad parameters, or begins a
 * download whose callback reports back. onLoadSuccess and onLoadFailed record each result under
 * the lock and decrement the pending counter. finish runs once, whoever calls it first. It counts
 * outcomes, moves unanswered items to the failed list, downgrades failed items to a lower local
 * version when possible, calls the callback, sends a statistics report if the reporter check
 * passes, and removes dial-testing files.
 */
package templatedownload;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.w_2;

import app.pelrimex.SizeMeasurer;
import app.image.live.ReportEvent;

import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.jd.taronative.api.interfaces.templatefetcher.TemplateExtractInfo;
import com.jd.taronative.basic.sourcemanager.TNTemplateBatchDownloader;
import com.jd.taronative.basic.sourcemanager.contract.ITnResultCallBack;
import com.jd.taronative.basic.sourcemanager.manager.LocalTemplateManager;
import com.jd.taronative.basic.sourcemanager.manager.StrategyHolder;
import com.jd.taronative.basic.sourcemanager.manager.TnTemplateDownloader;
import com.jd.taronative.utils.TaroNativeUtils;
import com.jd.taronative.utils.TemplateVersionHelper;

import ui.multiselect.DelayedAction;

import taro.template.TemplatePathHelper;

import template.model.TNTemplateResult;

import strategy.FetchStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

public final class TemplateBatchLoader {
    /**
     * Guards successInfos, failedInfos and errorInfos between result callbacks and finish.
     */
    public final Object lock = new Object();
    public boolean keepDialTestingFiles;
    @NonNull
    public final AtomicBoolean finished;
    @NonNull
    public final TNTemplateBatchDownloader.IFetchCallback callback;
    @NonNull
    public final List<TNLoadInfo> loadInfos;
    @NonNull
    public final AtomicInteger pendingCount;
    @NonNull
    public final AtomicInteger soaCount;
    @NonNull
    public final AtomicInteger downloadCount;
    @NonNull
    public final ArrayList successInfos;
    @NonNull
    public final ArrayList failedInfos;
    /**
     * One map per failure with templateID, errorMsg and fileURL, serialized into the report.
     */
    public final ArrayList errorInfos;
    /**
     * Set by start and cancelled and cleared by finish.
     */
    public ScheduledFuture<?> timeoutFuture;
    public final int totalCount;
    public int successCount;
    public int errorCount;
    public int remainingCount;
    public int fromCacheCount;
    public int fromDowngradeCount;
    public int parameterErrorCount;
    public FetchStrategy strategy;
    public final long timeoutMillis;
    public long startTime;
    public String module;
    public boolean timedOut;
    public boolean dialTesting = false;
    /**
     * Random per batch; stamped on every extract info and sent in the report.
     */
    @NonNull
    public final String traceId;

    /**
     * The list is kept by reference and finish calls removeAll on it, so it must be modifiable and
     * ends up holding only unanswered items.
     */
    public TemplateBatchLoader(@NonNull List<TNLoadInfo> list, long timeoutMillis, @NonNull TNTemplateBatchDownloader.IFetchCallback iFetchCallback) {
        this.loadInfos = list;
        this.totalCount = list.size();
        this.pendingCount = new AtomicInteger(this.totalCount);
        this.soaCount = new AtomicInteger(0);
        this.downloadCount = new AtomicInteger(0);
        this.callback = iFetchCallback;
        this.successInfos = new ArrayList();
        this.failedInfos = new ArrayList();
        this.finished = new AtomicBoolean(false);
        this.timeoutMillis = timeoutMillis;
        this.errorInfos = new ArrayList();
        this.traceId = UUID.randomUUID().toString();
    }

    /**
     * Skips building the error map once finished; the second check under the lock matters because
     * finish sets the flag before taking the lock, so nothing is added to lists it is reading.
     */
    public final void onLoadFailed(@NonNull TNLoadInfo tNLoadInfo, String errorMsg) {
        if (!this.finished.get()) {
            HashMap errorInfo = new HashMap();
            errorInfo.put("templateID", tNLoadInfo.getTemplateId());
            errorInfo.put("errorMsg", errorMsg);
            errorInfo.put("fileURL", tNLoadInfo.getFileUrl());
            synchronized (this.lock) {
                if (this.finished.get()) {
                    return;
                }
                this.errorInfos.add(errorInfo);
                this.failedInfos.add(tNLoadInfo);
            }
            // Only the call that takes the counter to 0 calls finish; the compareAndSet there
            // stops a second run.
            if (this.pendingCount.decrementAndGet() == 0) {
                finish();
            }
        }
    }

    /**
     * Same two-step finished check as onLoadFailed, then the counter decrement outside the lock.
     */
    public final void onLoadSuccess(@NonNull TNLoadInfo tNLoadInfo) {
        if (!this.finished.get()) {
            synchronized (this.lock) {
                if (this.finished.get()) {
                    return;
                }
                this.successInfos.add(tNLoadInfo);
            }
            if (this.pendingCount.decrementAndGet() == 0) {
                finish();
            }
        }
    }

    public final void finish() {
        // compareAndSet makes this body run at most once even if the counter and another caller
        // race.
        if (this.finished.compareAndSet(false, true)) {
            if (this.timeoutFuture != null) {
                this.timeoutFuture.cancel(true);
                this.timeoutFuture = null;
            }
            synchronized (this.lock) {
            // Counts are taken before unanswered items and downgrades move entries; e.g. 5 items,
            // 2 successes, 1 failure give successCount 2, errorCount 1, remainingCount 2, and
            // failedInfos ends with 3.
            this.successCount = this.successInfos.size();
            this.errorCount = this.failedInfos.size();
            this.loadInfos.removeAll(this.failedInfos);
            this.loadInfos.removeAll(this.successInfos);
            this.remainingCount = this.loadInfos.size();
            // Items with no result yet are reported to the callback as failed.
            if (!this.loadInfos.isEmpty()) {
                this.failedInfos.addAll(this.loadInfos);
            }
            // failed templates fall back to the closest lower local version when allowed
            if (!this.failedInfos.isEmpty()) {
                Iterator<TNLoadInfo> it = this.failedInfos.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    TNLoadInfo next = it.next();
                    TemplateExtractInfo extractTemplateInfo = TemplateVersionHelper.INSTANCE.extractTemplateInfo(next);
                    // An item qualifies only if its extract info parses, it allows lower versions
                    // and a lower local version exists; it is then flagged and moved to
                    // successInfos.
                    if (extractTemplateInfo != null && next.supportLowerVersion() && LocalTemplateManager.INSTANCE.getTemplateResultOfClosestLowerVersion(extractTemplateInfo) != null) {
                        next.lowerVersion(true);
                        // Downgrades are counted here and not in successCount, which was already
                        // fixed above.
                        this.fromDowngradeCount++;
                        it.remove();
                        this.successInfos.add(next);
                    }
                }
            }
            }
            // Elapsed time since start set startTime.
            long currentTimeMillis = System.currentTimeMillis() - this.startTime;
            // The callback runs outside the lock on whichever thread called finish.
            this.callback.onResult(this.successInfos, this.failedInfos);
            if (TaroNativeUtils.checkDragonReporter()) {
                // Event type 30 for dial-testing batches, 31 otherwise.
                ReportEvent create = ReportEvent.create(this.dialTesting ? 30 : 31);
                create.extras = new HashMap<>();
                create.extras.put("count", String.valueOf(this.totalCount));
                create.extras.put("timeout", String.valueOf(this.timeoutMillis));
                create.extras.put("successCount", String.valueOf(this.successCount));
                create.extras.put("errorCount", String.valueOf(this.errorCount));
                if (this.errorInfos != null && this.errorInfos.size() > 0) {
                    create.extras.put("errorInfo", new JSONArray(this.errorInfos).toString());
                }
                create.extras.put("remainingCount", String.valueOf(this.remainingCount));
                create.extras.put("timeConsuming", String.valueOf(currentTimeMillis));
                // 1 only when no item failed and none was unanswered, counted before downgrades.
                create.extras.put("isAllSuccess", String.valueOf((this.errorCount == 0 && this.remainingCount == 0) ? 1 : 0));
                create.extras.put("isTimeout", String.valueOf(this.timedOut ? 1 : 0));
                create.extras.put("traceId", this.traceId);
                create.extras.put("fromCacheCount", String.valueOf(this.fromCacheCount));
                create.extras.put("fromDowngradeCount", String.valueOf(this.fromDowngradeCount));
                create.extras.put("parameterErrorCount", String.valueOf(this.parameterErrorCount));
                create.extras.put("soaCount", String.valueOf(this.soaCount.get()));
                create.extras.put("fromDownloadCount", String.valueOf(this.downloadCount.get()));
                if (!TextUtils.isEmpty(this.module)) {
                    create.extras.put("module", this.module);
                }
                TaroNativeUtils.dragonReport(create);
            }
            // Dial-testing files are removed only after the callback and report are done.
            cleanDialTestingFiles();
        }
    }

    /**
     * Deletes the "dialTesting" group's local and download directories, skipping empty paths; does
     * nothing unless dialTesting is set and keepDialTestingFiles is not.
     */
    public final void cleanDialTestingFiles() {
        if (this.dialTesting && !this.keepDialTestingFiles) {
            String localTemplateGroupPath = TemplatePathHelper.INSTANCE.getLocalTemplateGroupPath("dialTesting");
            if (!TextUtils.isEmpty(localTemplateGroupPath)) {
                SizeMeasurer.deleteRecursively(new File(localTemplateGroupPath));
            }
            String downloadGroupPath = TemplatePathHelper.INSTANCE.getDownloadGroupPath("dialTesting");
            if (!TextUtils.isEmpty(downloadGroupPath)) {
                SizeMeasurer.deleteRecursively(new File(downloadGroupPath));
            }
        }
    }

    /**
     * dialTesting and strategy must be set before this call, since the loop reads them.
     */
    public final void start() {
        cleanDialTestingFiles();
        // The timeout is scheduled before startTime is recorded and before any item is processed.
        this.timeoutFuture = StrategyHolder.INSTANCE.schedule(new DelayedAction(this, 1), this.timeoutMillis);
        this.startTime = System.currentTimeMillis();
        // Iterating a copy avoids ConcurrentModificationException when a cached or failed item
        // completes the batch and finish calls removeAll on loadInfos.
        Iterator<TNLoadInfo> iterator = new ArrayList<TNLoadInfo>(this.loadInfos).iterator();
        // finish() changes the list, so stop before the next element once finished
        while (iterator.hasNext() && !this.finished.get()) {
            final TNLoadInfo tNLoadInfo = iterator.next();
            // A null item reports neither success nor failure, so it never decrements
            // pendingCount.
            if (tNLoadInfo == null) {
                continue;
            }
            TemplateExtractInfo extractTemplateInfo = TemplateVersionHelper.INSTANCE.extractTemplateInfo(tNLoadInfo);
            // An item without extract info fails with code -1001 and counts as a parameter error.
            if (extractTemplateInfo == null) {
                this.parameterErrorCount++;
                onLoadFailed(tNLoadInfo, "code:-1001,msg: extractInfo is null");
            } else {
                if (this.dialTesting) {
                    extractTemplateInfo.setGroup("dialTesting");
                }
                extractTemplateInfo.setModule(tNLoadInfo.getModule());
                extractTemplateInfo.setSource(1);
                extractTemplateInfo.setTraceId(this.traceId);
                // A cached template counts as success without any download.
                if (LocalTemplateManager.INSTANCE.getTemplateResult(extractTemplateInfo) != null) {
                    this.fromCacheCount++;
                    onLoadSuccess(tNLoadInfo);
                } else if (TextUtils.isEmpty(tNLoadInfo.getFileUrl()) || TextUtils.isEmpty(tNLoadInfo.getFileMd5())) {
                    this.parameterErrorCount++;
                    onLoadFailed(tNLoadInfo, "code:-1000,msg: url or md5 is empty");
                } else {
                    // Without a strategy both timeouts are -1, and non-positive strategy values
                    // also become -1. The swap is needed because j2 holds the CDN value first;
                    // e.g. soaTimeout 0 and cdnTimeout 3000 give SOA -1 and CDN 3000.
                    long j = -1;
                    long j2 = -1;
                    if (this.strategy != null) {
                        long j3 = this.strategy.soaTimeout;
                        if (j3 <= 0) {
                            j3 = -1;
                        }
                        j2 = this.strategy.cdnTimeout;
                        if (j2 <= 0) {
                            j2 = -1;
                        }
                        extractTemplateInfo.setStrategy(this.strategy.strategy);
                        extractTemplateInfo.setUseCache(this.strategy.useCache);
                        j = j2;
                        j2 = j3;
                    }
                    // j2 is the SOA timeout and j the CDN timeout at this point.
                    extractTemplateInfo.setSoaTimeout(j2);
                    extractTemplateInfo.setCdnTimeout(j);
                    TnTemplateDownloader.INSTANCE.beginDownload(extractTemplateInfo, tNLoadInfo.getFileUrl(), tNLoadInfo.getFileMd5(), new ITnResultCallBack() {
                        @Override
                        public final void onFail(int code, @NonNull String msg) {
                            onLoadFailed(tNLoadInfo, w_2.b(code, "code:", ",msg:", msg));
                            tNLoadInfo.getTemplateId();
                            loadInfos.size();
                        }

                        @Override
                        public final void onSuccess(@NonNull TNTemplateResult templateResult) {
                            // SOA results are counted in soaCount and in downloadCount, so
                            // soaCount never exceeds downloadCount.
                            if (templateResult.isFromSOA()) {
                                soaCount.addAndGet(1);
                            }
                            downloadCount.addAndGet(1);
                            onLoadSuccess(tNLoadInfo);
                            tNLoadInfo.getTemplateId();
                            loadInfos.size();
                        }
                    });
                }
            }
        }
    }
}
