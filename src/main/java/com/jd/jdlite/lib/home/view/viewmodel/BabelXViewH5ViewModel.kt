package com.jd.jdlite.lib.home.view.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel

/**
 * Per fragment: the H5 XView floor view currently following the fragment's lifecycle (observer)
 * and whether its layer is showing (resumeState).
 */
class BabelXViewH5ViewModel : ViewModel() {
    var resumeState = false
    var observer: DefaultLifecycleObserver? = null
        private set

    fun addObserver(observer: DefaultLifecycleObserver) {
        this.observer = observer
    }

    fun removeObserver() {
        observer = null
    }
}
