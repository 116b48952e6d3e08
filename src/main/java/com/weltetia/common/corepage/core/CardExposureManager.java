/*
 * Tracks how visible each card position is and fires two kinds of callback. The ad callback fires
 * the first time an ad card becomes visible at any ratio. The business callback fires once a card
 * reaches its visibility threshold, either at once or after a delay run on a main-looper Handler.
 * Callers feed ratios into updateCardVisibility, and per-position state lives in a SparseArray.
 * The "already exposed" flags are kept on the passed TncMtaBean rather than in the state, so they
 * outlive states dropped on hiding, sweeping or eviction until resetPositionExposure or
 * resetAllExposureStates clears them.
 */
package com.weltetia.common.corepage.core;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.weltetia.sdk.oklog.OKLog;

public class CardExposureManager {
    /**
     * Keyed by position; an entry lives from the first update for that position until it is
     * hidden, swept, evicted or cleared.
     */
    public final SparseArray<CardExposureState> cardStates = new SparseArray<>();
    /**
     * Delayed business reports run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final ExposureConfig config;
    public OnCardExposureListener cardListener; // 业务曝光监听器
    public OnAdExposureListener adListener; // 广告曝光监听器
    // 记录上次清理时间，避免频繁清理
    public long lastTrimTime = 0;

    public CardExposureManager(ExposureConfig config) {
        this.config = config == null ? new ExposureConfig() : config;
    }

    // 业务曝光监听器接口
    public interface OnCardExposureListener {
        /**
         * stayOver300ms is 1 when total visible time reached config.durationThreshold, and 0
         * otherwise.
         */
        void onCardExposed(int position, float visibleRatio, int stayOver300ms, TncMtaBean tncMtaBean);
        void onCardHidden(int position, TncMtaBean tncMtaBean);
    }

    // 广告曝光监听器接口
    public interface OnAdExposureListener {
        void onAdStartVisible(int position, float visibleRatio, String adExpoUrl, TncMtaBean tncMtaBean);
    }

    // 设置业务曝光监听器
    public void setExposureListener(OnCardExposureListener listener) {
        this.cardListener = listener;
    }

    // 设置广告监听器
    public void setAdExposureListener(OnAdExposureListener listener) {
        this.adListener = listener;
    }

    // 曝光配置
    public static class ExposureConfig {
        /**
         * Minimum delay in ms before a scheduled business report fires; manualCheckAndReport also
         * uses it as the minimum time since the threshold was crossed.
         */
        public long minExposureTime = 500;
        /**
         * Visible time in ms needed for stayOver 1; with waitForDurationCheck it also sets a lower
         * bound on the report delay.
         */
        public long durationThreshold = 300;
        /**
         * When false, business exposure is reported in the same update that reaches the threshold.
         */
        public boolean enableTimeThreshold = true;
        public boolean waitForDurationCheck = true;
        /**
         * Soft cap: eviction only removes states that have started visibility.
         */
        public int maxTrackingCards = 100;
        public boolean enableDebugOKLog = true;
        /**
         * Used only when a card has no mtaBean; otherwise the bean's expoCondition applies.
         */
        public float defaultExposureThreshold = 0.5f;
        public boolean enableAdExposure = true; // 是否启用广告曝光上报
    }

    // 卡片曝光状态
    public static class CardExposureState {
        public int position;
        public boolean isAnyVisible = false;
        public boolean isExposureVisible = false;
        public boolean isExposed = false;
        public long anyVisibilityStartTime = 0;
        public long exposureStartTime = 0;
        public float lastVisibleRatio = 0f;
        public TncMtaBean mtaBean;

        public Runnable pendingExposureTask;
        public Runnable pendingDurationTask;

        public boolean isValid() {
            // True once the card has become visible since its last reset.
            return anyVisibilityStartTime > 0;
        }

        /**
         * Clears local tracking only: mtaBean and its flags stay, and handler callbacks are not
         * removed here, so callers run cancelPendingTasks first.
         */
        public void reset() {
            isAnyVisible = false;
            isExposureVisible = false;
            isExposed = false;
            anyVisibilityStartTime = 0;
            exposureStartTime = 0;
            lastVisibleRatio = 0f;
            // 重置任务引用
            pendingExposureTask = null;
            pendingDurationTask = null;
        }
        public float getExposureThreshold(float defaultThreshold) {
            // A bean's expoCondition wins even when it is 0, and updateCardVisibility treats 0 as
            // "any visibility".
            return (mtaBean != null) ? mtaBean.expoCondition : defaultThreshold;
        }

        public long getTotalVisibilityDuration(long currentTime) {
            // Time since the card first became visible, or 0 while it is not visible.
            return isAnyVisible ? (currentTime - anyVisibilityStartTime) : 0;
        }

        public long getExposureDuration(long currentTime) {
            // Time since the card crossed its threshold; 0 unless isExposed.
            return isExposed ? (currentTime - exposureStartTime) : 0;
        }

        public boolean hasBusinessExposed() {
            return (mtaBean != null) && mtaBean.hasBeenExpo;
        }

        public boolean isAdCard() {
            return (mtaBean != null) && mtaBean.isAdCard();
        }

        public void markBusinessExposed() {
            if (mtaBean != null) {
                mtaBean.hasBeenExpo = true;
            }
        }
        // ========== 广告曝光验证方法 ==========
        public boolean hasAdExposed() {
            return (mtaBean != null) && mtaBean.hasAdExposed;
        }

        public void markAdExposed() {
            if (mtaBean != null) {
                mtaBean.hasAdExposed = true;
            }
        }
    }
    // 更新卡片可见性
    public void updateCardVisibility(int position, float visibleRatio, TncMtaBean mtaBean) {
        long currentTime = System.currentTimeMillis();
        // lastTrimTime starts at 0, so the first update always sweeps, and later sweeps run at
        // most once every 30 s. A sweep drops states that never started visibility, meaning
        // positions only ever reported at ratio 0. It iterates backwards so that removeAt keeps
        // the remaining indices valid.
        if (currentTime - lastTrimTime > 30000) {
            lastTrimTime = currentTime;
            for (int i = cardStates.size() - 1; i >= 0; i--) {
                CardExposureState state = cardStates.valueAt(i);
                if (!state.isAnyVisible && !state.isValid()) {
                    cancelPendingTasks(state);
                    state.reset();
                    cardStates.removeAt(i);
                }
            }
            if (OKLog.D) {
                int finalSize = cardStates.size();
            }
        }
        CardExposureState state = cardStates.get(position);
        if (state == null) {
            // At capacity, the state whose visibility started earliest is evicted and
            // never-visible states are skipped. For example, with start times 1000, 2000 and
            // zeros, the card started at 1000 goes. If no state qualifies, nothing is evicted and
            // the new state is still added.
            if (cardStates.size() >= config.maxTrackingCards) {
                if (cardStates.size() != 0) {
                    int oldestIndex = -1;
                    long oldestTime = Long.MAX_VALUE;
                    for (int i = 0; i < cardStates.size(); i++) {
                        CardExposureState s = cardStates.valueAt(i);
                        if (s.anyVisibilityStartTime < oldestTime && s.anyVisibilityStartTime > 0) {
                            oldestTime = s.anyVisibilityStartTime;
                            // Holds the position key rather than the array index, so remove(key)
                            // is used below.
                            oldestIndex = cardStates.keyAt(i);
                        }
                    }
                    if (oldestIndex != -1) {
                        CardExposureState oldestState = cardStates.get(oldestIndex);
                        cancelPendingTasks(oldestState);
                        oldestState.reset();
                        cardStates.remove(oldestIndex);
                    }
                }
            }
            state = new CardExposureState();
            state.position = position;
            cardStates.put(position, state);
        }
        // The bean is replaced on every update, so its flags decide whether a report can repeat.
        state.mtaBean = mtaBean;
        if (state.hasBusinessExposed()) {
            if (OKLog.D) {
                String.format("Card %d already exposed in business, skipping business exposure", position);
            }
        }
        // For example, with threshold 0.5, a ratio of 0.3 counts as visible for ads but not for
        // business exposure, while 0.5 counts for both.
        boolean isVisible = visibleRatio > 0; // 只要有部分可见就算可见
        float exposureThreshold = state.getExposureThreshold(config.defaultExposureThreshold);
        boolean isExposureVisible = exposureThreshold == 0
                ? (visibleRatio > 0)  // 阈值为0时只要可见即算达到
                : (visibleRatio >= exposureThreshold);
        boolean wasVisible = state.isAnyVisible;
        state.lastVisibleRatio = visibleRatio;
        if (OKLog.D) {
        String.format("updateCardVisibility: pos=%d, ratio=%.3f, threshold=%.3f, anyVisible=%b->%b, isAd=%b",
                    position, visibleRatio, exposureThreshold, wasVisible, isVisible, state.isAdCard());
        }
        // ========== 广告曝光逻辑 ==========
        if (isVisible) {
            // Ads are reported only on the hidden-to-visible transition, using the ratio at that
            // moment.
            if (!wasVisible) {
                // 卡片开始可见（无论可见比例多少）
                state.isAnyVisible = true;
                state.anyVisibilityStartTime = currentTime;
                // 为广告卡片触发曝光上报
                reportAdExposure(state, visibleRatio);
            }
        } else if (wasVisible) {
            // 卡片完全隐藏
            if (cardListener != null) {
                cardListener.onCardHidden(position, state.mtaBean);
            }
            // Dropping the state means the next visible update starts a fresh timer; only the
            // bean's flags survive.
            cancelPendingTasks(state);
            state.reset();
            cardStates.remove(position);
            return;
        }

        // ========== 业务曝光逻辑 ==========
        if (isExposureVisible && !state.hasBusinessExposed()) {
            if (!state.isExposureVisible) {
                state.isExposureVisible = true;
                if (OKLog.D) {
                    String.format("Card %d reached exposure threshold %.3f", position, exposureThreshold);
                }
            }
            // isExposed stays true while the card remains above its threshold, so later updates do
            // not reschedule the report.
            if (!state.isExposed) {
                state.isExposed = true;
                state.exposureStartTime = currentTime;
                if (!config.enableTimeThreshold) {
                    reportBusinessExposure(state, currentTime);
                } else {
                    // 取消之前的挂起任务
                    cancelPendingTasks(state);
                    // Example with defaults 500 and 300: a card visible for 100 ms when it crosses
                    // gets remaining 200 and delay max(500, 200) = 500 ms. Without
                    // waitForDurationCheck the delay is simply minExposureTime.
                    long visibleDuration = state.getTotalVisibilityDuration(System.currentTimeMillis());
                    long minExposure = config.minExposureTime;
                    long requiredDuration = config.durationThreshold;
                    long remainingForDuration = Math.max(0, requiredDuration - visibleDuration);
                    if (config.waitForDurationCheck) {
                        // 两个条件都要满足：取更晚的时间
                        long delay = Math.max(minExposure, remainingForDuration);
                        final CardExposureState scheduledState = state;
                        // The task captures this state object; every path that drops a state calls
                        // cancelPendingTasks first, so the task is removed with it.
                        state.pendingExposureTask = new Runnable() {
                            @Override
                            public void run() {
                                // The ratio is not rechecked when the task runs; falling below the
                                // threshold before then cancels the task in the else branch.
                                reportBusinessExposure(scheduledState, System.currentTimeMillis());
                            }
                        };
                        handler.postDelayed(state.pendingExposureTask, delay);
                        if (OKLog.D) {
                            String.format("Scheduled exposure check for card %d after %dms", state.position, delay);
                        }
                    } else {
                        final CardExposureState exposedState = state;
                        handler.postDelayed(state.pendingExposureTask = () -> reportBusinessExposure(exposedState, System.currentTimeMillis()),
                                minExposure
                        );
                    }
                }
            }
        } else if (state.isExposureVisible) {
            // 未达到曝光阈值或已完成业务曝光
            state.isExposureVisible = false;
            // Reached when the ratio falls below the threshold or the business report is already
            // done; clearing isExposed lets a later crossing schedule again.
            state.isExposed = false;
            state.exposureStartTime = 0;
            // 取消可能存在的挂起任务
            cancelPendingTasks(state);
        }
    }

    // ========== 业务曝光上报方法 ==========
    public final void reportBusinessExposure(CardExposureState state, long currentTime) {
        // Returns before marking when no listener is set, so a later attempt can still report.
        if (state.hasBusinessExposed() || cardListener == null) {
            return;
        }
        state.markBusinessExposed();
        long totalDuration = state.getTotalVisibilityDuration(currentTime);
        // With durationThreshold 300, 500 ms of visibility gives 1 and 250 ms gives 0. With
        // enableTimeThreshold off, a card that crosses on its first visible update reports 0.
        int stayOver = (totalDuration >= config.durationThreshold) ? 1 : 0;
        float threshold = state.getExposureThreshold(config.defaultExposureThreshold);
        if (OKLog.D) {
        String.format("Reporting exposure: pos=%d, ratio=%.3f, totalDuration=%dms, stayOver300ms=%d, threshold=%.3f, isAd=%b",
                    state.position, state.lastVisibleRatio, totalDuration, stayOver, threshold, state.isAdCard());
        }
        cardListener.onCardExposed(state.position, state.lastVisibleRatio, stayOver, state.mtaBean);
        // Drops the reference to the task that just ran, or removes any other pending task.
        cancelPendingTasks(state);
    }

    // ========== 广告曝光上报方法 ==========
    public final void reportAdExposure(CardExposureState state, float visibleRatio) {
        // Ads ignore the ratio threshold and report at most once per bean until its flag is reset;
        // the flag is set even when adListener is null.
        if (!config.enableAdExposure || !state.isAdCard() || state.hasAdExposed()) {
            return;
        }
        state.markAdExposed();
        if (OKLog.D) {
            String.format("Triggering ad exposure for position %d, url: %s",
                state.position, state.mtaBean.adExpoUrl);
        }
        // 触发广告曝光上报
        if (adListener != null) {
            adListener.onAdStartVisible(state.position, visibleRatio, state.mtaBean.adExpoUrl, state.mtaBean);
        }
    }

    // 取消挂起任务
    public final void cancelPendingTasks(CardExposureState state) {
        if (state.pendingExposureTask != null) {
            handler.removeCallbacks(state.pendingExposureTask);
            state.pendingExposureTask = null;
        }
        if (state.pendingDurationTask != null) {
            handler.removeCallbacks(state.pendingDurationTask);
            state.pendingDurationTask = null;
        }
    }

    // 手动检查所有状态
    public void manualCheckAndReport() {
        // Reports business exposure, without waiting for the handler, for states that crossed the
        // threshold at least minExposureTime ago, using the last stored ratio. It also reports ads
        // for visible ad cards that have not been reported yet.
        long currentTime = System.currentTimeMillis();
        for (int i = 0; i < cardStates.size(); i++) {
            CardExposureState state = cardStates.valueAt(i);
            // 检查业务曝光
            if (state.isExposed && !state.hasBusinessExposed()) {
                float threshold = state.getExposureThreshold(config.defaultExposureThreshold);
                boolean shouldExposure = state.lastVisibleRatio >= threshold;
                if (shouldExposure) {
                    long exposureDuration = state.getExposureDuration(currentTime);
                    if (exposureDuration >= config.minExposureTime) {
                        reportBusinessExposure(state, currentTime);
                    }
                }
            }
            // 检查广告曝光
            if (state.isAnyVisible && state.isAdCard() && !state.hasAdExposed()) {
                // 广告卡片只要可见就应该曝光
                reportAdExposure(state, state.lastVisibleRatio);
            }
        }
    }

    /**
     * Clears only the bean's flags, and only for a position that is still tracked; tracked state
     * and pending tasks are left unchanged.
     */
    public void resetPositionExposure(int position) {
        CardExposureState state = cardStates.get(position);
        if (state != null && state.mtaBean != null) {
            state.mtaBean.hasBeenExpo = false;
            state.mtaBean.hasAdExposed = false; // 同时重置广告曝光标记
        }
    }

    public void resetAllExposureStates() {
        for (int i = 0; i < cardStates.size(); i++) {
            CardExposureState state = cardStates.valueAt(i);
            if (state.mtaBean != null) {
                state.mtaBean.hasBeenExpo = false;
                state.mtaBean.hasAdExposed = false; // 同时重置广告曝光标记
            }
        }
    }

    /**
     * Cancels every pending task before dropping all states; the beans' exposure flags are not
     * cleared.
     */
    public void clearAllExpoState() {
        for (int i = 0; i < cardStates.size(); i++) {
            cancelPendingTasks(cardStates.valueAt(i));
        }
        cardStates.clear();
    }

    /**
     * Exposed counts states past their threshold (isExposed), while BusinessExposed counts beans
     * already reported.
     */
    public String getStateStatistics() {
        int total = cardStates.size();
        int visible = 0;
        int exposured = 0;
        int exposed = 0;
        int adCards = 0;
        int adExposed = 0;
        for (int i = 0; i < cardStates.size(); i++) {
            CardExposureState state = cardStates.valueAt(i);
            if (state.isAnyVisible) visible++;
            if (state.isExposed) exposured++;
            if (state.hasBusinessExposed()) exposed++;
            if (state.isAdCard()) adCards++;
            if (state.hasAdExposed()) adExposed++;
        }
        return String.format(
                "Total: %d, Visible: %d, Exposed: %d, BusinessExposed: %d, AdCards: %d, AdExposed: %d",
                total, visible, exposured, exposed, adCards, adExposed
        );
    }
}
