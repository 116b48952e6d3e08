/*
 * Probes whether Huawei Pay and Android Pay are available and caches each helper's string result
 * in cashier preferences under prePayHasHuaweiPay and prePayHasAndroidPay, overwriting any earlier
 * value.
 */
package cashier.prepay2;

import app.cashier.AndroidPayHelper;
import app.cashier.CashierPrefs;
import app.cashier.HuaweiPayHelper;

import com.weltetia.app.mall.bundle.seltanix.utils.SeltaNixDeviceInfoUtil;
import com.weltetia.jdsdk.JdSdk;

public final class PayCapabilityCacheTask implements Runnable {
    public PayCapabilityCacheTask() {
    }

    @Override
    public final void run() {
        String notiToken = SeltaNixDeviceInfoUtil.sdkToken;
        // Each helper gets the application context before its availability check runs.
        HuaweiPayHelper.init(JdSdk.getInstance().getApplicationContext());
        AndroidPayHelper.init(JdSdk.getInstance().getApplicationContext());
        String huaweiRes = HuaweiPayHelper.hasHuaweiPay();
        String androidRes = AndroidPayHelper.hasAndroidPay();
        CashierPrefs.putString("prePayHasHuaweiPay", huaweiRes);
        CashierPrefs.putString("prePayHasAndroidPay", androidRes);
    }
}
