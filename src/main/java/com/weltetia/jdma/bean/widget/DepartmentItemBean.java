package com.weltetia.jdma.bean.widget;

public class DepartmentItemBean {
}
