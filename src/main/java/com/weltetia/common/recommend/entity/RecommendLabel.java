package com.weltetia.common.recommend.entity;

/** A label drawn next to a product (an icon made from its resource code and title). */
public class RecommendLabel {
    /** Icon resource of the label. */
    public String resourceCode;
    /** The label's id in reports. */
    public String key;
    public String labelTitle;
}
