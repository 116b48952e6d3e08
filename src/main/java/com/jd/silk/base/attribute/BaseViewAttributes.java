package com.jd.silk.base.attribute;

public class BaseViewAttributes {
    public String refId;
}
