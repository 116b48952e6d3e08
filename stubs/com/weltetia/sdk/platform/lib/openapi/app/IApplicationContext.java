// Stand-in for the platform SDK's application-context interface; the stand-in SDK calls none of its members.
package com.weltetia.sdk.platform.lib.openapi.app;

public interface IApplicationContext {
}
