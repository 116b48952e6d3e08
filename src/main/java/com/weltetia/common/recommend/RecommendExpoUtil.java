/*
 * Tracks, per adapter position, how long each row of a recommend list is shown, at least half
 * shown and fully shown, between reStart and end. A scan reads the visible fraction of every child
 * and updates a map of per-row timers. New rows start a timer and are announced, rows that left
 * are closed and reported, and half and full intervals open or close as the fraction crosses 0.5
 * and 1. Scans run on scrolls of the list or its parent, on a finger lifting, on resume and at
 * reStart, and do nothing outside a session.
 */
package com.weltetia.common.recommend;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.common.recommend.entity.RecommendItem;
import com.weltetia.common.recommend.ui.countdown.ExpoCountDownUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Times how long each row of a recommend list is on screen: in total, at least half shown and
 * fully shown. The host hears when a row shows, when it hides (with its times) and, at the end of
 * a session, the times of every row still on screen. Sessions start with reStart and end with end.
 */
public class RecommendExpoUtil {
    /** What the host hears of the rows' times (ms). */
    public interface ExposureRvUtilCallBack {
        /**
         * Sent by end for each row still tracked: the time since it was first shown, plus its half
         * and full sums with any open interval closed.
         */
        void completeCallBack(int position, long exposureTotalTime, long halfExposureTotalTime, long fullExposureTotalTime);

        void onExposure(int position, long currentTime);

        void onHide(int position, long exposureTotalTime, long halfExposureTotalTime, long fullExposureTotalTime);
    }

    /** Times of one row in the running session. */
    private static class RowTime {
        /**
         * Wall-clock ms when the row was first seen in this session.
         */
        long shownSince;
        /**
         * Starts of the open half and full intervals; 0 means no interval is open.
         */
        long halfSince;
        long fullSince;
        /**
         * Sums of the closed intervals.
         */
        long halfTotal;
        long fullTotal;
    }

    private final RecyclerView list;
    private final RecyclerView parentRecyclerView;
    private final int fromType;
    /**
     * Rows tracked in the running session, keyed by adapter position.
     */
    private final HashMap<Integer, RowTime> rows = new HashMap<>();
    private ArrayList<RecommendItem> recommendList;
    private ExpoCountDownUtil expoCountDownUtil;
    private ExposureRvUtilCallBack callBack;
    private boolean running;

    public RecommendExpoUtil(RecyclerView list, RecyclerView parentRecyclerView, int fromType) {
        this.list = list;
        this.parentRecyclerView = parentRecyclerView;
        this.fromType = fromType;
        // One listener serves both lists; a scroll of the parent moves this list's rows on screen
        // too, and scan always measures this list.
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                scan();
            }
        };
        if (list != null) {
            list.addOnScrollListener(scrollListener);
        }
        if (parentRecyclerView != null) {
            parentRecyclerView.addOnScrollListener(scrollListener);
        }
    }

    public void setRecommendList(ArrayList<RecommendItem> recommendList) {
        this.recommendList = recommendList;
    }

    public void setExpoCountDownUtil(ExpoCountDownUtil expoCountDownUtil) {
        this.expoCountDownUtil = expoCountDownUtil;
    }

    public void setExpoUtilCallBack(ExposureRvUtilCallBack callBack) {
        this.callBack = callBack;
    }

    /** Starts a new session with the rows now on screen. */
    public void reStart() {
        // Rows of an earlier session that was never ended are dropped without reports.
        rows.clear();
        running = true;
        scan();
    }

    /** Ends the session: every row still on screen is reported with its times. */
    public void end() {
        if (!running) {
            return;
        }
        // Open intervals are closed at the same now used for the total, so every reported figure
        // runs up to this moment.
        long now = System.currentTimeMillis();
        for (Map.Entry<Integer, RowTime> entry : rows.entrySet()) {
            RowTime time = close(entry.getValue(), now);
            if (callBack != null) {
                callBack.completeCallBack(entry.getKey(), now - time.shownSince, time.halfTotal, time.fullTotal);
            }
        }
        rows.clear();
        running = false;
    }

    public void onPause() {
        if (expoCountDownUtil != null) {
            expoCountDownUtil.cancelAll();
        }
    }

    public void onResume() {
        scan();
    }

    public void onTouchEvent(MotionEvent event) {
        if (event != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            scan();
        }
    }

    private void scan() {
        if (!running || list == null) {
            return;
        }
        long now = System.currentTimeMillis();
        HashMap<Integer, Double> visible = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            int position = list.getChildAdapterPosition(child);
            // Children without an adapter position, or past the end of the data list when one is
            // set, are not timed.
            if (position == RecyclerView.NO_POSITION || (recommendList != null && position >= recommendList.size())) {
                continue;
            }
            double percent = RecommendViewUtil.getCurrentExpoPercent(child);
            if (percent > 0) {
                visible.put(position, percent);
            }
        }
        // Rows no longer visible have their open intervals closed, are reported and are forgotten;
        // if they show again they start over with new times.
        for (Iterator<Map.Entry<Integer, RowTime>> it = rows.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, RowTime> entry = it.next();
            if (!visible.containsKey(entry.getKey())) {
                RowTime time = close(entry.getValue(), now);
                if (callBack != null) {
                    callBack.onHide(entry.getKey(), now - time.shownSince, time.halfTotal, time.fullTotal);
                }
                it.remove();
            }
        }
        for (Map.Entry<Integer, Double> entry : visible.entrySet()) {
            RowTime time = rows.get(entry.getKey());
            if (time == null) {
                time = new RowTime();
                time.shownSince = now;
                rows.put(entry.getKey(), time);
                if (callBack != null) {
                    callBack.onExposure(entry.getKey(), now);
                }
            }
            double percent = entry.getValue();
            // Example: a row at 0.6 at 1000 ms opens halfSince at 1000; at 0.4 at 1800 ms, 800 ms
            // are added to halfTotal and halfSince goes back to 0.
            if (percent >= 0.5 && time.halfSince == 0) {
                time.halfSince = now;
            } else if (percent < 0.5 && time.halfSince != 0) {
                time.halfTotal += now - time.halfSince;
                time.halfSince = 0;
            }
            // Full counts only at a fraction of 1 or more, so a row clipped even slightly closes
            // its full interval.
            if (percent >= 1 && time.fullSince == 0) {
                time.fullSince = now;
            } else if (percent < 1 && time.fullSince != 0) {
                time.fullTotal += now - time.fullSince;
                time.fullSince = 0;
            }
        }
    }

    /**
     * Folds any open half or full interval into its sum, ending it at now.
     */
    private static RowTime close(RowTime time, long now) {
        if (time.halfSince != 0) {
            time.halfTotal += now - time.halfSince;
            time.halfSince = 0;
        }
        if (time.fullSince != 0) {
            time.fullTotal += now - time.fullSince;
            time.fullSince = 0;
        }
        return time;
    }
}
