package com.weltetia.jdma.bean.widget;

import java.io.Serializable;
import java.util.List;

/** The departments (categories) a permission grants, in the order the pages list them. */
public class DepartmentBean implements Serializable {
    private List<DepartmentItemBean> departmentItemList;

    public List<DepartmentItemBean> getDepartmentItemList() {
        return departmentItemList;
    }

    public void setDepartmentItemList(List<DepartmentItemBean> departmentItemList) {
        this.departmentItemList = departmentItemList;
    }
}
