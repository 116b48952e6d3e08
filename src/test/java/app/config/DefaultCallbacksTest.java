package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1String;
import org.junit.Test;

public class DefaultCallbacksTest {

    @Test
    public void hexValueAfterTheMarkIsReadAsOneAsn1Object() throws Exception {
        // "#" then a DER UTF8String of "hello"; upper-case hex digits read the same.
        ASN1Primitive text = DefaultCallbacks.decodeStream("#0C0568656C6C6F");
        assertTrue(text instanceof ASN1String);
        assertEquals("hello", ((ASN1String) text).getString());

        // A trailing unpaired digit is dropped: INTEGER 300 (02 02 01 2c) plus a stray "f".
        ASN1Primitive number = DefaultCallbacks.decodeStream("#0202012cf");
        assertEquals(300, ((ASN1Integer) number).getValue().intValue());
    }
}
