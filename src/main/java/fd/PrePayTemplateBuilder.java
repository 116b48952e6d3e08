package fd;

import com.weltetia.app.mall.bundle.seltanix.entity.PrePayment;
import com.weltetia.sdk.platform.floor.entity.BaseTemplateEntity;

import floor.FloorData;

import java.util.List;

/**
 * The pre-pay sheet's floor templates, in order (visible channels, expand entry, folded channels,
 * close entry), and the running floor index used while they are built.
 */
public class PrePayTemplateBuilder {
    public List<BaseTemplateEntity> templates;
    public int floorIndex;

    /**
     * Before a payment's floor is built: while the sheet has no first default payment yet, the
     * payment that the server selected by default (for a pay group title, its default sub-entry)
     * becomes it and is marked firstSelect. A null payment is skipped.
     */
    public static void preparePayment(FloorData floorData, PrePayment payment) {
        if (floorData == null || payment == null || floorData.firstSelectedPayment != null) {
            return;
        }
        PrePayment selected = payment.defaultSelected ? payment : null;
        if (payment.isPrePayJDTitle() && payment.jdPaymentList != null) {
            for (PrePayment sub : payment.jdPaymentList) {
                if (sub != null && sub.defaultSelected) {
                    selected = sub;
                    break;
                }
            }
        }
        if (selected != null) {
            selected.firstSelect = true;
            floorData.firstSelectedPayment = selected;
        }
    }
}
