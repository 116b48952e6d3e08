package com.jd.taronative.utils

/**
 * Loads the engine's view and layout classes ahead of the first page, so that page does not pay
 * for class loading. A class that fails to load is skipped.
 */
object ClassPreloader {
    private val CLASSES = arrayOf(
        "com.jd.silk.view.viewgroup.TNViewGroup",
        "com.jd.silk.view.text.TNTextView",
        "com.jd.silk.view.image.TNImage",
        "com.jd.silk.view.rich.TNRichText",
        "com.jd.silk.view.textinput.TNTextInput",
        "com.jd.silk.uimanager.UIViewOperationQueue"
    )

    @JvmStatic
    fun preloadClass() {
        val loader = ClassPreloader::class.java.classLoader
        for (name in CLASSES) {
            try {
                Class.forName(name, true, loader)
            } catch (_: Throwable) {
            }
        }
    }
}
