package com.jd.silk.yoga.text;

/**
 * Marks the part of a rich text that belongs to a clickable node (its ref-id); TNRichText turns
 * each mark into a click span once the view has a click handler.
 */
public class ClickMarkSpan {
    private final String refId;

    public ClickMarkSpan(String refId) {
        this.refId = refId;
    }

    public String getRefId() {
        return refId;
    }
}
