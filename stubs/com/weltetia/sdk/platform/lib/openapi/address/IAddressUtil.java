// Stand-in for the platform SDK's address interface; the stand-in SDK calls none of its members.
package com.weltetia.sdk.platform.lib.openapi.address;

public interface IAddressUtil {
}
