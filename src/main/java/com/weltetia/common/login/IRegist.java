package com.weltetia.common.login;

/** Told how a registration started for a caller ended. */
public interface IRegist {
    void onSuccess(String msg);

    void onCancel(String msg);
}
