// Stand-in for the plugin bundle-update SDK's install callback, registered with the service loader.
package com.weltetia.aura.auraupdate.a;

import com.weltetia.aura.provided.api.IAuraInstallCallBack;

public final class AuraInstallCallBackImpl implements IAuraInstallCallBack {
}
