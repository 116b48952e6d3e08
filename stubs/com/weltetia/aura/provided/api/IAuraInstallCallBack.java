// Stand-in for the plugin engine's install callback service interface, registered with the
// service loader by its name.
package com.weltetia.aura.provided.api;

public interface IAuraInstallCallBack {
}
