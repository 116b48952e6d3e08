/*
 * Describes one corner mark as four strings (a key, the label, and its text and background
 * colours), stored unchanged with no parsing; instances sit as values of BubbleListBean's
 * cornerInfoMap.
 */
package com.weltetia.jdma.bean.widget.bubble;

/**
 * Corner mark of an index: its name and colours.
 */
public class CornerInfoBean implements java.io.Serializable {
    /**
     * Nothing here makes this key equal the map key it is stored under.
     */
    private String key;
    private String name;
    private String textColor;
    private String bgColor;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }
}
