package com.jd.stat.security.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FeatureSupplierTest {

    @Test
    public void eitherNameReachesTheImplementedOne() throws Exception {
        FeatureSupplier viaGet = new FeatureSupplier() {
            @Override
            public Object get() {
                return "g";
            }
        };
        FeatureSupplier viaSupply = new FeatureSupplier() {
            @Override
            public Object supply() {
                return "s";
            }
        };
        assertEquals("g", viaGet.supply());
        assertEquals("s", viaSupply.get());
    }

    @Test
    public void supplyTurnsAFailingGetIntoNull() {
        FeatureSupplier failing = new FeatureSupplier() {
            @Override
            public Object get() throws Exception {
                throw new Exception("no value");
            }
        };
        assertNull(failing.supply());
    }
}
