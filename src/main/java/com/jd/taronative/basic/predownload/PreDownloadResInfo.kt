/*
 * Describes one downloaded resource; isBatch selects batch asynchronous unzipping.
 */
package com.jd.taronative.basic.predownload

data class PreDownloadResInfo(
    val templateId: String,
    val version: String,
    val filePath: String?,
    val isBatch: Boolean = false
)
