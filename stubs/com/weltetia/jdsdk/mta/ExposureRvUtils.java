/*
 * Stand-in for the analytics SDK's list exposure tracker: it watches which adapter positions of a RecyclerView are
 * on screen and tells the listener when one comes into view (onExpStart) and when it leaves (onExpEnd, with the
 * time it was seen). The position stands as the item's id; state is the type it was made with.
 */
package com.weltetia.jdsdk.mta;

import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.service.callback.ExposureStateListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ExposureRvUtils {
    private final int type;
    private final RecyclerView recyclerView;
    private final ExposureStateListener listener;
    private final Map<Integer, Long> shown = new HashMap<>();

    public ExposureRvUtils(int type, RecyclerView recyclerView, int mode, ExposureStateListener listener) {
        this.type = type;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    public void onScrolled(RecyclerView rv, int dx, int dy) {
        check(rv != null ? rv : recyclerView);
    }

    public void onScrollStateChanged(RecyclerView rv, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            check(rv != null ? rv : recyclerView);
        }
    }

    private void check(RecyclerView rv) {
        if (rv == null || listener == null) {
            return;
        }
        Set<Integer> visible = new HashSet<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            int position = rv.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && child.getLocalVisibleRect(new android.graphics.Rect())) {
                visible.add(position);
            }
        }
        long now = SystemClock.elapsedRealtime();
        Iterator<Map.Entry<Integer, Long>> it = shown.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Long> e = it.next();
            if (!visible.contains(e.getKey())) {
                it.remove();
                listener.onExpEnd(String.valueOf(e.getKey()), type, now - e.getValue());
            }
        }
        for (Integer position : visible) {
            if (!shown.containsKey(position)) {
                shown.put(position, now);
                listener.onExpStart(String.valueOf(position), type);
            }
        }
    }
}
