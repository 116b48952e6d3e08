/*
 * Checks the static trace manager. init keeps the first caller's trace settings for the process.
 * createSessionId makes sessions that carry the given key and source. getSession finds a session
 * by id only while it is among the 30 newest.
 */
package com.weltetia.common.xbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.branorio.trace.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JDPayTraceManagerTest {

    /** The first caller's trace stays for the process; a session id finds its keyed session while it is among the last 30. */
    @Test
    public void firstInitWinsAndSessionsAreKeptByIdUpToThirty() {
        Application app = RuntimeEnvironment.getApplication();
        JDPayTraceManager.init(app, null, "JDPayNuccPay", "1.0");
        // The sdk name is read from a session made after the first init. The second init, with
        // another name, must not change it, as checked below.
        String trace = JDPayTraceManager.getSession(JDPayTraceManager.createSessionId("", "0")).traceSession.deviceInfo.sdkName;
        JDPayTraceManager.init(app, null, "WXPaySignPlugin", "1.0");

        int id = JDPayTraceManager.createSessionId("a2", "0");
        Session session = JDPayTraceManager.getSession(id);
        assertEquals(id, session.getId());
        assertEquals("a2", session.traceSession.sessionKey);
        assertEquals("0", session.traceSession.appSource);
        assertEquals(trace, session.traceSession.deviceInfo.sdkName);
        // Repeated lookups by the same id return the same session object.
        assertSame(session, JDPayTraceManager.getSession(id));

        // Thirty newer sessions push this one out, after which the lookup returns a session with a
        // different id.
        for (int i = 0; i < 30; i++) {
            JDPayTraceManager.createSessionId("other", "0");
        }
        assertNotEquals(id, JDPayTraceManager.getSession(id).getId());
    }
}
