/*
 * Groups content values read from JSON: text, source, link, video and countdown values as strings,
 * plus optional nested click and countdown events.
 */
package com.jd.xview.model

import com.jd.framework.json.anotation.JSONField

/**
 * 数据路径
 */
class DataPath {
    @JSONField(name = "text")
    var text: String = ""

    @JSONField(name = "src")
    var src: String = ""

    @JSONField(name = "url")
    var url: String = ""

    @JSONField(name = "videoUrl")
    var videoUrl: String = ""

    @JSONField(name = "improvementTime")
    var improvementTime: String = ""

    @JSONField(name = "countDownCMD")
    var countDownCMD: String = ""

    @JSONField(name = "countDown")
    var countDown: String = ""

    /**
     * Both nested events stay null when their keys are absent.
     */
    @JSONField(name = "clickEvent")
    var clickEvent: ClickEvent? = null

    @JSONField(name = "countDownEvent")
    var countDownEvent: CountDownEvent? = null
}
