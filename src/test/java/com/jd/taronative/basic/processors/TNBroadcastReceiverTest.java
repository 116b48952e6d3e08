/*
 * Checks that a receiver registered on LocalBroadcastManager passes its callback only the extras
 * it was told to name, and passes nothing once it is released.
 */
package com.jd.taronative.basic.processors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TNBroadcastReceiverTest {

    @Test
    public void templateGetsTheNamedExtrasUntilReleased() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        List<Object> calls = new ArrayList<>();
        TNBroadcastReceiver receiver = new TNBroadcastReceiver();
        receiver.setManager(manager);
        // Only "skuId" is named, so the "pin" extra sent with the intent must not reach the
        // callback.
        receiver.setParams(new JSONArray().put("skuId"));
        // The callback gets its data as the first argument. The test stores that argument to
        // inspect it.
        receiver.setCallback(args -> calls.add(args[0]));
        manager.registerReceiver(receiver, new IntentFilter("cartChanged"));

        // sendBroadcastSync delivers before it returns, so the calls can be checked on the next
        // line.
        manager.sendBroadcastSync(new Intent("cartChanged").putExtra("skuId", "100").putExtra("pin", "secret"));
        assertEquals(1, calls.size());
        // The delivered argument is a JSONObject built from the named extras.
        JSONObject result = (JSONObject) calls.get(0);
        assertEquals("100", result.optString("skuId"));
        assertFalse(result.has("pin"));

        // After release, a second broadcast with the same action and manager leaves the call count
        // at one.
        receiver.release();
        manager.sendBroadcastSync(new Intent("cartChanged").putExtra("skuId", "200"));
        assertEquals(1, calls.size());
    }
}
