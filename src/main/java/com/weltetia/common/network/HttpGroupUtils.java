package com.weltetia.common.network;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.weltetia.common.frame.IMyActivity;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The shared request groups. Requests are added to a group, which runs them off the main thread.
 * There is one group per type (the default type serves most callers) and one per activity for
 * requests that belong to a screen.
 */
public class HttpGroupUtils {
    public static final int TYPE_DEFAULT = 1000;

    private static final Map<Integer, HttpGroup> GROUPS = new ConcurrentHashMap<>();
    private static final Map<Activity, HttpGroup> ACTIVITY_GROUPS = new WeakHashMap<>();

    public static HttpGroup getHttpGroupaAsynPool() {
        return getHttpGroupaAsynPool(TYPE_DEFAULT);
    }

    public static HttpGroup getHttpGroupaAsynPool(int type) {
        HttpGroup group = GROUPS.get(type);
        if (group == null) {
            synchronized (GROUPS) {
                group = GROUPS.get(type);
                if (group == null) {
                    group = new HttpGroup();
                    GROUPS.put(type, group);
                }
            }
        }
        return group;
    }

    public static HttpGroup getHttpGroupaAsynPool(int type, FragmentActivity activity) {
        return activity != null ? getHttpGroupaAsynPool(activity) : getHttpGroupaAsynPool(type);
    }

    /** The group of activity's requests (the activity's own when it keeps one). */
    public static HttpGroup getHttpGroupaAsynPool(Activity activity) {
        if (activity == null) {
            return getHttpGroupaAsynPool();
        }
        if (activity instanceof IMyActivity) {
            return ((IMyActivity) activity).getHttpGroupaAsynPool();
        }
        return createForActivity(activity);
    }

    /** A new group for activity, kept for as long as the activity lives. */
    public static HttpGroup createForActivity(Activity activity) {
        synchronized (ACTIVITY_GROUPS) {
            HttpGroup group = ACTIVITY_GROUPS.get(activity);
            if (group == null) {
                group = new HttpGroup();
                ACTIVITY_GROUPS.put(activity, group);
            }
            return group;
        }
    }
}
