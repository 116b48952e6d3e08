// Stand-in for the analytics SDK's device-id provider (com.weltetia.jdma.storage.IdProvider): no advertising id
// (OAID) service in this build, so the id is empty.
package com.weltetia.jdma.storage;

public class IdProvider {
    public static String getOaid(String key) {
        return "";
    }
}
