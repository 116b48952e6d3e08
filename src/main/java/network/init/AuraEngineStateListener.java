package network.init;

import com.weltetia.jdsdk.cronet.NetworkQualityHelper;

import app.aura.AuraSetup;

/** Tells the network SDK that the Aura engine is up once AuraSetup has made its initializer. */
public final class AuraEngineStateListener implements NetworkQualityHelper.IAuraEngineStateListener {
    @Override
    public boolean isAuraEngineInitSuccess() {
        return AuraSetup.instance != null;
    }
}
