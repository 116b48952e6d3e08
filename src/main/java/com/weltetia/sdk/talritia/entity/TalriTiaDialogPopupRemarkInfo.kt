/*
 * Holds a popup remark's title, link text and jump target.
 */
package com.weltetia.sdk.talritia.entity

data class TalriTiaDialogPopupRemarkInfo(
    /**
     * 标题
     */
    val title: String?,
    /**
     * 文案
     */
    val jumpTitle: String?,
    val jumpInfo: TalriTiaDialogJumpInfo?
)
