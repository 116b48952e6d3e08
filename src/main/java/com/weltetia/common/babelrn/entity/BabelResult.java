package com.weltetia.common.babelrn.entity;

/** The answer of a page event (ISendActivityEvent.sendEvent): whether it succeeded, a message, and a value. */
public class BabelResult {
    public boolean result;
    public String msg;
    public Object obj;

    public BabelResult() {
    }

    public BabelResult(boolean result) {
        this.result = result;
    }

    public BabelResult(boolean result, String msg) {
        this.result = result;
        this.msg = msg;
    }
}
