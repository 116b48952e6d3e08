package com.weltetia.app.mall.bundle.jdrhsdk.api;

/** What a risk disposal is about: where it comes from and the disposal data. */
public class RallaViaHandleOption {
    private String source;
    private Object object;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
