/*
 * Holds one page's bubble data as four separately set values, each element type of which is
 * Serializable, and nothing here links the lists to the map, so callers match items, indexes and
 * corner marks themselves.
 */
package com.weltetia.jdma.bean.widget.bubble;

import java.util.HashMap;
import java.util.List;

/**
 * The bubble data of a page: the bubbles, the supported indexes and their corner marks.
 */
public class BubbleListBean implements java.io.Serializable {
    private String isAb;
    private List<BubbleListItemBean> itemBeanList;
    private List<IndexBean> indexBeanList;
    /**
     * Declared as HashMap rather than Map, so the field's own type is Serializable; like every
     * field here it is null until set.
     */
    private HashMap<String, CornerInfoBean> cornerInfoMap;

    public String getIsAb() {
        return isAb;
    }

    public void setIsAb(String isAb) {
        this.isAb = isAb;
    }

    public List<BubbleListItemBean> getItemBeanList() {
        return itemBeanList;
    }

    public void setItemBeanList(List<BubbleListItemBean> itemBeanList) {
        this.itemBeanList = itemBeanList;
    }

    public List<IndexBean> getIndexBeanList() {
        return indexBeanList;
    }

    public void setIndexBeanList(List<IndexBean> indexBeanList) {
        this.indexBeanList = indexBeanList;
    }

    public HashMap<String, CornerInfoBean> getCornerInfoMap() {
        return cornerInfoMap;
    }

    public void setCornerInfoMap(HashMap<String, CornerInfoBean> cornerInfoMap) {
        this.cornerInfoMap = cornerInfoMap;
    }
}
