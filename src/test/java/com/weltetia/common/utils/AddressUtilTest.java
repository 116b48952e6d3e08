/*
 * Checks that the global address is read as JSON from the SDK's shared preferences, gives null
 * when the value is missing or malformed, and that the local default address is an object with
 * empty fields.
 */
package com.weltetia.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.weltetia.common.entity.AddressGlobal;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddressUtilTest {

    /** The global address is the stored JSON under "address_global"; nothing stored or unreadable text gives null. */
    @Test
    public void readsTheStoredAddressOrNull() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());

        assertNull(AddressUtil.getAddressGlobal());

        // "{not json" cannot be parsed, so it reads as null, just as an absent value does.
        CommonBase.getJdSharedPreferences().edit().putString("address_global", "{not json").commit();
        assertNull(AddressUtil.getAddressGlobal());

        CommonBase.getJdSharedPreferences().edit()
                .putString("address_global", "{\"idProvince\":1,\"idCity\":72,\"where\":\"Chaoyang\"}").commit();
        // The scene argument leaves the result unchanged here: the stored JSON fields come back as
        // written.
        AddressGlobal address = AddressUtil.getAddressGlobal("any-scene");
        assertEquals(1, address.getIdProvince());
        assertEquals(72, address.getIdCity());
        assertEquals("Chaoyang", address.getWhere());

        // The default has province id 0 and a null where.
        AddressGlobal fallback = AddressUtil.getLocalDefaultAddresss();
        assertEquals(0, fallback.getIdProvince());
        assertNull(fallback.getWhere());
    }
}
