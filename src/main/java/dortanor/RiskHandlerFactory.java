/*
 * Picks a risk handler by request type and attaches the request to it. Also provides a byte-to-hex
 * helper.
 */
package dortanor;

import android.app.Activity;

import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleNetHelper;
import com.weltetia.app.mall.bundle.jdrhsdk.handle.BaseRiskHandler;

import riskinfo.RequestInfo;

public abstract class RiskHandlerFactory {
    public static RallaViaHandleNetHelper netHelper;

    public static BaseRiskHandler create(Activity activity, RequestInfo params) {
        try {
            // A null activity or request yields null, and so does any exception thrown during
            // creation.
            if (activity == null || params == null) {
                return null;
            }

            BaseRiskHandler createHandler = null;
            params.getType();
            // Type 100 yields a login handler, while 101 and every other value yield a verify
            // handler, so createHandler is never null after the switch.
            switch (params.getType()) {
                case 100:
                    createHandler = new LoginRiskHandler(activity);
                    break;
                case 101:
                    createHandler = new VerifyRiskHandler(activity);
                    break;
                default:
                    params.getType();
                    createHandler = new VerifyRiskHandler(activity);
                    break;
            }
            params.getType();
            createHandler.requestInfo = params;

            return createHandler;
        } catch (Exception e) {
            e.getMessage();

            return null;
        }
    }

    /**
     * Each byte becomes two lowercase hex digits, for example {0x0A, 0xFF} gives "0aff"; a null
     * array gives an empty string.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; bytes != null && i < bytes.length; i++) {
            // Masking with 255 maps negative bytes into 0..255, so -1 prints as "ff" rather than
            // "ffffffff".
            String hexString = Integer.toHexString(bytes[i] & 255);
            if (hexString.length() == 1) {
                sb.append('0');
            }
            sb.append(hexString);
        }
        return sb.toString().toLowerCase();
    }
}
