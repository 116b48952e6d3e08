// Stand-in for the platform SDK's login-user interface; the stand-in SDK calls none of its members.
package com.weltetia.sdk.platform.lib.openapi.login;

public interface ILoginUserBase {
}
