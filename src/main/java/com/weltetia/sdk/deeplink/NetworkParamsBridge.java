package com.weltetia.sdk.deeplink;

/** What a deeplink resolves to: value is the name of the app's screen that takes it (empty when none does). */
public final class NetworkParamsBridge {
    public final String uri;
    public final String value;

    public NetworkParamsBridge(String uri, String value) {
        this.uri = uri;
        this.value = value == null ? "" : value;
    }
}
