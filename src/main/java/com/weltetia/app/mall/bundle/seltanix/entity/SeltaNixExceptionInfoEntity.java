package com.weltetia.app.mall.bundle.seltanix.entity;

/** A pre-pay exception as it is reported: its scene, code, message and extra parameters. */
public class SeltaNixExceptionInfoEntity {
    public String scene;
    public String code;
    public String errorMsg;
    public SeltaNixExceptionExtraParam extraParams;
}
