/*
 * Plain JUnit check of AuraInstallRequest.Builder: the values set on it come back from the built
 * request, and notifySuccess and notifyFailure reach the registered listeners.
 */
package com.weltetia.aura.provided.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AuraInstallRequestTest {

    @Test
    public void builderKeepsSettingsAndNotifiesEveryListener() {
        List<String> events = new ArrayList<>();
        Exception failure = new Exception("no network");
        List<Exception> failures = new ArrayList<>();
        // The null success listener is added on purpose; notifySuccess must skip it, since the
        // expected events are only a then b, in the order added.
        AuraInstallRequest request = new AuraInstallRequest.Builder()
                .setBundleName("com.example.bundle")
                .setDownloadType(1)
                .setAuraInstallStyle("style1")
                .addOnSuccessListener(() -> events.add("a"))
                .addOnSuccessListener(() -> events.add("b"))
                .addOnSuccessListener(null)
                .addOnFailerListener(failures::add)
                .build();

        assertEquals("com.example.bundle", request.getBundleName());
        assertEquals(1, request.getDownloadType());
        assertEquals("style1", request.getAuraInstallStyle());
        request.notifySuccess();
        request.notifyFailure(failure);
        assertEquals("[a, b]", events.toString());
        // The failure listener receives the very exception object passed to notifyFailure.
        assertSame(failure, failures.get(0));
    }
}
