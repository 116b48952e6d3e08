/*
 * Declares how the engine asks the host app for pre-downloaded template packages and resources.
 * The bundle and batch lookups take a TNPreDownloadMode and an optional ICallback that defaults to
 * null. Results come back as a nullable PreDownloadResultInfo, as a Boolean for batches, or, for
 * getResourceAsync, only through its required callback.
 */
package com.jd.taronative.api.interfaces.predownload.api

import com.jd.taronative.api.interfaces.predownload.beans.PreDownloadResultInfo
import com.jd.taronative.api.interfaces.predownload.beans.TNPreDownloadMode

/** Fetches pre-downloaded template bundles and resources from the host app's cache. */
interface IPreDownloadResFetcher {
    fun getBundleRes(
        downloadUrl: String,
        md5: String,
        version: String?,
        mode: TNPreDownloadMode,
        callback: ICallback? = null
    ): PreDownloadResultInfo?

    fun getBatchPackageById(batchId: String, mode: TNPreDownloadMode, callback: ICallback? = null): Boolean

    /**
     * Takes a batchId like getBatchPackageById, but returns one nullable bundle result rather than
     * a Boolean.
     */
    fun getBundleById(batchId: String, mode: TNPreDownloadMode, callback: ICallback? = null): PreDownloadResultInfo?

    fun getResource(url: String): PreDownloadResultInfo?

    fun getResourceAsync(url: String, callback: ICallback)

    fun isValidTemplate(id: String, version: String?): Boolean
}
