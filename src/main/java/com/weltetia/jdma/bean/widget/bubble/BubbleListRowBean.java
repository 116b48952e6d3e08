/*
 * Carries the texts of one bubble row, where every field, numbers and colour included, is a String
 * that is stored and returned unchanged, so any parsing or formatting happens in the code that
 * reads it.
 */
package com.weltetia.jdma.bean.widget.bubble;

/**
 * One row of a bubble: an index value with its unit, change and comparison.
 */
public class BubbleListRowBean implements java.io.Serializable {
    private String curIndex;
    private String curIndexName;
    private String unit;
    /**
     * The colour stays text, so it has to be parsed before it can tint a view; null until set.
     */
    private String color;
    /**
     * The value and the unit are separate strings, and nothing here joins them.
     */
    private String value;
    private String uptick;
    private String contrast;

    public String getCurIndex() {
        return curIndex;
    }

    public void setCurIndex(String curIndex) {
        this.curIndex = curIndex;
    }

    public String getCurIndexName() {
        return curIndexName;
    }

    public void setCurIndexName(String curIndexName) {
        this.curIndexName = curIndexName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUptick() {
        return uptick;
    }

    public void setUptick(String uptick) {
        this.uptick = uptick;
    }

    public String getContrast() {
        return contrast;
    }

    public void setContrast(String contrast) {
        this.contrast = contrast;
    }
}
