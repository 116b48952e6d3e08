/*
 * Reads the data-cache scheme number from remote mobile config. As an install-success listener, it
 * forwards the success event to TaroJDASRModuleImpl.startNoOp.
 */
package com.weltetia.app.mall.bundle.taromodule.module

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig
import com.weltetia.aura.provided.api.AuraInstallRequest
import com.weltetia.sdk.baseinfo.IDataCacheScheme
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Intrinsics
import kotlin.sequences.Sequence

class DataCacheSchemeImpl : AuraInstallRequest.IOnSuccessListener, IDataCacheScheme {

    companion object {
        /**
         * Checks both arguments for null and returns the sequence's iterator.
         */
        @JvmStatic
        fun checkedIterator(
            sequence: Sequence<*>?,
            sequenceParamName: String?,
            function: Function1<*, *>?,
            functionParamName: String?
        ): Iterator<*> {
            Intrinsics.checkNotNullParameter(sequence, sequenceParamName)
            Intrinsics.checkNotNullParameter(function, functionParamName)
            // The !! cannot fail here because checkNotNullParameter has already thrown for a null
            // sequence.
            return sequence!!.iterator()
        }
    }

    override fun getScheme(): Int {
        // Stays -1 when the config value is not an integer; for example "abc" makes toInt throw,
        // the exception is swallowed, and callers see -1 for both a missing and a malformed value.
        var result = -1
        try {
            // -1 表示没有配置
            result = JDMobileConfig.getInstance().getConfig("BaseInfo", "switch", "dataCacheScheme", "-1").toInt()
        } catch (e: Exception) {
        }
        return result
    }

    override fun onSuccess() {
        TaroJDASRModuleImpl.startNoOp()
    }

}
