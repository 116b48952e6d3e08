package com.weltetia.common.tn.container;

/** Result of TNFPCContainer.asyncCreate: the made container, or why it could not be made. */
public interface ICreateFPCCallback {
    void onSuccess(TNFPCContainer container);

    void onFail(String msg);
}
