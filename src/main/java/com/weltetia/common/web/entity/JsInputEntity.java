package com.weltetia.common.web.entity;

/** A page's "notifyMessageToNative" message: what it asks for, its parameters and the page function to answer. */
public class JsInputEntity {
    public String businessType;
    public String callBackName;
    public String params;
}
