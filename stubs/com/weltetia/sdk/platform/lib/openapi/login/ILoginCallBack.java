// Stand-in for the platform SDK's login callback: told when the user signed in.
package com.weltetia.sdk.platform.lib.openapi.login;

public interface ILoginCallBack {
    void onSuccess(String token);
}
