package com.jd.lib.ttt.elbetix.view.tab

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import com.jd.lib.ttt.elbetix.model.ElbeTixItem

/**
 * What one tab state draws: item layout, text colours, text background colours (null: none),
 * text size in px and the background corner radius in px. reset picks the light or dark values.
 */
class ItemData(
    val layoutSizeParams: TabLayoutParams,
    private val textColorDark: Int = 0,
    private val textColorLight: Int = 0,
    private val textBgColorDark: Int? = null,
    private val textBgColorLight: Int? = null,
    val tabTextFontSize: Float = 0f,
    private val textBgRadius: Int = 0
) {
    var bgTabShow = false
    var bgSizeParams = BgSizeParams(0, 0, 0.5f)
    var tabBgImageUrlInitDark: String? = null
    var tabBgImageUrlInit: String? = null

    var tabBgImageUrl: String? = null
        private set
    var tabTextColor = textColorLight
        private set
    var tabTextBgDrawable: Drawable? = null
        private set
    var tabImgNorUrl: String? = null
        private set
    var tabImgSelUrl: String? = null
        private set

    fun reset(dark: Boolean, tabEntity: ElbeTixItem) {
        tabTextColor = if (dark) textColorDark else textColorLight
        val bgColor = if (dark) textBgColorDark else textBgColorLight
        tabTextBgDrawable = bgColor?.let {
            GradientDrawable().apply {
                setColor(it)
                cornerRadius = textBgRadius.toFloat()
            }
        }
        tabBgImageUrl = if (dark) tabBgImageUrlInitDark else tabBgImageUrlInit
        tabImgNorUrl = if (dark) tabEntity.tabDarkDefaultImage else tabEntity.tabDefaultImage
        tabImgSelUrl = if (dark) tabEntity.tabDarkSelectedImage else tabEntity.tabSelectedImage
    }
}
