package biometric;

import com.selroza.risk.util.httputil.LorasHttpCallback;
import com.weltetia.app.mall.bundle.seltanix.utils.SeltaNixDeviceInfoUtil;

/**
 * Keeps the biometric sdk token for the pre-pay device info (sdkToken); a failure leaves it as it is.
 */
public final class BiometricTokenCallback implements LorasHttpCallback {

    @Override
    public void onSuccess(String result) {
        SeltaNixDeviceInfoUtil.sdkToken = result;
    }

    @Override
    public void onFailInCurentThread(int code, String msg) {
    }

    @Override
    public void onFailInNetThread(int code, String msg) {
    }
}
