// Stand-in for the platform SDK's bundle-config interface; the stand-in SDK calls none of its members.
package com.weltetia.sdk.platform.lib.openapi.aura;

public interface IAuraBundleConfig {
}
