package com.weltetia.common.entity;

import java.io.Serializable;

/**
 * Where a page was opened from: a source type and its value, passed along in a Bundle as "source".
 */
public class SourceEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sourceType;
    private String sourceValue;

    public SourceEntity(String sourceType, String sourceValue) {
        this.sourceType = sourceType;
        this.sourceValue = sourceValue;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getSourceValue() {
        return sourceValue;
    }
}
