package com.weltetia.app.mall.bundle.nortenor.entity;

/** A pay-complete page exception report: the scene, the server's code, message and result code, and the order extras. */
public class NorteNorExceptionInfoEntity {
    public String scene;
    public String code;
    public String errorMsg;
    public String resultCode;
    public NorteNorExceptionExtraParam extraParams;
}
