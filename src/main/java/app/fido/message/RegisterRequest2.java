/*
 * Converts a register command between bytes and fields: a 2-byte command tag and a 2-byte body
 * length, then tagged fields. decode fills the member matching each tag; encode writes index, app
 * id, challenge, user name, nonce and access token in that order, then the extensions, and closes
 * the buffer with TlvFields.finish.
 */
package app.fido.message;

import app.cashier.CashierUtils;
import app.fido.model.TlvTextPayload;
import app.fido.util.TlvFields;

import java.util.ArrayList;

/**
 * A register command as the authenticator side reads it. decode takes the fields in any order and
 * skips unknown ones; encode writes them back (with the access token the codec derived) for the
 * finger screen.
 */
public final class RegisterRequest2 {
    public byte authenticatorIndex;
    public String appId;
    public byte[] finalChallenge;
    public String userName;
    public String nonce;
    public String accessToken;
    public ArrayList<TlvTextPayload> extensions = new ArrayList<>();

    /**
     * end is the stored body length plus the 4-byte command header; a field is read only while its
     * own 4-byte header fits before end, so a stored length of 0 reads nothing. extensions is only
     * added to, so a second decode on one instance keeps the first decode's extensions.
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
                case 10246:
                    userName = new String(value);
                    break;
                case 11791:
                    nonce = new String(value);
                    break;
                case 10245:
                    accessToken = new String(value);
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
            // Each field spans its 4-byte header plus its value, so unknown tags are passed over
            // the same way.
            pos += 4 + value.length;
        }
    }

    public final byte[] encode() {
        byte[] buffer = new byte[8192];
        CashierUtils.writeShortLE(0, 13314, buffer);
        int pos = TlvFields.putBytes(buffer, 4, 10253, new byte[]{authenticatorIndex});
        pos = TlvFields.putString(buffer, pos, 10244, appId);
        pos = TlvFields.putBytes(buffer, pos, 11786, finalChallenge);
        pos = TlvFields.putString(buffer, pos, 10246, userName);
        pos = TlvFields.putString(buffer, pos, 11791, nonce);
        pos = TlvFields.putString(buffer, pos, 10245, accessToken);
        // Frames are copied whole from toBytes, with no tag or length added here.
        for (TlvTextPayload extension : extensions) {
            byte[] frame = extension.toBytes();
            System.arraycopy(frame, 0, buffer, pos, frame.length);
            pos += frame.length;
        }
        return TlvFields.finish(buffer, pos);
    }
}
