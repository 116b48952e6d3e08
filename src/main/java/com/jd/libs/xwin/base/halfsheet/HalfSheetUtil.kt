package com.jd.libs.xwin.base.halfsheet

/**
 * The half-sheet page's hook into the page under it: a page that opened a half sheet registers
 * to be resumed when the half sheet's own page resumes.
 */
object HalfSheetUtil {
    interface WebResumeListener {
        fun needResume()
    }

    @Volatile
    private var listener: WebResumeListener? = null

    fun registerLister(resumeListener: WebResumeListener?) {
        listener = resumeListener
    }

    /** Tells the registered page to resume. */
    fun executedOnResume() {
        listener?.needResume()
    }

    fun removeListener() {
        listener = null
    }
}
