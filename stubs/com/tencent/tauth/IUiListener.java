// Stand-in for the QQ open SDK's result listener (com.tencent.tauth.IUiListener; the SDK is not served by Maven
// Central): told how a QQ share or sign-in ended.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
