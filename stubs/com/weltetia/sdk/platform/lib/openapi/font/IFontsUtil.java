// Stand-in for the platform SDK's fonts interface; the stand-in SDK calls none of its members.
package com.weltetia.sdk.platform.lib.openapi.font;

public interface IFontsUtil {
}
