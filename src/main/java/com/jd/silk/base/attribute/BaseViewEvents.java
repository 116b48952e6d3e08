package com.jd.silk.base.attribute;

public class BaseViewEvents {
}
