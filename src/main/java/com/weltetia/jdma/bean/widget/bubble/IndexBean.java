package com.weltetia.jdma.bean.widget.bubble;

public class IndexBean {
}
