// Stand-in for the platform SDK's host-config API: the SDK asks the app for the host that serves a
// function id.
package com.weltetia.sdk.platform.lib.openapi.host;

public interface IHostConfig {
    String getHost(String functionId);
}
