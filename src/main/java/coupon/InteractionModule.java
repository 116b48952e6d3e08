package coupon;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.entitys.discount.PdDiscountLayerEntity;
import com.jd.lib.productdetail.core.protocol.PdBenefitLxProtocol;
import com.jd.lib.productdetail.core.utils.PDUtils;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;
import com.jd.lib.productdetail.couponlayer.view.PdCouponRightsButtonView;

/**
 * Hears the answer to linking the picked benefit card: once linked ("code" "0") the layer goes on
 * to the order page; otherwise the answer's message, if any, is shown. Either way it stops
 * listening, as each click makes its own request.
 */
public final class InteractionModule implements Observer<JDJSONObject> {
    public final PdCouponRightsButtonView buttonView;
    public final PdCouponParams params;
    public final PdDiscountLayerEntity.DetailPreferenceEntity selectedPreference;
    public final PdBenefitLxProtocol protocol;

    public InteractionModule(PdCouponRightsButtonView buttonView, PdCouponParams params,
            PdDiscountLayerEntity.DetailPreferenceEntity selectedPreference, PdBenefitLxProtocol protocol) {
        this.buttonView = buttonView;
        this.params = params;
        this.selectedPreference = selectedPreference;
        this.protocol = protocol;
    }

    @Override
    public void onChanged(JDJSONObject result) {
        protocol.mResult.removeObserver(this);
        if (result != null && TextUtils.equals("0", result.optString("code"))) {
            buttonView.jumpToFillOrder(params);
        } else if (result != null && !TextUtils.isEmpty(result.optString("message"))) {
            PDUtils.showToastShortNormal(buttonView.getContext(), result.optString("message"));
        }
    }
}
