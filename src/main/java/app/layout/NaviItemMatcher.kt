/*
 * Checks whether a navigation item points at a target page. It first compares the item's URL,
 * without its query, with the target. It then looks for the item's activity id, or one taken from
 * its URL, inside the target string. The three-argument form also accepts a null target URL and
 * adds an exact match on the activity id.
 */
package app.layout

import android.text.TextUtils
import com.jd.lib.ttt.frame.model.NaviItem
import com.jd.lib.ttt.page.utils.BundleUtils.getActivityIdFromUrl
import com.weltetia.app.mall.bundle.babeltools.BabelHybridUrlUtils

object NaviItemMatcher {
    fun isTargetItem(item: NaviItem?, targetNoQueryUrl: String?): Boolean {
        if (item == null) {
            return false
        }
        if (targetNoQueryUrl == null) {
            return false
        }
        val url = item.url
        var activityId = item.activityId
        if (TextUtils.isEmpty(activityId)) {
            activityId = getActivityIdFromUrl(url)
        }
        if (!TextUtils.isEmpty(url) && TextUtils.equals(targetNoQueryUrl, BabelHybridUrlUtils.excludeQuery(url))) {
            return true
        }
        // This is a substring test, so an id of 123 also matches a target that contains 4123.
        return !activityId.isNullOrEmpty() && targetNoQueryUrl.contains(activityId)
    }

    fun isTargetItem(item: NaviItem?, targetNoQueryUrl: String?, targetActivityId: String?): Boolean {
        if (item == null) {
            return false
        }
        val url = item.url
        var activityId = item.activityId
        if (TextUtils.isEmpty(activityId)) {
            activityId = getActivityIdFromUrl(url)
        }
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(targetNoQueryUrl) && TextUtils.equals(targetNoQueryUrl, BabelHybridUrlUtils.excludeQuery(url))) {
            return true
        }
        if (!activityId.isNullOrEmpty() && targetNoQueryUrl != null && targetNoQueryUrl.contains(activityId)) {

            return true
        }
        // Reached only when both URL checks fail, for example when the target URL is null.
        if (!TextUtils.isEmpty(activityId)
                && !TextUtils.isEmpty(targetActivityId)
                && TextUtils.equals(targetActivityId, activityId)) {
            return true
        }
        return false
    }
}
