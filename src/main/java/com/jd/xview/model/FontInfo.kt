/*
 * Font settings read from JSON, with size as an Int and every other field as a string, including
 * on/off values such as bold and italic.
 */
package com.jd.xview.model

import com.jd.framework.json.anotation.JSONField

/**
 * 字体信息
 */
class FontInfo {
    @JSONField(name = "color")
    var color: String = ""

    @JSONField(name = "size")
    var size: Int = 0

    @JSONField(name = "italic")
    var italic: String = ""

    /**
     * Field and key are both spelled strickout, so the JSON must use that spelling.
     */
    @JSONField(name = "strickout")
    var strickout: String = ""

    @JSONField(name = "fontName")
    var fontName: String = ""

    @JSONField(name = "italicAngle")
    var italicAngle: String = ""

    /**
     * bold defaults to "0" and jdFont to "1" when their keys are absent.
     */
    @JSONField(name = "bold")
    var bold: String = "0"

    @JSONField(name = "autoScaling")
    var autoScaling: String = ""

    @JSONField(name = "jdFont")
    var jdFont: String = "1"

    @JSONField(name = "align")
    var align: String = ""
}
