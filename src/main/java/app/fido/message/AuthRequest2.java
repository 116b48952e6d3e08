/*
 * Converts an authenticate command between bytes and fields: a 2-byte command tag, a 2-byte body
 * length, then tagged fields. decode reads each field's tag and fills the matching member; encode
 * writes every member back in one fixed order, then hands the buffer and its end to
 * TlvFields.finish.
 */
package app.fido.message;

import app.cashier.CashierUtils;
import app.fido.model.TlvTextPayload;
import app.fido.util.TlvFields;

import java.util.ArrayList;

/**
 * An authenticate command as the authenticator side reads it. decode takes the fields in any order
 * and skips unknown ones; encode writes them back (with the access token the codec derived) for
 * the finger screen.
 */
public final class AuthRequest2 {
    public byte authenticatorIndex;
    public String appId;
    public byte[] finalChallenge;
    public String transactionContent;
    public String accessToken;
    public ArrayList<String> keyHandles = new ArrayList<>();
    public byte[] verifyToken;
    public ArrayList<TlvTextPayload> extensions = new ArrayList<>();

    /**
     * The body ends 4 bytes past the stored length, and the loop runs only while a full 4-byte
     * field header fits before that end: with length 10 (end 14) a field with a 3-byte value spans
     * 4 to 11, and 11 + 4 > 14 stops it. The lists are never cleared, so decode each instance
     * once.
     */
    public final void decode(byte[] data) {
        int end = CashierUtils.readShortLE(2, 4, data) + 4;
        for (int pos = 4; pos + 4 <= end; ) {
            int tag = CashierUtils.readShortLE(pos, pos + 2, data);
            byte[] value = TlvFields.value(data, pos);
            switch (tag) {
                case 10253:
                    authenticatorIndex = value[0];
                    break;
                case 10244:
                    appId = new String(value);
                    break;
                case 11786:
                    finalChallenge = value;
                    break;
                case 10256:
                    transactionContent = new String(value);
                    break;
                case 10245:
                    accessToken = new String(value);
                    break;
                case 10241:
                    // Every key handle is kept, in order; a repeated single-valued tag keeps its
                    // last value.
                    keyHandles.add(new String(value));
                    break;
                case 10243:
                    verifyToken = value;
                    break;
                case 15889: {
                    TlvTextPayload extension = new TlvTextPayload();
                    extension.parse(value);
                    extensions.add(extension);
                    break;
                }
                default:
                    break;
            }
            // Known and unknown fields alike are stepped over by header plus value.
            pos += 4 + value.length;
        }
    }

    public final byte[] encode() {
        byte[] buffer = new byte[8192];
        CashierUtils.writeShortLE(0, 13315, buffer);
        int pos = TlvFields.putBytes(buffer, 4, 10253, new byte[]{authenticatorIndex});
        pos = TlvFields.putString(buffer, pos, 10244, appId);
        pos = TlvFields.putBytes(buffer, pos, 11786, finalChallenge);
        pos = TlvFields.putString(buffer, pos, 10256, transactionContent);
        pos = TlvFields.putString(buffer, pos, 10245, accessToken);
        for (String keyHandle : keyHandles) {
            pos = TlvFields.putString(buffer, pos, 10241, keyHandle);
        }
        pos = TlvFields.putBytes(buffer, pos, 10243, verifyToken);
        // Extension frames come whole from toBytes and are copied as they are; tags that decode
        // skipped are never written back.
        for (TlvTextPayload extension : extensions) {
            byte[] frame = extension.toBytes();
            System.arraycopy(frame, 0, buffer, pos, frame.length);
            pos += frame.length;
        }
        return TlvFields.finish(buffer, pos);
    }
}
