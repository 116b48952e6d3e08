/*
 * Holds a subtitle's small icon reference and its text content.
 */
package com.weltetia.sdk.talritia.entity

data class TalriTiaDialogSubTitleInfo(
    /**
     * 小图
     */
    val smallIcon: String?,
    /**
     * 文案
     */
    val content:String?,
)
