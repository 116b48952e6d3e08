package com.weltetia.jdma.bean.widget;

/**
 * One department (category) the user may view traffic data for; filled from the permission JSON.
 */
public class DepartmentItemBean implements java.io.Serializable {
    private String categoryKey;
    private String categoryType;
    private String name;

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
