package com.weltetia.common.recommend.entity;

import java.util.HashMap;

/** Template (material) data of an aggregation or template row of the recommend feed. */
public class RecommendMaterialData {
    /** Click-report source JSON of the row as a string. */
    public String sourceValue;
    /** Report source JSON sent with negative feedback. */
    public String sourceValueFeedback;
    public TnFloorMap tnFloorMap;
    private HashMap<String, String> extentionMap;

    public HashMap<String, String> getExtentionMap() {
        return extentionMap;
    }

    public void setExtentionMap(HashMap<String, String> extentionMap) {
        this.extentionMap = extentionMap;
    }

    /** Template floors the row uses for its pop-ups. */
    public static class TnFloorMap {
        /** Floor id of the negative-feedback template. */
        public String feedbackTnFloorId;
    }
}
