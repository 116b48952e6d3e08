/*
 * Keeps an in-memory, bounded list of recently recorded Activity instances as ClassName@hexHash
 * strings, such as MainActivity@1a2b3c, gated by a pagePath performance config that is cached in
 * AppConfigHelper.
 */
package app.prilevel;

import android.app.Activity;
import android.text.TextUtils;

import app.config.AppConfigHelper;

import java.util.LinkedList;

/**
 * 页面栈追踪
 */
public final class PageStackTracker {

    private static final int MAX_SIZE = 15;

    public static final LinkedList<String> recentPages = new LinkedList<>();

    /**
     * 记录当前 Activity 到页面栈
     *
     * @param activity 当前页面
     */
    public static void recordPage(Activity activity) {
        if (activity == null) {
            return;
        }

        try {
            // 页面路径记录开关，默认开启；首次读取时只写入缓存
            String extInfo = "1";
            try {
                if (!TextUtils.isEmpty(AppConfigHelper.cachedExtInfo)) {
                    extInfo = AppConfigHelper.cachedExtInfo;
                } else {
                    AppConfigHelper.cachedExtInfo = AppConfigHelper.getPerfConfig("pagePath", "1");
                }
            } catch (Exception ignored) {
            }

            // Only the exact value 0 turns recording off; any other value, or a failed config
            // read, keeps it on.
            if ("0".equals(extInfo)) {
                return;
            }

            // With 15 entries already stored, the head is removed first, so the 16th page recorded
            // evicts the 1st.
            if (recentPages.size() >= MAX_SIZE) {
                recentPages.poll();
            }
            recentPages.offerLast(activity.getClass().getSimpleName()
                    + "@" + Integer.toHexString(activity.hashCode()));
        } catch (Exception ignored) {
        }
    }
}
