package app.fido.protocol;

import app.cashier.CashierUtils;
import app.fido.model.TlvTextPayload;
import app.fido.util.TlvFields;

import java.util.ArrayList;

/**
 * The authenticate command the handler sends: authenticator index, app id, final challenge hash,
 * transaction content, the caller's key handle access token, the key handles, the user
 * verification token (extraData) and the extensions.
 */
public final class AuthRequest2 {
    public byte authenticatorIndex;
    public String appId;
    public byte[] challengeHash;
    public String transactionContent;
    public String callerDigest;
    public ArrayList<String> keyHandles;
    public byte[] extraData;
    public ArrayList<TlvTextPayload> extensions;

    public final byte[] toBytes() {
        byte[] buffer = new byte[8192];
        CashierUtils.writeShortLE(0, 13315, buffer);
        int pos = TlvFields.putBytes(buffer, 4, 10253, new byte[]{authenticatorIndex});
        pos = TlvFields.putString(buffer, pos, 10244, appId);
        pos = TlvFields.putBytes(buffer, pos, 11786, challengeHash);
        pos = TlvFields.putString(buffer, pos, 10256, transactionContent);
        pos = TlvFields.putString(buffer, pos, 10245, callerDigest);
        if (keyHandles != null) {
            for (String keyHandle : keyHandles) {
                pos = TlvFields.putString(buffer, pos, 10241, keyHandle);
            }
        }
        pos = TlvFields.putBytes(buffer, pos, 10243, extraData);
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
