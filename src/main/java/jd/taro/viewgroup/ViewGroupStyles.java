/*
 * Holds a view group's text styles, filled field by field by ViewGroupProperty.parseStyles.
 */
package jd.taro.viewgroup;

import com.jd.silk.base.attribute.BaseViewStyles;

/**
 * The boxed Float and Integer fields stay null until their key is parsed, and the int fields stay
 * 0. The parse fallbacks apply only to keys that appear.
 */
public final class ViewGroupStyles extends BaseViewStyles {

    // 文字相关
    /* 文字大小 */
    public Float textSize;
    /* 文字字体 */
    public String fontFamily;
    /* 文字颜色 */
    public Integer textColor;
    /* 文字超出的展示方式 */
    public int textOverflow;


    /**
     * 水平对齐方式（解析默认值为 2）
     */
    public int textAlign;

    /**
     * 垂直对齐方式（解析默认值为 1）
     */
    public int verticalAlign;

    /* 文字行高 */
    public Float lineHeight = 0f;
    /* 文字粗细 */
    public String fontWeight;

    @Override
    public String toString() {
        return "ViewGroupStyles{" +
                "textSize=" + textSize +
                ", fontFamily='" + fontFamily + '\'' +
                ", textColor=" + textColor +
                ", textOverflow='" + textOverflow + '\'' +
                ", textAlign='" + textAlign + '\'' +
                ", verticalAlign='" + verticalAlign + '\'' +
                ", lineHeight=" + lineHeight +
                ", fontWeight='" + fontWeight + '\'' +
                '}';
    }
}
