package com.jd.xview

// Logging is disabled: every method ignores its arguments.
object JDXViewLog {
    
    const val TAG_PREFIX = "XView_Render"
    
    /**
     * Accepts a null message; like every level, it writes nothing.
     */
    fun d(tag: String, message: String?) {
    }

    fun i(tag: String, message: String?) {
    }

    fun w(tag: String, message: String?) {
    }

    fun e(tag: String, message: String?) {
    }
}
