package app.fido.protocol;

import app.cashier.CashierUtils;
import app.fido.model.TlvTextPayload;
import app.fido.util.TlvFields;

import java.util.ArrayList;

/**
 * The register command the handler sends: authenticator index, app id, final challenge hash, user
 * name, nonce, the caller's key handle access token, then the extensions.
 */
public final class RegisterRequest2 {
    public byte authenticatorIndex;
    public String appId;
    public byte[] challengeHash;
    public String userName;
    public String nonce;
    public String callerDigest;
    public ArrayList<TlvTextPayload> extensions;

    public final byte[] toBytes() {
        byte[] buffer = new byte[8192];
        CashierUtils.writeShortLE(0, 13314, buffer);
        int pos = TlvFields.putBytes(buffer, 4, 10253, new byte[]{authenticatorIndex});
        pos = TlvFields.putString(buffer, pos, 10244, appId);
        pos = TlvFields.putBytes(buffer, pos, 11786, challengeHash);
        pos = TlvFields.putString(buffer, pos, 10246, userName);
        pos = TlvFields.putString(buffer, pos, 11791, nonce);
        pos = TlvFields.putString(buffer, pos, 10245, callerDigest);
        if (extensions != null) {
            for (TlvTextPayload extension : extensions) {
                byte[] frame = extension.toBytes();
                System.arraycopy(frame, 0, buffer, pos, frame.length);
                pos += frame.length;
            }
        }
        return TlvFields.finish(buffer, pos);
    }
}
