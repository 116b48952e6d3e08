/*
 * Checks how BaseNotifyBridge routes the notifyMessageToNative action. Its JSON's businessType,
 * params and callBackName are handed in that order to dispatchPermissionAction, which the test
 * overrides to record them. Any other action, or text that is not JSON, makes execute return
 * false.
 */
package com.weltetia.hybrid.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jd.xbridge.base.IBridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseNotifyBridgeTest {

    @Test
    public void aNotifyMessageReachesThePermissionHookWithItsParts() {
        String[] seen = new String[3];
        // Overrides only the hook, so execute's parsing and dispatch are the class's own.
        BaseNotifyBridge bridge = new BaseNotifyBridge() {
            @Override
            public void dispatchPermissionAction(IBridgeWebView view, String businessType, String params, String callBackName) {
                seen[0] = businessType;
                seen[1] = params;
                seen[2] = callBackName;
            }
        };
        // Both the web view and the callback are null, so the hook receives the parts straight
        // from the message; params is itself a string holding "{}".
        assertTrue(bridge.execute(null, "notifyMessageToNative",
                "{\"businessType\":\"requestDirectPermission\",\"params\":\"{}\",\"callBackName\":\"cb\"}", null));
        assertArrayEquals(new String[]{"requestDirectPermission", "{}", "cb"}, seen);
    }

    @Test
    public void otherActionsAndBrokenMessagesAreNotTaken() {
        BaseNotifyBridge bridge = new BaseNotifyBridge() {
        };
        // An action other than notifyMessageToNative is not taken, and neither is that action with
        // unparseable text.
        assertFalse(bridge.execute(null, "imageUpload", "{}", null));
        assertFalse(bridge.execute(null, "notifyMessageToNative", "not json", null));
    }
}
