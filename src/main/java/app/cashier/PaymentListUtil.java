package app.cashier;

import com.weltetia.app.mall.bundle.seltanix.entity.PrePayment;

import java.util.List;

import splitline.SplitLineType;

/** Readies one group of pay channels for the pre-pay sheet's floors. */
public final class PaymentListUtil {

    private PaymentListUtil() {
    }

    /**
     * Gives each payment of the group its place, which decides its split lines and rounded corners:
     * a group of one is FLOOR_TOP_AND_BOTTOM, otherwise the first is FLOOR_TOP_AND_NORMAL, the last
     * FLOOR_BOTTOM and the rest NORMAL. Null entries keep their slot.
     */
    public static void prepare(List<PrePayment> payments) {
        if (payments == null || payments.isEmpty()) {
            return;
        }
        int last = payments.size() - 1;
        for (int i = 0; i <= last; i++) {
            PrePayment payment = payments.get(i);
            if (payment == null) {
                continue;
            }
            if (last == 0) {
                payment.splitLineType = SplitLineType.FLOOR_TOP_AND_BOTTOM;
            } else if (i == 0) {
                payment.splitLineType = SplitLineType.FLOOR_TOP_AND_NORMAL;
            } else if (i == last) {
                payment.splitLineType = SplitLineType.FLOOR_BOTTOM;
            } else {
                payment.splitLineType = SplitLineType.NORMAL;
            }
        }
    }
}
