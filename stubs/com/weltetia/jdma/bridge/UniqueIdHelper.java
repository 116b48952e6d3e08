// Stand-in for the analytics SDK's click channel (com.weltetia.jdma.bridge.UniqueIdHelper): the SDK gives each
// session a unique id and takes the overlay's payloads and click/pause switches; without the SDK the id is empty and
// payloads go nowhere. The switches are kept.
package com.weltetia.jdma.bridge;

public class UniqueIdHelper {
    private static final UniqueIdHelper INSTANCE = new UniqueIdHelper();
    private volatile boolean clickDisabled;
    private volatile boolean paused;

    public static UniqueIdHelper getInstance() {
        return INSTANCE;
    }

    public String getUniqueId() {
        return "";
    }

    public void prepare(String url) {
    }

    public void sendPayload(String payload) {
    }

    public void setClickDisabled(boolean clickDisabled) {
        this.clickDisabled = clickDisabled;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
