/*
 * Holds one element's settings as JSON-bound properties, with position and size, margins and
 * padding, text, countdown, video, font and corner options side by side in this single class.
 * Nested objects are nullable and start as null, while scalar properties start from the
 * initializers shown.
 */
package com.jd.xview.model

import com.jd.framework.json.anotation.JSONField

/**
 * @Description: xview ttt dsl 元素配置model
 */
class JDXViewTTTDslElementConfig {
    @JSONField(name = "bottom")
    var bottom: Int = 0

    @JSONField(name = "x")
    var x: Int = 0

    @JSONField(name = "y")
    var y: Int = 0

    @JSONField(name = "right")
    var right: Int = 0

    @JSONField(name = "marginInfo")
    var marginInfo: MarginInfo? = null

    /**
     * Starts as true, as does popAfterDownload, so both stay on unless assigned false.
     */
    @JSONField(name = "canPreload")
    var canPreload: Boolean = true

    @JSONField(name = "frameInfo")
    var frameInfo: FrameInfo? = null

    @JSONField(name = "top")
    var top: Int = 0

    @JSONField(name = "w")
    var width: Int = 0

    @JSONField(name = "h")
    var height: Int = 0

    @JSONField(name = "zIndex")
    var zIndex: Int = 0

    @JSONField(name = "left")
    var left: Int = 0

    @JSONField(name = "paddingInfo")
    var paddingInfo: PaddingInfo? = null

    @JSONField(name = "priority")
    var priority: String = ""

    /**
     * These mode values are strings, not numbers: autoFitType, countDownType, videoAutoFitType and
     * newWindowPlay all start as "0", so compare them as strings.
     */
    @JSONField(name = "autoFitType")
    var autoFitType: String = "0"

    @JSONField(name = "color")
    var color: String = ""

    @JSONField(name = "bgColor")
    var backgroundColor: String = ""

    /**
     * Starts at 1 rather than 0, like enableCustomStyle.
     */
    @JSONField(name = "maxRowNum")
    var maxRowNum: Int = 1

    @JSONField(name = "customStyle")
    var customStyle: MutableList<CustomStyle>? = null

    @JSONField(name = "position")
    var position: String = "relative"

    @JSONField(name = "countDownType")
    var countDownType: String = "0"

    @JSONField(name = "linearLayoutStyle")
    var linearLayoutStyle: LinearLayoutStyle? = null

    /**
     * An Int flag, unlike the String flags elsewhere in this class; it starts at 1, while showMS
     * and disableHour start at 0.
     */
    @JSONField(name = "enableCustomStyle")
    var enableCustomStyle: Int = 1

    @JSONField(name = "numberBgRadius")
    var numberBgRadius: Int = 0

    @JSONField(name = "showMS")
    var showMS: Int = 0

    @JSONField(name = "numberBgColor")
    var numberBgColor: String = ""

    @JSONField(name = "separatorColor")
    var separatorColor: String = ""

    @JSONField(name = "decorateTextColor")
    var decorateTextColor: String = ""

    @JSONField(name = "textColor")
    var textColor: String = ""

    @JSONField(name = "disableHour")
    var disableHour: Int = 0

    /**
     * The JSON key is the capitalized "VideoInfo", unlike the lower-case keys around it, so
     * changing it breaks matching with JSON that uses this spelling.
     */
    @JSONField(name = "VideoInfo")
    var videoInfo: VideoInfo? = null

    @JSONField(name = "videoAutoFitType")
    var videoAutoFitType: String = "0"

    @JSONField(name = "popAfterDownload")
    var popAfterDownload: Boolean = true

    /**
     * Bound to the prefixed key "extern_nullPictureShow" and kept as a String, starting at "1".
     */
    @JSONField(name = "extern_nullPictureShow")
    var externNullPictureShow: String = "1"

    @JSONField(name = "newWindowPlay")
    var newWindowPlay: String = "0"

    @JSONField(name = "fontInfo")
    var fontInfo: FontInfo? = null

    @JSONField(name = "cfInfo")
    var cornerInfo: JDXViewTTTDslCFInfoModel? = null
}
