/*
 * Exposes named feature switches, each a single lookup in the babel space with a fixed key and
 * field. Four methods use the five-argument androidx.core.graphics.k.e call, and the rest use the
 * four-argument k.d call. Two keys differ from their method names: closeTTTHeightUiModify reads
 * closeTTTStyleUiModify, and reportCustomizationException reads homeMultiLoadSpeedLightningOpt
 * with field report.
 */
package app.layout

object SwitchConfig2 {

    private const val BABEL = "babel"

    /**
     * Shared by the two switches whose field is switchType and whose last two arguments are both
     * "1".
     */
    private fun switchDefaultOpen(key: String): Boolean {
        return androidx.core.graphics.k.e(BABEL, key, "switchType", "1", "1")
    }

    fun useNewInflateView(): Boolean = switchDefaultOpen("useNewInflateViewTTTMulti")

    fun supportRecordTTTTrace(): Boolean = switchDefaultOpen("supportRecordTTTTrace")

    /**
     * babelclose到是否不使用SPM
     * 1，不使用，0，默认使用SPM上报
     */
    fun existingMtaNoUsingSPM(): Boolean = androidx.core.graphics.k.e(BABEL, "babelExistingMtaNoUsingSPM", "use", "1", "0")

    /**
     * All ten four-argument switches pass field switchType and value "1" and differ only in key.
     */
    fun closeLbsSvc(): Boolean = androidx.core.graphics.k.d(BABEL, "closeLbsSvc", "switchType", "1")

    /**
     *  是否向左方滑动手势
     */
    fun closeTTTHandAnim(): Boolean = androidx.core.graphics.k.d(BABEL, "closeTTTHandAnim", "switchType", "1")

    /**
     *  流式图标样式修改（bubble）
     */
    fun closeTTTHeightUiModify():Boolean = androidx.core.graphics.k.d(BABEL, "closeTTTStyleUiModify", "switchType", "1")

    /**
     *  是否关闭lottie异常捕获
     */
    fun closeMultiTabLottieModify():Boolean = androidx.core.graphics.k.d(BABEL, "closeMultiTabLottieModify", "switchType", "1")

    // 是否关闭右上角搜索icon
    fun closeAddRightSearchButton():Boolean = androidx.core.graphics.k.d(BABEL, "closeAddRightSearchButton", "switchType", "1")

    //是否关闭首页智能图修改
    fun closeSearchWordPicRightCheck():Boolean = androidx.core.graphics.k.d(BABEL, "closeSearchWordPicRightCheck", "switchType", "1")

    //是否关闭 中长尾词修复功能
    fun closeUseCutoffSearchWord():Boolean = androidx.core.graphics.k.d(BABEL, "closeUseCutoffSearchWord", "switchType", "1")

    fun closeFixedTabLongSpaceModify():Boolean = androidx.core.graphics.k.d(BABEL, "closeFixedTabLongSpaceModify", "switchType", "1")

    fun openLottieSuperCancel():Boolean = androidx.core.graphics.k.d(BABEL, "openLottieSuperCancel", "switchType", "1")

    fun closeFixedTabUiModify():Boolean = androidx.core.graphics.k.d(BABEL, "closeFixedTabUiModify", "switchType", "1")

    /**
     * 是否上报定制（日常的定制，具体的produce，打日志）异常
     */
    fun reportCustomizationException():Boolean = androidx.core.graphics.k.e(BABEL, "homeMultiLoadSpeedLightningOpt", "report", "1", "1")
}
