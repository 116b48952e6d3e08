// Stand-in for the account sign-in SDK's request callback: a request ends in onSuccess, in onFail
// (the server refused it) or in onError (it could not be made).
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

public interface OnDataCallback<T> {
    void onSuccess(T result);

    void onFail(FailResult result);

    void onError(ErrorResult result);
}
