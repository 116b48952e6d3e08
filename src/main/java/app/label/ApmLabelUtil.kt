/*
 * Marks view groups as valid or invalid APM views by setting a string tag under the
 * ar_apm_enable_flag key. The work is posted to the view, so the tag is written when the view's
 * message queue runs it, not during the call. Both marks require TaroNativeUtils.openApmLabel() to
 * be true and checkLabelKey to find no business tag; an existing valid mark is never turned into
 * an invalid one.
 */
package app.label

import android.util.Log
import android.view.ViewGroup
import com.jd.jdlite.R
import com.jd.taronative.utils.TaroNativeUtils

class ApmLabelUtil {
    companion object {
        private const val TAG = "ApmLabel"

        /**
         * 在分组业务或三方控件的viewGroup上调用监控无用view，此打标会被业务覆盖
         */
        fun markInValidLabel(viewGroup: ViewGroup) {
            try {
                // The try only guards the post call itself; anything thrown inside the posted
                // block happens later, outside it.
                viewGroup.post {
                    if (TaroNativeUtils.openApmLabel() && checkLabelKey(viewGroup) &&
                        viewGroup.getTag(R.id.ar_apm_enable_flag) != "apm_valid_view") {
                        viewGroup.setTag(R.id.ar_apm_enable_flag, "apm_invalid_view")
                    }
                }
            } catch (e: Throwable) {
                Log.d(TAG, e.message ?: "")
            }
        }

        /**
         * 在有效的业务viewGroup调用
         */
        fun markValidLabel(viewGroup: ViewGroup) {
            try {
                viewGroup.post {
                    if (TaroNativeUtils.openApmLabel() && checkLabelKey(viewGroup)) {
                        viewGroup.setTag(R.id.ar_apm_enable_flag, "apm_valid_view")
                    }
                }
            } catch (e: Throwable) {
                Log.d(TAG, e.message ?: "")
            }
        }

        /**
         * 检查viewGroup是否已有业务打标，已有业务标记时不覆盖
         */
        private fun checkLabelKey(viewGroup: ViewGroup): Boolean {
            try {
                val es = viewGroup.getTag(R.id.ar_apm_enable_flag)
                // Any tag other than the two strings this class writes counts as a business tag.
                // For example, "home_card" returns false and blocks both marks, while null or
                // either of its own labels returns true.
                if (es != null && (es != "apm_valid_view" && es != "apm_invalid_view")) {
                    Log.d(TAG, "checkLabelKey:find business tag:$es")
                    return false
                }
            } catch (t: Throwable) {
                Log.d(TAG, "checkLabelKey:${t.message}")
            }
            // Also reached when reading the tag throws, so a failure still allows labelling.
            return true
        }
    }
}
