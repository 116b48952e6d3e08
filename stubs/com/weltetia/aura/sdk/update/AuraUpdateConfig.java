// Stand-in for the plugin bundle-update SDK's configuration: the update server is not reached,
// so the configuration carries nothing the stand-in manager reads.
package com.weltetia.aura.sdk.update;

public class AuraUpdateConfig {
}
