package com.jd.lib.ttt.elbetix.model;

/** Style of the first-level tab bar: font size (design units) and colour strings. */
public class FirstTopConfigEntity {
    public float fontSize;
    public String tabSelectedColor;
    public String tabDefaultColor;
    public String tabGlobalBgColor;
    public String tabBgColor;
}
