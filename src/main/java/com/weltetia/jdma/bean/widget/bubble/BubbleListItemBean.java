/*
 * Groups the rows of one bubble under an id, a name and an A/B flag, all plain strings with no
 * checks, and the row list is stored as given.
 */
package com.weltetia.jdma.bean.widget.bubble;

import java.util.List;

/**
 * The bubble of one view id: its name, A/B flag and rows.
 */
public class BubbleListItemBean implements java.io.Serializable {
    /**
     * The field is named iD, but its accessors are getID and setID.
     */
    private String iD;
    private String name;
    private String isAB;
    private List<BubbleListRowBean> rowList;

    public String getID() {
        return iD;
    }

    public void setID(String iD) {
        this.iD = iD;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsAB() {
        return isAB;
    }

    public void setIsAB(String isAB) {
        this.isAB = isAB;
    }

    public List<BubbleListRowBean> getRowList() {
        return rowList;
    }

    public void setRowList(List<BubbleListRowBean> rowList) {
        this.rowList = rowList;
    }
}
