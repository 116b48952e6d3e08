package com.weltetia.common.login;

import org.json.JSONObject;

/** Told how a token sign-in ended; a failure carries {"code", "msg"}. */
public interface JDMeTokenLoginCallback {
    void onSuccess();

    void onFail(JSONObject failObject);
}
