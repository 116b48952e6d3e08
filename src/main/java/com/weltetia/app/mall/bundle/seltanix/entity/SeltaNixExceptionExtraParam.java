package com.weltetia.app.mall.bundle.seltanix.entity;

/** Extra fields of a reported pre-pay exception: whether it was fatal and which app sent it. */
public class SeltaNixExceptionExtraParam {
    public String fatal;
    public String appSource;
}
