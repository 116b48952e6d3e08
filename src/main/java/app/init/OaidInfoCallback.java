package app.init;

import com.jd.android.sdk.oaid.OaidInfo;
import com.jd.android.sdk.oaid.OaidInfoRequestListener;
import com.weltetia.app.mall.utils.BaseInfoHelper;

/**
 * Hears the outcome of the OAID request that OaidRequestTask starts and logs it under the OAID tag.
 */
final class OaidInfoCallback implements OaidInfoRequestListener {
    @Override
    public void onResult(OaidInfo info) {
        if (info == null) {
            return;
        }
        BaseInfoHelper.logger.d("OAID", "support " + info.isSupport() + ", limited " + info.isLimited()
                + ", oaid " + info.getRealOaid());
    }
}
