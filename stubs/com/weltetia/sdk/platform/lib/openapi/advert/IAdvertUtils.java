// Stand-in for the platform SDK's advert interface; the stand-in SDK calls none of its members.
package com.weltetia.sdk.platform.lib.openapi.advert;

public interface IAdvertUtils {
}
