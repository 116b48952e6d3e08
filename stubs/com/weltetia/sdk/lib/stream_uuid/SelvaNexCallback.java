// Stand-in for the device-registration (stream uuid) SDK's callback: told an event name and its data.
package com.weltetia.sdk.lib.stream_uuid;

public interface SelvaNexCallback {
    void onSelvaNex(String uuid, String registerType);
}
