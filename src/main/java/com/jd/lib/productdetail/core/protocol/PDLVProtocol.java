package com.jd.lib.productdetail.core.protocol;

/** The product page's generic request, made for the page of one manage key. */
public class PDLVProtocol extends PdLVBaseProtocol {

    /** The gateway function of the page's generic request. */
    static final String FUNCTION_ID = "pdLv";

    public final String mManageKey;

    public PDLVProtocol(String manageKey) {
        this.mManageKey = manageKey;
    }

    @Override
    protected String getFunctionId() {
        return FUNCTION_ID;
    }
}
