// Stand-in for the XConsole remote debugging SDK: the listener the SDK tells when a remote
// console connects (see XConsoleSDK, which never connects).
package com.jd.libs.xconsole;

public class XConsoleConnectListener {

    public void onConnected() {
    }
}
